/*
 * Shows the same kind of blocked-item detail as the quantity screen, built from layout
 * demo_blocked_detail_screens with a different fixed PO number, but its action button sends an
 * email notice instead of releasing. onCreate reads the "Id" extra, looks the item up through
 * BlockedItemDetails.getItemById and fills the labels from it. The button checks that an address
 * was typed and asks for confirmation. On Yes it opens DemoBlockedEmailScreen with the trimmed
 * address as the "email" extra. A destroyed flag set in onDestroy and a release task follow the
 * same pattern as the quantity screen.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatec.global.BlockedItemDetails;

public class DemoBlockedDetailScreen2 extends Activity {
    private boolean destroyed;
    private int Id;
    TextView PurchaseOrder;
    String confirmed;
    BlockedItemDetails itemDetails;
    ImageView itemImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras returns null when the intent has none, so this screen must be started with an
        // "Id" extra, as DemoBlockedScreen does for each item whose Id is not 1.
        Bundle bundle = getIntent().getExtras();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.Id = bundle.getInt("Id");
        setContentView(R.layout.demo_blocked_detail_screens);
        // The getter calls below use this result without a check, so the Id must match an item.
        this.itemDetails = BlockedItemDetails.getItemById(this.Id);
        this.PurchaseOrder = (TextView) findViewById(R.id.purchase_order);
        TextView vendorText = (TextView) findViewById(R.id.requisitioner);
        TextView poLine = (TextView) findViewById(R.id.products_and_services);
        TextView desc = (TextView) findViewById(R.id.description_value);
        TextView POQuantity = (TextView) findViewById(R.id.po_quantity_value);
        TextView InvoiceQuantity = (TextView) findViewById(R.id.invoice_quantity_value);
        // The PO/Line text is fixed and does not come from itemDetails.
        poLine.setText(Html.fromHtml("PO/Line: <b>" + "4500054342" + "/" + "10" + "</b>"));
        desc.setText(this.itemDetails.getdesc());
        POQuantity.setText(this.itemDetails.getpOQuantity());
        InvoiceQuantity.setText(this.itemDetails.getinvoiceQuantity());
        TextView POUnit = (TextView) findViewById(R.id.po_unit_price_value);
        TextView InvoiceUnit = (TextView) findViewById(R.id.invoice_unit_price_value);
        TextView reason = (TextView) findViewById(R.id.reason_s_for_block_value);
        POUnit.setText(this.itemDetails.getpOUnit());
        InvoiceUnit.setText(this.itemDetails.getinvoiceUnit());
        reason.setText(this.itemDetails.getreason());
        // The address box is read here only through the click handlers below, so its text is taken
        // at the moment of each tap.
        final EditText email = (EditText) findViewById(R.id.email_input);
        Button releaseButton = (Button) findViewById(R.id.email_button);
        releaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DemoBlockedDetailScreen2.this.confirmed = email.getText().toString().trim();
                // Only an empty or all-blank entry is refused; the address format is not checked,
                // so "abc" goes on to the confirmation dialog.
                if (DemoBlockedDetailScreen2.this.confirmed.length() == 0) {
                    new AlertDialog.Builder(DemoBlockedDetailScreen2.this).setTitle("Email not entered").setMessage("Please input the email address").setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                    return;
                }
                new AlertDialog.Builder(DemoBlockedDetailScreen2.this).setTitle("Email Notification").setMessage("Are you sure you want to send the email?").setNeutralButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(DemoBlockedDetailScreen2.this, DemoBlockedEmailScreen.class);
                        // The text is read and trimmed again here rather than taken from
                        // confirmed; the key "email" is lowercase to match what
                        // DemoBlockedEmailScreen reads, since extras keys are case-sensitive.
                        i.putExtra("email", email.getText().toString().trim());
                        i.setFlags(67108864);
                        DemoBlockedDetailScreen2.this.startActivity(i);
                    }
                }).create().show();
            }
        });
        Button worklist = (Button) findViewById(R.id.optionsButton);
        worklist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(DemoBlockedDetailScreen2.this, DemoWorkListScreen.class);
                i.setFlags(67108864);
                DemoBlockedDetailScreen2.this.startActivity(i);
            }
        });
        // Only this label and the detail values come from the item; the vendor label below is
        // fixed text.
        this.PurchaseOrder.setText(Html.fromHtml("Blocked Invoice: <b>" + this.itemDetails.getPO() + "</b>"));
        vendorText.setText(Html.fromHtml("Vendor: <b>1045 Acme Supplies</b>"));
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that a task result arriving later is dropped by
        // onPostExecute.
        destroyed = true;
        super.onDestroy();
    }

    protected class release extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog = new ProgressDialog(DemoBlockedDetailScreen2.this.getBaseContext());

        protected void onPreExecute() {
            this.dialog = ProgressDialog.show(DemoBlockedDetailScreen2.this, "Operation", "\"Confirming the Purchase Order\"", true);
        }

        protected void onPostExecute(String result) {
            if (destroyed) {
                return;
            }
            this.dialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(DemoBlockedDetailScreen2.this);
            if (result.equalsIgnoreCase("success")) {
                Intent i = new Intent(DemoBlockedDetailScreen2.this, DemoBlockedConfirmedScreen.class);
                i.putExtra("POLine", DemoBlockedDetailScreen2.this.itemDetails.getPO());
                i.putExtra("shoppingCart", DemoBlockedDetailScreen2.this.itemDetails.getPO());
                i.setFlags(67108864);
                DemoBlockedDetailScreen2.this.startActivity(i);
                return;
            }
            builder.setTitle("ERROR !").setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        }

        /**
         * Waits two seconds and returns "success" whether or not the sleep is interrupted.
         */
        protected String doInBackground(Void... params) {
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
