/*
 * Lists the purchase orders held in GlobalBO and, when a row is tapped while online, fetches that
 * order's items in the background before opening PODetailsScreen. A tap copies the row's release
 * fields and order number into activity fields. getPOItems reads them in doInBackground and
 * forwards them as intent extras in onPostExecute. The first fetch runs the full model setup and
 * then sets flag; later fetches in the same activity only request the item collection and store it
 * through GlobalBO.set_purchaseOrdersItems.
 */
package com.brivatec.worklist;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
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
import android.widget.TextView;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.PurchaseOrdersBO;
import com.brivatec.odata.POItemsModel;

import java.util.ArrayList;

public class PurchaseOrdersScreen extends ListActivity {
	private boolean destroyed;
	private LayoutInflater mInflater;
	ArrayList<PurchaseOrdersBO> productionOrders;
	private POItemsModel poItemsModel;
	String RelStatus, RelIndi, RelDesc, RelCode, RelStrgy, RelGrp, Vendor;
	/**
	 * Static, so the last tapped order number is shared by every instance of this screen.
	 */
	private static String PoNumber;
	/**
	 * Becomes true only after the first complete fetch; if setup throws first, it stays false and
	 * the next tap repeats the setup.
	 */
	Boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_po_list);		
		poItemsModel	= new POItemsModel(getApplicationContext());
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		productionOrders = new ArrayList<PurchaseOrdersBO>();
		// Replaces the list created above, so the adapter displays the GlobalBO list itself.
		productionOrders = GlobalBO.getPurchaseOrders();
		
		showList(productionOrders);
		
		

	}

	public void showList(final ArrayList<PurchaseOrdersBO> _purchaseOrders) {
		ArrayAdapter<PurchaseOrdersBO> adapter = new ArrayAdapter<PurchaseOrdersBO>(this, R.layout.po_list, _purchaseOrders) {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View row = convertView;

				// A new row is inflated only when the list offers no recycled view.
				if (row == null) {

					row = mInflater.inflate(R.layout.po_list, null);
				}
				// Order Number
				TextView po = (TextView) row.findViewById(R.id.purchase_order);
				
							

				po.setText(Html.fromHtml("<b>Purchase Order: </b>" + _purchaseOrders.get(position).getPONumber()));

				// Vendor
				TextView vendor = (TextView) row.findViewById(R.id.vendor);

				vendor.setText(Html.fromHtml("<b>Vendor: </b>" + _purchaseOrders.get(position).getCustomerName1()));

				// The listener is set on every bind, so a recycled row always acts on its current
				// position.
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isInternetOn()) {
							RelGrp = _purchaseOrders.get(position).getReleaseGroup();
							Vendor = _purchaseOrders.get(position).getCustomerName1();
							RelStrgy = _purchaseOrders.get(position).getReleaseStrategy();
							RelIndi = _purchaseOrders.get(position).getReleaseIndicator();
							RelCode = _purchaseOrders.get(position).getReleaseStatusNext();
							RelDesc = _purchaseOrders.get(position).getReleaseStrategyText();
							RelStatus = _purchaseOrders.get(position).getReleaseIndicatorText();
							PoNumber = _purchaseOrders.get(position).getPONumber();
							// The task relies on the fields assigned just above, including the
							// static PoNumber.
							new getPOItems().execute();
						} else {
							// shows alert if internet not available
							new AlertDialog.Builder(PurchaseOrdersScreen.this).setTitle("Error !").setMessage("No connection")
									.setPositiveButton("OK", new OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create().show();

						}

					}

				});		

				

				return row;
			}

		};

		setListAdapter(adapter);
	}
	
	// Method to check internet connection
		public final boolean isInternetOn() {
			boolean bInternet = false;
			ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
					|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
				bInternet = true;
			} else if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.DISCONNECTED)
					|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.DISCONNECTED)) {
			}

			return bInternet;
		}


	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	// Asynchronous call to server
	public class getPOItems extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			// Returns before dismissing or showing anything once the activity is destroyed.
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseOrdersScreen.this);

			// The literal comes first, so a null result from an exception without a message goes
			// to the error branch.
			if ("success".equalsIgnoreCase(result)) {
				// If successful, navigates to next screen
				Intent i = new Intent(PurchaseOrdersScreen.this, PODetailsScreen.class);
				// Each extra carries the field copied from the tapped row.
				i.putExtra("RelGrp", RelGrp);
				i.putExtra("Vendor", Vendor);
				i.putExtra("RelStrgy", RelStrgy);
				i.putExtra("RelCode", RelCode);
				i.putExtra("RelIndi", RelIndi);
				i.putExtra("RelDesc", RelDesc);
				i.putExtra("RelStatus", RelStatus);
				i.putExtra("PoNumber", PoNumber);
				startActivity(i);

			} else {
				builder.setTitle("ERROR !")
						.setMessage(result)
						.setPositiveButton("OK", new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(PurchaseOrdersScreen.this, "Fetching", "\"Purchase Order Details\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			try {
				if (!flag) {
					
					// For order 123 the key is POHeaderCollection('123')/POItems; the collection
					// request adds a trailing "?".
					GlobalBO.setPOItemURL("POHeaderCollection('"+PoNumber +"')/POItems");
					// One-time setup: SDM objects, endpoint URLs, service document and metadata
					// must all load before items can be read.
					poItemsModel.initialiseSDMObjects();
					poItemsModel.getEndPointURLs();
					poItemsModel.getServiceDoc();
					poItemsModel.getMetaDataDocument();
					poItemsModel.getPOItemsCollection("POHeaderCollection('"+PoNumber +"')/POItems?");
					GlobalBO.set_purchaseOrdersItems(poItemsModel.GetPOItems());
					flag = true;
				}else{

					GlobalBO.setPOItemURL("POHeaderCollection('"+PoNumber +"')/POItems");
					poItemsModel.getPOItemsCollection("POHeaderCollection('"+PoNumber +"')/POItems?");
					GlobalBO.set_purchaseOrdersItems(poItemsModel.GetPOItems());
				}

			} catch (ExceptionInInitializerError ex) {
				// getMessage can be null, and that null becomes the result passed to
				// onPostExecute.
				returnMsg = ex.getMessage();
			} catch (Exception e) {
				returnMsg = e.getMessage();
			}

			return returnMsg;
		}

	}

}
