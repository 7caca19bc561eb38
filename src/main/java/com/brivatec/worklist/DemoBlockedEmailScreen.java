/*
 * Confirms that the blocked-invoice email was sent, showing the address from the "email" extra
 * next to fixed PO/Line, invoice and vendor labels. Its button leads to DemoTabBarActivity, and
 * the back key leads to DemoBlockedScreen rather than to the screen that opened this one.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class DemoBlockedEmailScreen extends Activity {
    String Email;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_blocked_confirmed);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // getExtras returns null when the intent has none, so this screen must be started with
        // extras, as the email confirmation in DemoBlockedDetailScreen2 does.
        Bundle bundle = getIntent().getExtras();
        this.Email = bundle.getString("email");
        TextView BlockedInvoiceText = (TextView) findViewById(R.id.purchase_order);
        TextView VendorText = (TextView) findViewById(R.id.requisitioner);
        TextView PoLineText = (TextView) findViewById(R.id.PoLine);
        TextView DescText = (TextView) findViewById(R.id.description);
        // Uses plain setText, not Html.fromHtml, so the angle brackets around the address appear
        // literally.
        DescText.setText("Your Email for the Blocked Invoice Price Mismatch has been sent to <" + this.Email + ">");
        PoLineText.setText(Html.fromHtml("PO/Line: <b>" + "4500054342" + "/" + "10" + "</b>"));
        BlockedInvoiceText.setText(Html.fromHtml("Blocked Invoice: <b>" + "20000135" + "</b>"));
        VendorText.setText(Html.fromHtml("Vendor: <b>1045 Acme Supplies</b>"));
        Button worklist = (Button) findViewById(R.id.optionsButton);
        worklist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(DemoBlockedEmailScreen.this, DemoTabBarActivity.class);
                i.setFlags(67108864);
                DemoBlockedEmailScreen.this.startActivity(i);
            }
        });
    }

    /**
     * super is not called, so the back key does not finish this activity by itself; it only starts
     * the blocked list screen.
     */
    public void onBackPressed() {
        Intent i = new Intent(this, DemoBlockedScreen.class);
        i.setFlags(67108864);
        startActivity(i);
    }
}
