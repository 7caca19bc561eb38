/*
 * Lets the user notify a substitute about a substitution period by email or phone. onCreate reads
 * the "Email", "fromDate", "toDate" and "Phone" extras, prefills the address box and wires three
 * buttons. Send builds an email from the two dates and hands it to a chooser, done goes to
 * DemoPastSubstitutions, and phone calls the stored number once the call permission is held. The
 * back key is disabled, so leaving this screen goes through done or an app launched from it.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class DemoEmailPastSubstitutes extends Activity {
    private String Email;
    private String FromDate;
    private String ToDate;
    private String Phone;
    Button buttonSend, doneButton, phoneButton;
    EditText emailEdittext;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.buttonSend = ((Button) findViewById(R.id.email_button));
        this.emailEdittext = ((EditText) findViewById(R.id.email_editbox));
        // getExtras returns null when the intent has none, so this screen must be started with
        // extras; the keys are case-sensitive, so "Email" here does not match a lowercase "email".
        Bundle bundle = getIntent().getExtras();
        this.Email = bundle.getString("Email");
        this.FromDate = bundle.getString("fromDate");
        this.ToDate = bundle.getString("toDate");
        this.Phone = bundle.getString("Phone");
        // The box is prefilled but stays editable, and send reads the box rather than the Email
        // field, so a changed address is used.
        this.emailEdittext.setText(this.Email);
        this.doneButton = ((Button) findViewById(R.id.done_button1));
        this.phoneButton = ((Button) findViewById(R.id.phone_button1));
        this.buttonSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String to = DemoEmailPastSubstitutes.this.emailEdittext.getText().toString().trim();
                String subject = "New Substitution Assignment";
                // The dates are inserted exactly as received; an absent extra appears as the word
                // null, because string concatenation turns a null reference into "null".
                String message = "I am assigning a new substitution period to you from " + DemoEmailPastSubstitutes.this.FromDate + " to " + DemoEmailPastSubstitutes.this.ToDate + ". Please manage my work items and SAP Inbox during this period.";


                Intent email = new Intent("android.intent.action.SEND");
                // EXTRA_EMAIL takes an array of addresses, so the single address is wrapped in a
                // one-element array.
                email.putExtra("android.intent.extra.EMAIL", new String[]{to});
                email.putExtra("android.intent.extra.SUBJECT", subject);
                email.putExtra("android.intent.extra.TEXT", message);


                // The message/rfc822 type steers the chooser toward apps that handle email.
                email.setType("message/rfc822");


                // Wrapping the intent in a chooser makes the user pick the sending app on each
                // tap.
                DemoEmailPastSubstitutes.this.startActivity(Intent.createChooser(email, "Complete action using"));
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(DemoEmailPastSubstitutes.this, DemoPastSubstitutions.class);
                i.setFlags(67108864);
                DemoEmailPastSubstitutes.this.startActivity(i);
            }
        });
        this.phoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_CALL dials without asking the user. It needs the CALL_PHONE permission,
                // which Android 6 and later grant at run time: until then the tap asks for it.
                if (Build.VERSION.SDK_INT >= 23 && DemoEmailPastSubstitutes.this.checkSelfPermission("android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                    // Request code 0 tags this request; this tap ends here, and a call is placed
                    // only on a tap made while the permission is held.
                    DemoEmailPastSubstitutes.this.requestPermissions(new String[] { "android.permission.CALL_PHONE" }, 0);
                    return;
                }
                Intent callIntent = new Intent("android.intent.action.CALL");
                // The number is appended to the tel: scheme exactly as it came in the "Phone"
                // extra.
                callIntent.setData(Uri.parse("tel:" + DemoEmailPastSubstitutes.this.Phone));
                DemoEmailPastSubstitutes.this.startActivity(callIntent);
            }
        });
    }

    /**
     * The empty body swallows the back key, so the activity is not finished by it.
     */
    public void onBackPressed() {
    }
}
