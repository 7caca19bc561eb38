/*
 * Lists the blocked invoices held in GlobalBO and, when a row is tapped, fetches that invoice's
 * items before opening a detail screen. The tap copies the row's reason, numbers and vendor into
 * static fields, and getBIDetails reads them both in its background step and when it picks the
 * next screen. The first successful fetch also sets up biItemsModel's service objects and sets
 * flag, so later fetches only request the item collection. The fetched items are stored in
 * GlobalBO, where BIDetailsScreen reads them.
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
import android.widget.TextView;

import com.brivatec.bo.BIBO;
import com.brivatec.bo.GlobalBO;
import com.brivatec.odata.BIItemsModel;

import java.util.ArrayList;

public class BIScreen extends ListActivity {
	private boolean destroyed;
	private LayoutInflater mInflater;
	ArrayList<BIBO> productionOrders;
	private BIItemsModel biItemsModel;
	/**
	 * Static, so the values of the last tapped row are shared by every instance and stay until the
	 * next tap overwrites them.
	 */
	private static String Reason, PoNumber, BINumber, Vendor,FiscalYear;
	String RelCode,RelIndi,RelStatus,Requester,RelGrp,RelStrgy,RelDesc;
	/**
	 * Stays false until the first fetch finishes its setup. An exception before flag = true leaves
	 * it false, so the next tap repeats the setup.
	 */
	Boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blocked_list);
		
		biItemsModel = new BIItemsModel(getApplicationContext());
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		productionOrders = new ArrayList<BIBO>();
	
		productionOrders = GlobalBO.getBlockedInvoice();
		
		showList(productionOrders);

	}

	public void showList(final ArrayList<BIBO> _purchaseOrders) {

		setListAdapter(new ArrayAdapter<BIBO>(this,
				R.layout.blocked_list_detail, _purchaseOrders) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View row;

				// A recycled row is reused as is; its texts and click listener are set again
				// below, so it always reflects the item at the current position.
				if (null == convertView) {
					row = mInflater.inflate(R.layout.blocked_list_detail, null);
				} else {
					row = convertView;
				}

				TextView BlockedText = (TextView) row.findViewById(R.id.purchase_order);
				TextView PoText = (TextView) row.findViewById(R.id.requisitioner);
				TextView ReasonText = (TextView) row.findViewById(R.id.total_value);
				
				BlockedText.setText(Html.fromHtml("<b>Blocked Invoice: </b>"+_purchaseOrders.get(position).getBINumber()));   
				PoText.setText(Html.fromHtml("<b>Purchase Order: </b>"+_purchaseOrders.get(position).getPOnumber()));
				ReasonText.setText(Html.fromHtml("<b>Reason: </b>"+_purchaseOrders.get(position).getReason()));   

				// A new listener that captures position is attached on every bind, so a recycled
				// row opens the item it now shows.
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if(isInternetOn()){
							Reason = _purchaseOrders.get(position).getReason();
							BINumber = _purchaseOrders.get(position).getBINumber();
							FiscalYear = _purchaseOrders.get(position).getFiscalYear();
							PoNumber = _purchaseOrders.get(position).getPOnumber();
							// Vendor joins code and name with one space, e.g. code "V1" and name
							// "Name" give "V1 Name".
							Vendor = _purchaseOrders.get(position).getVendorCode() + " "+_purchaseOrders.get(position).getVendorName();			
							new getBIDetails().execute();
						}
						else
						{

							new AlertDialog.Builder(BIScreen.this)
							.setTitle("Error !")
							.setMessage("No connection")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							}).create().show();
						}

					}
				});

				return row;
			}
		});

	}
	
	/**
	 * Same test as in BIDetailsScreen, with the Wi-Fi info read once: true only for a CONNECTED
	 * mobile or Wi-Fi network and false in every other case.
	 */
	public final boolean isInternetOn() {
		boolean Available = false;
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
				|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
			Available = true;

		} else if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.DISCONNECTED)
				|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.DISCONNECTED)) {
			Available = false;
		}

		return Available;
	}
	
	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	public class getBIDetails extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);

			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(BIScreen.this);

			// result is never null here, because doInBackground falls back to toString() for
			// exceptions without a message.
			if (result.equalsIgnoreCase("success")) {
				
				String reasn = "Quantity Mismatch";
				
				// The comparison ignores case, and a null Reason takes the else branch. Only
				// "Quantity Mismatch" leads to the quantity confirmation screen; every other
				// reason opens BIDetailsEmailScreen.
				if(reasn.equalsIgnoreCase(Reason)){
				
				Intent i = new Intent(BIScreen.this, BIDetailsScreen.class);
				i.putExtra("PoNumber", PoNumber);
				i.putExtra("BINumber", BINumber);
				i.putExtra("Vendor", Vendor);
				startActivity(i);
				}
				
				else{
					Intent i = new Intent(BIScreen.this, BIDetailsEmailScreen.class);
					i.putExtra("PoNumber", PoNumber);
					i.putExtra("BINumber", BINumber);
					i.putExtra("Vendor", Vendor);
					startActivity(i);
				}
			} else {

				builder.setTitle("ERROR !")
						.setMessage(result)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).create().show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(BIScreen.this, "Fetching",
					"\"Blocked Invoice Details\"",

					true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";

			try {

				// The service objects are set up only on the first fetch
				if(!flag){
					
					// This path is stored in GlobalBO without the trailing "?", and the request
					// below uses the same path with "?" added. Example: FiscalYear Y and BINumber
					// 123 give BIHeaderCollection(FiscalYear='Y',BINumber='123')/BIItems?.
					String ItemURL = "BIHeaderCollection(FiscalYear='"+FiscalYear+"',BINumber='"+BINumber+"')/BIItems";
					GlobalBO.setBIItemURL(ItemURL);
					
					// Setup runs in this order: SDM objects, endpoint URLs, service document,
					// metadata, then the item query.
					biItemsModel.initialiseSDMObjects();		

					biItemsModel.getEndPointURLs();
					biItemsModel.getServiceDoc();
					biItemsModel.getMetaDataDocument();
					
					String url = "BIHeaderCollection(FiscalYear='"+FiscalYear+"',BINumber='"+BINumber+"')/BIItems?";
					
					biItemsModel.getBIItemsCollection(url);
					
					GlobalBO.setBlockedInvoiceItems(biItemsModel.GetBIItems());
						
					// Set only after the items are stored, so a failed first fetch does not skip
					// setup on the retry.
					flag = true;
				}else{
					
					// Later fetches skip the setup and call only getBIItemsCollection on the same
					// biItemsModel.
					String ItemURL = "BIHeaderCollection(FiscalYear='"+FiscalYear+"',BINumber='"+BINumber+"')/BIItems";
					GlobalBO.setBIItemURL(ItemURL);
					
					String url = "BIHeaderCollection(FiscalYear='"+FiscalYear+"',BINumber='"+BINumber+"')/BIItems?";
					
					biItemsModel.getBIItemsCollection(url);
					
					GlobalBO.setBlockedInvoiceItems(biItemsModel.GetBIItems());
				}

			} catch (ExceptionInInitializerError ex) {
				// getMessage() can be null, so toString() stands in, which keeps the result
				// non-null for onPostExecute.
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			} catch (Exception e) {
				returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}

			return returnMsg;
		}
	}

}
