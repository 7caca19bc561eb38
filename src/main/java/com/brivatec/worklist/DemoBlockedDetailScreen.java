/*
 * Shows one blocked invoice item and lets the user release it after entering a confirmed quantity.
 * onCreate reads the integer extra "Id", looks the item up with BlockedItemDetails.getItemById and
 * fills the labels from it, while the PO/Line and vendor labels use fixed text. Pressing release
 * checks the quantity and asks for confirmation. On Yes it runs the release task, which shows a
 * progress dialog, waits on a worker thread and on success opens DemoBlockedConfirmedScreen with
 * the item's PO. The destroyed flag, set in onDestroy, is read by the task so its result is
 * dropped once the screen is gone.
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

public class DemoBlockedDetailScreen extends Activity {
    /**
     * Set only by onDestroy and read on the UI thread by release.onPostExecute, so a result that
     * arrives after the activity is gone is ignored instead of touching its windows.
     */
    private boolean destroyed;
    private int Id;
    TextView PurchaseOrder;
    String confirmed;
    BlockedItemDetails itemDetails;
    ImageView itemImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The launching intent must carry extras, as DemoBlockedScreen's does, because getExtras
        // returns null otherwise and this line throws; a missing "Id" key gives 0.
        this.Id = getIntent().getExtras().getInt("Id");
        setContentView(R.layout.demo_blocked_detail_screen);
        // The result is used by every getter call below with no check, so the Id must match an
        // item.
        this.itemDetails = BlockedItemDetails.getItemById(this.Id);
        this.PurchaseOrder = (TextView) findViewById(R.id.purchase_order);
        TextView vendorText = (TextView) findViewById(R.id.requisitioner);
        TextView poLine = (TextView) findViewById(R.id.products_and_services);
        TextView desc = (TextView) findViewById(R.id.description_value);
        TextView POQuantity = (TextView) findViewById(R.id.po_quantity_value);
        TextView InvoiceQuantity = (TextView) findViewById(R.id.invoice_quantity_value);
        // The PO/Line text is fixed and does not come from itemDetails.
        poLine.setText(Html.fromHtml("PO/Line: <b>" + "4500004232" + "/" + "10" + "</b>"));
        desc.setText(this.itemDetails.getdesc());
        POQuantity.setText(this.itemDetails.getpOQuantity());
        InvoiceQuantity.setText(this.itemDetails.getinvoiceQuantity());
        TextView POUnit = (TextView) findViewById(R.id.po_unit_price_value);
        TextView InvoiceUnit = (TextView) findViewById(R.id.invoice_unit_price_value);
        TextView reason = (TextView) findViewById(R.id.reason_s_for_block_value);
        POUnit.setText(this.itemDetails.getpOUnit());
        InvoiceUnit.setText(this.itemDetails.getinvoiceUnit());
        reason.setText(this.itemDetails.getreason());
        final EditText confirmedQuantity = (EditText) findViewById(R.id.confirmed_quantity_value);
        Button releaseButton = (Button) findViewById(R.id.release_button);
        releaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Kept in a field so the value outlives this click; trimming turns " 5 " into "5".
                DemoBlockedDetailScreen.this.confirmed = confirmedQuantity.getText().toString().trim();
                // Rejects only an empty entry or exactly "0" after trimming; other text such as
                // "00" or "abc" reaches the confirmation dialog, since nothing here parses it as a
                // number.
                if (DemoBlockedDetailScreen.this.confirmed.equalsIgnoreCase("0") || DemoBlockedDetailScreen.this.confirmed.length() == 0) {
                    new AlertDialog.Builder(DemoBlockedDetailScreen.this).setTitle("Quantity is 0").setMessage("Please enter a quantity to Confirm").setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                    return;
                }
                new AlertDialog.Builder(DemoBlockedDetailScreen.this).setTitle("Confirmation").setMessage("Are you sure you want to confirm PO " + "4500004232" + " ?").setNeutralButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A new task object is made on each Yes, because an AsyncTask instance can
                        // be executed only once.
                        new release().execute();
                    }
                }).create().show();
            }
        });
        Button worklist = (Button) findViewById(R.id.optionsButton);
        worklist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(DemoBlockedDetailScreen.this, DemoWorkListScreen.class);
                i.setFlags(67108864);
                DemoBlockedDetailScreen.this.startActivity(i);
            }
        });
        // Only this label and the detail values come from the item; the vendor label below is
        // fixed text.
        this.PurchaseOrder.setText(Html.fromHtml("Blocked Invoice: <b>" + this.itemDetails.getPO() + "</b>"));
        vendorText.setText(Html.fromHtml("Vendor: <b>1045 Acme Supplies</b>"));
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that any release task finishing afterwards sees it.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread between them.
     */
    protected class release extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog = new ProgressDialog(DemoBlockedDetailScreen.this.getBaseContext());

        protected void onPreExecute() {
            // Replaces the field's initial dialog with one shown on this activity; it is
            // indeterminate, so no progress values are posted.
            this.dialog = ProgressDialog.show(DemoBlockedDetailScreen.this, "Operation", "\"Confirming the Blocked Invoice\"", true);
        }

        protected void onPostExecute(String result) {
            // Returns before dismiss as well, because the window the dialog belonged to has
            // already been torn down.
            if (destroyed) {
                return;
            }
            this.dialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(DemoBlockedDetailScreen.this);
            // The comparison ignores case; any other result string is shown as the error dialog's
            // message.
            if (result.equalsIgnoreCase("success")) {
                Intent i = new Intent(DemoBlockedDetailScreen.this, DemoBlockedConfirmedScreen.class);
                i.putExtra("POLine", DemoBlockedDetailScreen.this.itemDetails.getPO());
                i.putExtra("shoppingCart", DemoBlockedDetailScreen.this.itemDetails.getPO());
                i.putExtra("shoppingCart", DemoBlockedDetailScreen.this.itemDetails.getPO());
                i.putExtra("shoppingCart", DemoBlockedDetailScreen.this.itemDetails.getPO());
                i.setFlags(67108864);
                DemoBlockedDetailScreen.this.startActivity(i);
                return;
            }
            builder.setTitle("ERROR !").setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        }

        /**
         * Stands in for the remote call with a two-second pause and returns "success" whether or
         * not the sleep is interrupted.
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
