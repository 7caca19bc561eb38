/*
 * Shows one of two layouts, chosen by the "rejectCount" extra. A value above 0 shows a
 * confirmation screen with the requester, the cart and a button whose label comes from the "text"
 * extra. That button runs the release task, a two-second background sleep behind a progress
 * dialog, which on "success" opens DemoShoppingRejectedScreen with the cart id. A value of 0 or
 * less shows an approved message whose button returns to the tab bar. The destroyed flag set in
 * onDestroy stops the task from touching the UI after the activity is gone.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DemoShoppingCartApprovalScreen extends Activity {
    /**
     * Read by release.onPostExecute, which returns early when it is true.
     */
    private boolean destroyed;


    /**
     * Bundle.getInt returns 0 when the key is absent, which selects the approved branch both here
     * and in onBackPressed.
     */
    int rejectCount;
    String shoppingCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // getString returns null for an absent key, and string concatenation then shows the word
        // "null" in the text.
        String vendor = bundle.getString("vendor");
        shoppingCart = bundle.getString("shoppingCart");
        String text = bundle.getString("text");
        rejectCount = bundle.getInt("rejectCount");


        if (rejectCount > 0) {
            setContentView(R.layout.demo_shopping_rejecting_screen);

            TextView purchase_Order = (TextView) findViewById(R.id.purchase_order);
            TextView vendorText = (TextView) findViewById(R.id.vendor);

            // Html.fromHtml renders the b tags, so only the value after each label appears in
            // bold.
            vendorText.setText(Html.fromHtml("Requester: <b>" + vendor + "</b>"));
            purchase_Order.setText(Html.fromHtml("Shopping Cart: <b>" + shoppingCart + "</b>"));

            Button reject = (Button) findViewById(R.id.reject_button);
            // The caller's "text" extra sets only the label, and the same release task runs
            // whatever the label says.
            reject.setText(text);

            reject.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    new release().execute();


                }
            });
        } else {
            // The approved branch shows the demo_travel_rejected layout with the cart's approval
            // message.
            setContentView(R.layout.demo_travel_rejected);

            TextView po_released = (TextView) findViewById(R.id.po_released);
            po_released.setText("Shopping Cart " + shoppingCart + " has been approved.");

            Button worklist = (Button) findViewById(R.id.optionsButton);
            worklist.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(DemoShoppingCartApprovalScreen.this, DemoTabBarActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        // Back follows the same rejectCount branch. The confirm screen returns to the cart detail,
        // and the approved screen returns to the cart list, both with CLEAR_TOP.
        if (rejectCount > 0) {
            Intent i = new Intent(this, DemoShoppingCartDetailScreen.class);
            // The "Id" extra is passed on, defaulting to 0 when this screen was started without
            // it.
            i.putExtra("Id", getIntent().getIntExtra("Id", 0));
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            Intent i = new Intent(this, DemoShoppingCartScreen.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }


    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    protected class release extends AsyncTask<Void, Void, String> {


        /**
         * This initial dialog is replaced in onPreExecute by the displayed one that onPostExecute
         * dismisses.
         */
        ProgressDialog dialog = new ProgressDialog(getBaseContext());


        @Override
        protected void onPreExecute() {

            dialog = ProgressDialog.show(DemoShoppingCartApprovalScreen.this, "Operation", "\"Approving/Rejecting the Shopping Cart\"", true);
        }

        @Override
        protected void onPostExecute(String result) {
            if (destroyed) {
                return;
            }

            dialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(DemoShoppingCartApprovalScreen.this);

            // On success the cart id is forwarded, and CLEAR_TOP finishes any activities above an
            // existing DemoShoppingRejectedScreen instance.
            if (result.equalsIgnoreCase("success")) {

                Intent i = new Intent(DemoShoppingCartApprovalScreen.this, DemoShoppingRejectedScreen.class);
                i.putExtra("shoppingCart", shoppingCart);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            } else {

                // Any result other than "success", ignoring case, is shown as the alert message,
                // and OK only closes the alert.
                builder.setTitle("ERROR !").setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).create().show();

            }

        }

        @Override
        protected String doInBackground(Void... params) {
            // returnMsg is never reassigned, so the task returns "success" after the two-second
            // sleep, even when it is interrupted.
            String returnMsg = "success";
            try {


                Thread.sleep(2000);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }

            return returnMsg;

        }

    }
}
