/*
 * Shows one purchase requisition: its header values come from the launching intent's extras, and
 * its line items come from the list GlobalBO returns. Release asks for confirmation, checks
 * connectivity, sets Key to "A" and runs a Release task. That task calls PRModelPut's setup steps
 * and Approve off the UI thread, then opens PRReleasedScreen or shows the error text. Reject and
 * the release-strategy row forward header values to their own screens as extras. onDestroy sets
 * destroyed, which makes the task ignore a result that arrives after the activity is gone.
 */
package com.brivatec.worklist;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.PuchaseRequisitionItemsBO;
import com.brivatec.odata.PRModelPut;

import java.util.ArrayList;

/**
 * The requisition twin of PODetailsScreen: header from the extras, lines from GlobalBO; release,
 * reject and the release strategy start from here.
 */
public class PRDetailsScreen extends ListActivity {
    /**
     * Set only in onDestroy and read in Release.onPostExecute, so a task that outlives the screen
     * returns without touching dialogs or starting screens.
     */
    private boolean destroyed;
    private LayoutInflater mInflater;
    ArrayList<PuchaseRequisitionItemsBO> requisitionItems;
    private PRModelPut putModel;
    /**
     * Key is assigned only by the release confirmation, as "A", and Release passes it to Approve
     * as the second argument.
     */
    String PrNumber,Key,Vendor;
    String RelGrp,RelStrgy,RelIndi;
    String RelCode,RelDesc,RelStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pr_detail_screen);
        // The launching intent must carry extras: getExtras returns null when there are none, and
        // the next line would then throw. A missing key only yields null, which the labels below
        // show as the text "null".
        Bundle bundle = getIntent().getExtras();
        PrNumber = bundle.getString("PrNumber");
        RelGrp=bundle.getString("RelGrp");
        RelStrgy=bundle.getString("RelStrgy");
        RelIndi=bundle.getString("RelIndi");
        RelCode=bundle.getString("RelCode");
        RelDesc=bundle.getString("RelDesc");
        RelStatus=bundle.getString("RelStatus");
        Vendor=bundle.getString("Vendor");
        putModel = new PRModelPut(this.getApplicationContext());
        TextView PrNumberText=(TextView)findViewById(R.id.purchase_order);
        // The Vendor extra fills the requisitioner view, matching its "Requisitioner:" label.
        TextView VendorText=(TextView)findViewById(R.id.requisitioner);
        TextView RelGrpText=(TextView)findViewById(R.id.rel_grp);
        TextView RelStrgyText=(TextView)findViewById(R.id.rel_strategy);
        TextView RelIndiText=(TextView)findViewById(R.id.rel_indicator);
        // Html.fromHtml renders the <b> tags, so only the value after each label is bold. The
        // values go into the markup as they are.
        PrNumberText.setText(Html.fromHtml("Purchase Requisition: <b>"+ PrNumber +"</b>"));
        VendorText.setText(Html.fromHtml("Requisitioner: <b>"+Vendor+"</b>"));
        RelGrpText.setText(Html.fromHtml("Release Group: <b>"+RelGrp+"</b>"));
        RelStrgyText.setText(Html.fromHtml("Release Strategy: <b>"+RelStrgy+"</b>"));
        RelIndiText.setText(Html.fromHtml("Release Indicator: <b>"+RelIndi+"</b>"));
        Button rejectButton = (Button) findViewById(R.id.reject_button);
        Button releaseButton = (Button) findViewById(R.id.release_button);
        releaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PRDetailsScreen.this);
                        builder.setTitle("Release Purchase Requisition").setMessage("Are you sure you want to release this Purchase Requisition?")
                                .setNeutralButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Connectivity is checked only after "Yes", so an offline
                                        // tap shows the "No connection" dialog and no task starts.
                                        if (isInternetOn() == true) {
                                            // Key must be set before execute, because
                                            // doInBackground reads the field when it calls
                                            // Approve.
                                            Key = "A";
                                            // A new task is created per confirmation because an
                                            // AsyncTask instance can execute only once.
                                            new Release().execute();
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(PRDetailsScreen.this);
                                            builder.setTitle("Error !").setMessage("No connection")
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    })
                                                    .create().show();
                                        }
                                    }
                                }).create().show();
                    }
                });
        // The number and vendor go out under the keys "shoppingCart" and "vendor", not under the
        // keys this screen read them with.
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent k = new Intent(
                        PRDetailsScreen.this,
                        PRRejectingScreen.class);
                k.putExtra("shoppingCart",PrNumber);
                k.putExtra("vendor",Vendor);
                startActivity(k);
            }
        });
        // The strategy screen gets every header extra this screen received except Vendor, under
        // the same key names.
        RelativeLayout releaseStrategy=(RelativeLayout)findViewById(R.id.release_strategy);
        releaseStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PRDetailsScreen.this, PRReleaseStrategyScreen.class);
                i.putExtra("PrNumber",PrNumber);
                i.putExtra("RelCode",RelCode);
                i.putExtra("RelDesc",RelDesc);
                i.putExtra("RelStatus",RelStatus);
                i.putExtra("RelGrp",RelGrp);
                i.putExtra("RelStrgy",RelStrgy);
                i.putExtra("RelIndi",RelIndi);
                startActivity(i);
            }
        });
        // mInflater must be set before the adapter is installed, since each getView call inflates
        // new rows with it.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        requisitionItems = GlobalBO.get_purchaseRequisitionsItems();
        getRequisitionItemsList(requisitionItems);
    }

    /**
     * The final parameter is captured by getView, which reads items from that list by position
     * rather than through getItem. The list's size gives the adapter's row count.
     */
    public void getRequisitionItemsList(final ArrayList<PuchaseRequisitionItemsBO> _requisitionItems) {

        setListAdapter(new ArrayAdapter<PuchaseRequisitionItemsBO>(this, R.layout.pr_detail_screen_list_detail, _requisitionItems) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View bar = convertView;
                // A recycled row is reused as is and only its texts are overwritten; a new row is
                // inflated only when none is offered.
                if (convertView == null) {
                    bar = mInflater.inflate(R.layout.pr_detail_screen_list_detail, null);
                }
                TextView DescText=(TextView)bar.findViewById(R.id.po);
                TextView LinText=(TextView)bar.findViewById(R.id.line);
                TextView QtyText=(TextView)bar.findViewById(R.id.qty);
                TextView ValueText=(TextView)bar.findViewById(R.id.value);
                DescText.setText(_requisitionItems.get(position).getText());
                LinText.setText("Line "+_requisitionItems.get(position).getPRItemNumber());
                QtyText.setText("Qty "+_requisitionItems.get(position).getQuantity() +" "+_requisitionItems.get(position).getUnit());
                // Value is the unit price, not quantity times price: 5 EA at 2.00 USD shows "Qty 5
                // EA" and "Value 2.00 USD".
                ValueText.setText("Value "+_requisitionItems.get(position).getUnitPrice() +" "+ _requisitionItems.get(position).getCurrency());
                return bar;
            }
        });
    }

    /**
     * Returns true only when the mobile or the Wi-Fi network reports CONNECTED. A null
     * NetworkInfo, as on a device without that radio, counts as not connected, and other network
     * types are not checked.
     */
    public final boolean isInternetOn() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Releases the requisition off the UI thread and opens PRReleasedScreen on "success".
     */
    public class Release extends AsyncTask<Void, Void, String> {
        /**
         * onPreExecute replaces this with the dialog it actually shows, and that one is what
         * onPostExecute dismisses.
         */
        ProgressDialog dialog = new ProgressDialog(PRDetailsScreen.this.getBaseContext());

        @Override
        protected void onPostExecute(String result) {
            // The early return skips dismissing the dialog as well as any navigation.
            if (destroyed) {
                return;
            }
            super.onPostExecute(result);
            dialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(PRDetailsScreen.this);
            // Only the untouched "success" from doInBackground leads on. Any other string is an
            // exception's text and becomes the error dialog's message.
            if (result.equalsIgnoreCase("success")) {

                Intent go = new Intent(PRDetailsScreen.this, PRReleasedScreen.class);
                go.putExtra("PrNumber", PrNumber);
                startActivity(go);

            } else {
                builder.setTitle("ERROR !").setMessage(result)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The four-argument show makes an indeterminate dialog that the back key cannot
            // cancel, so it stays until onPostExecute dismisses it.
            dialog = ProgressDialog.show(PRDetailsScreen.this, "Operation", "\"Releasing Purchase Requisition\"", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays "success" unless one of the calls below throws.
            String returnMsg = "success";
            try {
                // The five setup calls run in a fixed order before Approve, and this is the same
                // sequence WorkListScreen runs before each header query. An exception stops the
                // rest.
                putModel.initialiseSDMObjects();
                putModel.getEndPointURLs();
                putModel.getServiceDoc();
                putModel.getMetaDataDocument();
                putModel.getWorkListCount(PrNumber);
                // The requisition number, the "A" key and an empty third argument are sent.
                putModel.Approve(PrNumber, Key,"");

            } catch (ExceptionInInitializerError ex) {
                returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            } catch (Exception e) {
                returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return returnMsg;
        }
    }
}
