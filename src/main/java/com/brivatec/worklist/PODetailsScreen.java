/*
 * Shows one purchase order's header and line items, and lets the user release or reject the order,
 * view its release strategy, or open an item's details. onCreate reads the header fields from the
 * intent extras, wires three click targets and lists the items held in GlobalBO through showList.
 * Release asks for confirmation, checks the connection, sets Key and runs the Release task. That
 * task sends the approval off the main thread and opens POReleasedScreen on "success". Reject and
 * the release strategy area only forward fields to other screens as extras, and the destroyed flag
 * set in onDestroy keeps a late task result away from the UI.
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
import com.brivatec.bo.PurchaseOrderItemsBO;
import com.brivatec.odata.POModelPut;

import java.util.ArrayList;

public class PODetailsScreen extends ListActivity {
    private boolean destroyed;
    private LayoutInflater mInflater;
    ArrayList<PurchaseOrderItemsBO> productionOrdersItems;
    private POModelPut putModel;
    String PoNumber,Key,Vendor;
    String RelGrp,RelStrgy,RelIndi;
    String RelCode,RelDesc,RelStatus;
    String flag="no";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.po_detail_screen);
        Bundle bundle = getIntent().getExtras();
        // Each header field comes from a string extra. A missing key gives null, which the labels
        // below print as the text null.
        PoNumber = bundle.getString("PoNumber");
        RelGrp=bundle.getString("RelGrp");
        RelStrgy=bundle.getString("RelStrgy");
        RelIndi=bundle.getString("RelIndi");
        RelCode=bundle.getString("RelCode");
        RelDesc=bundle.getString("RelDesc");
        RelStatus=bundle.getString("RelStatus");
        Vendor=bundle.getString("Vendor");
        putModel = new POModelPut(this.getApplicationContext());
        TextView PoNumberText=(TextView)findViewById(R.id.purchase_order);
        TextView VendorText=(TextView)findViewById(R.id.vendor);
        TextView RelGrpText=(TextView)findViewById(R.id.rel_grp);
        TextView RelStrgyText=(TextView)findViewById(R.id.rel_strategy);
        TextView RelIndiText=(TextView)findViewById(R.id.rel_indicator);
        // Each value is placed inside HTML and passed to Html.fromHtml, so only the value is bold
        // and any markup in a value is rendered as HTML.
        PoNumberText.setText(Html.fromHtml("Purchase Order: <b>"+ PoNumber +"</b>"));
        VendorText.setText(Html.fromHtml("Vendor: <b>"+Vendor+"</b>"));
        RelGrpText.setText(Html.fromHtml("Release Group: <b>"+RelGrp+"</b>"));
        RelStrgyText.setText(Html.fromHtml("Release Strategy: <b>"+RelStrgy+"</b>"));
        RelIndiText.setText(Html.fromHtml("Release Indicator: <b>"+RelIndi+"</b>"));
        Button rejectButton = (Button) findViewById(R.id.reject_button);
        Button releaseButton = (Button) findViewById(R.id.release_button);
        releaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PODetailsScreen.this);
                        // "No" is a neutral button with an empty handler that just closes the
                        // dialog, so only "Yes" can start a release.
                        builder.setTitle("Release Purchase Order").setMessage("Are you sure you want to release this Purchase Order?")
                                .setNeutralButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (isInternetOn() == true) {

                                            // Key must be set before execute because
                                            // doInBackground passes it to Approve. "A" is the only
                                            // value this class assigns.
                                            Key = "A";

                                            new Release().execute();

                                        } else {
                                            // When offline no task runs, and this error dialog
                                            // opens over the confirmation.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(PODetailsScreen.this);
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
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reject screen gets the order number under the key "shoppingCart", not
                // "PoNumber", together with the vendor.
                Intent k = new Intent(
                        PODetailsScreen.this,
                        PORejectingScreen.class);
                k.putExtra("shoppingCart",PoNumber);
                k.putExtra("vendor",Vendor);
                startActivity(k);
            }
        });
        RelativeLayout releaseStrategy=(RelativeLayout)findViewById(R.id.release_strategy);
        releaseStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The release strategy screen gets the order number, the release code, description
                // and status, and the three release header values.
                Intent i = new Intent(PODetailsScreen.this, POReleaseStrategyScreen.class);
                i.putExtra("PoNumber",PoNumber);
                i.putExtra("RelCode",RelCode);
                i.putExtra("RelDesc",RelDesc);
                i.putExtra("RelStatus",RelStatus);
                i.putExtra("RelGrp",RelGrp);
                i.putExtra("RelStrgy",RelStrgy);
                i.putExtra("RelIndi",RelIndi);
                startActivity(i);
            }
        });
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        productionOrdersItems = new ArrayList<PurchaseOrderItemsBO>();
        // The rows show the list GlobalBO returns when onCreate runs, and the adapter keeps a
        // reference to that list.
        productionOrdersItems = GlobalBO.get_purchaseOrdersItems();
        showList(productionOrdersItems);
    }

    /**
     * Positions given to getView and to each row's click handler index into _purchaseOrders.
     */
    public void showList(final ArrayList<PurchaseOrderItemsBO> _purchaseOrders) {

        setListAdapter(new ArrayAdapter<PurchaseOrderItemsBO>(this, R.layout.po_detail_screen_list_detail, _purchaseOrders) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View bar = convertView;
                if (convertView == null) {
                    // A new row is inflated only when none is recycled, and all four texts are set
                    // again below.
                    bar = mInflater.inflate(R.layout.po_detail_screen_list_detail, null);
                }
                TextView DescText=(TextView)bar.findViewById(R.id.po);
                TextView LinText=(TextView)bar.findViewById(R.id.line);
                TextView QtyText=(TextView)bar.findViewById(R.id.qty);
                TextView ValueText=(TextView)bar.findViewById(R.id.value);
                DescText.setText(_purchaseOrders.get(position).getMaterialDesc() );
                LinText.setText("Line "+_purchaseOrders.get(position).getLineItem() );
                QtyText.setText("Qty "+_purchaseOrders.get(position).getQuantity() +" "+_purchaseOrders.get(position).getBaseUOM());
                // Quantity and net value must parse as floats, so a null or non-numeric value
                // throws while the row is drawn. The product is worked out per row: "2" and "10.5"
                // give 21.0.
                Float count = Float.parseFloat(_purchaseOrders.get(position).getQuantity());
                Float value = Float.parseFloat(_purchaseOrders.get(position).getNetValue());
                final Float total = count * value;
                // The row shows the service's net value, not the product. The product goes only to
                // the details screen.
                ValueText.setText("Value "+_purchaseOrders.get(position).getNetValue() +" "+ _purchaseOrders.get(position).getCurrencyKey());
                // total is final so this listener can use the product computed for this row.
                bar.setOnClickListener(new View.OnClickListener() {
                	
                	
                	
                    public void onClick(View v) {

                        String LineItem = _purchaseOrders.get(position)
                                .getLineItem();
                        String MaterialDesc = _purchaseOrders.get(position)
                                .getMaterialDesc();
                        String MaterialGrp = _purchaseOrders.get(position)
                                .getMaterialGroup();
                        String MaterialGroupDesc = _purchaseOrders.get(position)
                                .getMaterialGroupDesc();
                        String Quantity = _purchaseOrders.get(position)
                                .getQuantity();
                        String BaseUOM = _purchaseOrders.get(position)
                                .getBaseUOM();
                        // PriceUnit is the service's net value with its currency, for example
                        // "10.5 EUR".
                        String PriceUnit = _purchaseOrders.get(position)
                                .getNetValue() + " " + _purchaseOrders.get(position)
                                .getCurrencyKey();

                        // NetValue is the quantity times net value with the currency, so quantity
                        // "2" at "10.5" gives "21.0 EUR".
                        String NetValue = String.valueOf(total) + " " + _purchaseOrders.get(position)
                                .getCurrencyKey();

                        String DeliveryDate = _purchaseOrders.get(position)
                                .getDeliveryDate();
                        String GLAccount = _purchaseOrders.get(position)
                                .getGLAccount();
                        String Cost = _purchaseOrders.get(position).getCostCenter();
                        Intent i = new Intent(
                                PODetailsScreen.this,
                                POProductOrService.class);
                        // send data to new activity
                        i.putExtra("LineItem", LineItem);
                        // MaterialGrp is sent under its own key below, alongside
                        // MaterialGroupDesc, and the order number and vendor travel with the
                        // line's own fields.
                        i.putExtra("MaterialDesc", MaterialDesc);
                        i.putExtra("MaterialGroupDesc", MaterialGroupDesc);
                        i.putExtra("Quantity", Quantity);
                        i.putExtra("BaseUOM", BaseUOM);
                        i.putExtra("PriceUnit", PriceUnit);
                        i.putExtra("PoNumber", PoNumber);
                        i.putExtra("NetValue", NetValue);
                        i.putExtra("Vendor", Vendor);
                        i.putExtra("DeliveryDate", DeliveryDate);
                        i.putExtra("MaterialGrp", MaterialGrp);
                        i.putExtra("GLAccount", GLAccount);
                        i.putExtra("Cost", Cost);
                        startActivity(i);
                    }
                });
                return bar;
            }
        });
    }


    /**
     * Returns true only when the mobile or Wi-Fi network reports CONNECTED. A missing NetworkInfo
     * or any other state gives false.
     */
    public final boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each network type is looked up separately, and either result may be null on a device
        // without that network.
        NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {

            // if connected with internet
            return true;

        } else if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.DISCONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.DISCONNECTED)) {

            return false;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        // Read by Release.onPostExecute to skip all UI work once the activity is destroyed.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Releases the order. onPreExecute shows a progress dialog, and doInBackground calls the
     * service and returns "success" or an error text. onPostExecute either opens POReleasedScreen
     * or shows the text in an alert.
     */
    public class Release extends AsyncTask<Void, Void, String> {
        /**
         * Replaced in onPreExecute by the dialog ProgressDialog.show returns, and that shown one
         * is dismissed in onPostExecute.
         */
        ProgressDialog dialog = new ProgressDialog(PODetailsScreen.this.getBaseContext());

        @Override
        protected void onPostExecute(String result) {
            // If the activity was destroyed, the task returns before dismissing the dialog or
            // starting any screen.
            if (destroyed) {
                return;
            }
            super.onPostExecute(result);
            dialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(PODetailsScreen.this);
            // result is never null here, because doInBackground falls back to toString when a
            // message is missing.
            if (result.equalsIgnoreCase("success")) {

                // Only the order number is passed on, and this screen is not finished, so it stays
                // in the back stack.
                Intent go = new Intent(PODetailsScreen.this, POReleasedScreen.class);
                go.putExtra("PoNumber", PoNumber);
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
            dialog = ProgressDialog.show(PODetailsScreen.this, "Operation", "\"Releasing Purchase Order\"", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String returnMsg = "success";
            try {
                // The set-up calls run in this order, and getWorkListCount is called with the
                // order number before Approve.
                putModel.initialiseSDMObjects();
                putModel.getEndPointURLs();
                putModel.getServiceDoc();
                putModel.getMetaDataDocument();
                putModel.getWorkListCount(PoNumber);

                // Approve gets the order number and the Key set by the Yes handler. Any exception
                // leaves returnMsg holding its message.
                putModel.Approve(PoNumber, Key,"");

            } catch (ExceptionInInitializerError ex) {
                // A null message is replaced by toString(), which includes the exception class
                // name, so the error alert always has text.
                returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            } catch (Exception e) {
                returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return returnMsg;
        }
    }
}
