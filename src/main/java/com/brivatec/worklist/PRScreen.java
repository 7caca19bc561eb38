/*
 * Lists the purchase requisitions held in GlobalBO and shows the number, requisitioner, and total
 * with currency for each row. Tapping a row, when a network is available, copies that row's
 * release fields into the activity's fields and runs getPRItems. That task loads the requisition's
 * items into GlobalBO. On "success", onPostExecute sends the copied fields as extras to
 * PRDetailsScreen. The flag field lets only the first successful fetch run the model's full setup;
 * later fetches reuse the prepared PRItemsModel.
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

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.PurchaseRequisitionsBO;
import com.brivatec.odata.PRItemsModel;
import com.brivatec.odata.PRModel;

import java.util.ArrayList;

public class PRScreen extends ListActivity {
	/**
	 * Set in onDestroy, so a getPRItems result that arrives after destruction is ignored.
	 */
	private boolean destroyed;
	
	private PRModel mModel;
	private PRItemsModel prItemsModel;
	
	private LayoutInflater mInflater;
	ArrayList<PurchaseRequisitionsBO> productionOrders;
	
	/**
	 * Static, so the last selected number is shared by every instance of this screen;
	 * doInBackground reads it to build the items path.
	 */
	private static String PrNumber;
	String RelGrp;
	String RelStrgy;
	String RelIndi;
	String RelCode;
	String RelDesc;
	String RelStatus;
	String Vendor;
	/**
	 * Stays false until the first item fetch succeeds; after that, fetches skip the model setup
	 * calls.
	 */
	Boolean flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pr_list);
		
		mModel = new PRModel(getApplicationContext());
		prItemsModel = new PRItemsModel(getApplicationContext());
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		productionOrders = new ArrayList<>();
		// The list comes from GlobalBO, filled by an earlier task such as PRReleasedScreen's
		// getPOs.
		productionOrders = GlobalBO.get_purchaseRequisitions();
		showList(productionOrders);
	}

	public void showList(final ArrayList<PurchaseRequisitionsBO> _purchaseOrders) {
		
		ArrayAdapter<PurchaseRequisitionsBO> adapter = new ArrayAdapter<PurchaseRequisitionsBO>(
				this, R.layout.pr_list, _purchaseOrders) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View row = convertView;

				// Rows are recycled. A new row is inflated only when no view is passed in, and
				// every field and the click listener are set again so that a reused row shows the
				// current position.
				if (row == null) {
					row = mInflater.inflate(
							R.layout.pr_list, null);
				}
				
				TextView pr = (TextView) row.findViewById(R.id.purchase_order);
				TextView totalValue = (TextView)row.findViewById(R.id.total_value);
				
				pr.setText(Html.fromHtml("<b>Purchase Requisition: </b>" + _purchaseOrders.get(position).getPRNumber()));
				
				TextView vendor = (TextView) row.findViewById(R.id.requisitioner);
				vendor.setText(Html.fromHtml("<b>Requisitioner: </b>" + _purchaseOrders.get(position).getRequisitioner()));
				
				totalValue.setText(Html.fromHtml("<b>Total: </b>" + _purchaseOrders.get(position).getTotalValue() + " " + _purchaseOrders.get(position).getCurrency()));
				
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isInternetOn()) {
							// onPostExecute forwards these copies. They are set before the task
							// starts because the task reads PrNumber in the background.
							RelGrp = _purchaseOrders.get(position).getReleaseGroup();
							Vendor = _purchaseOrders.get(position).getRequisitioner();
							RelStrgy = _purchaseOrders.get(position).getReleaseStrategy();
							RelIndi = _purchaseOrders.get(position).getReleaseIndicator();
							// RelCode comes from the next release status, and RelDesc and
							// RelStatus come from the text fields; each travels under its own key.
							RelCode = _purchaseOrders.get(position).getReleaseStatusNext();
							RelDesc = _purchaseOrders.get(position).getReleaseCodeText();
							RelStatus = _purchaseOrders.get(position).getReleaseIndicatorText();
							PrNumber = _purchaseOrders.get(position).getPRNumber();
							new getPRItems().execute();
						}
						else{
							new AlertDialog.Builder(PRScreen.this)
							.setTitle("Error !")
							.setMessage("No connection")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {}
							})
							.create().show();
						}
					}
				});
				return row;
			}
		};
		setListAdapter(adapter);
	}

	// Checks network connection
	public final boolean isInternetOn() {
		// True only if mobile or Wi-Fi reports CONNECTED; any other state, or a missing network
		// type, gives false.
		boolean connected = false;
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
				|| (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
			connected = true;
		}

		else if ((mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED)
				|| (wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED)) {
			connected = false;
		}

		return connected;
	}
	
	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	// Fetch Purchase Requisition items
	public class getPRItems extends AsyncTask<Void, Void, String> {

		/**
		 * onPreExecute replaces this instance with the dialog it shows, and onPostExecute
		 * dismisses that one.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(PRScreen.this);
			// The result is never null here because doInBackground falls back to toString.
			if (result.equalsIgnoreCase("success")) {
				Intent i = new Intent(PRScreen.this, PRDetailsScreen.class);
				i.putExtra("RelGrp", RelGrp);
				i.putExtra("Vendor", Vendor);
				i.putExtra("RelStrgy", RelStrgy);
				i.putExtra("RelIndi", RelIndi);
				i.putExtra("RelDesc", RelDesc);
				i.putExtra("RelCode", RelCode);
				i.putExtra("RelStatus", RelStatus);
				i.putExtra("PrNumber", PrNumber);
				startActivity(i);
			} else {
				builder.setTitle("ERROR !").setMessage(result).setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).create().show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(PRScreen.this,
					"Fetching", "\"Purchase Requisition Details\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			try {
				
				// The first fetch runs the full setup chain before the items query. The flag is
				// set only after every call succeeds, so a failure repeats the setup on the next
				// tap.
				if (!flag) {
					// For example, number 0010000123 gives
					// PRHeaderCollection('0010000123')/PRItems, which is stored in GlobalBO, while
					// the query uses the same path with a trailing question mark.
					GlobalBO.setPRItemURL("PRHeaderCollection('" + PrNumber
							+ "')/PRItems");
					prItemsModel.initialiseSDMObjects();
					prItemsModel.getEndPointURLs();
					prItemsModel.getServiceDoc();
					prItemsModel.getMetaDataDocument();
					prItemsModel.getPOItemsCollection("PRHeaderCollection('"
							+ PrNumber + "')/PRItems?");

					GlobalBO.set_purchaseRequisitionsItems(prItemsModel.GetPRItems());
					flag = true;
				} else {
					// Later fetches only rebuild the path for the newly selected number and rerun
					// the items query.
					GlobalBO.setPRItemURL("PRHeaderCollection('" + PrNumber
							+ "')/PRItems");
					prItemsModel.getPOItemsCollection("PRHeaderCollection('"
							+ PrNumber + "')/PRItems?");
						GlobalBO.set_purchaseRequisitionsItems(prItemsModel
								.GetPRItems());
				}
				
			} catch (ExceptionInInitializerError ex) {
				// Falling back to toString keeps the result non-null for the equalsIgnoreCase call
				// in onPostExecute.
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			} catch (Exception e) {
				returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}

			return returnMsg;
		}

	}
	
}
