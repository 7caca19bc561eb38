/*
 * Shows the first item of one blocked invoice and lets the user confirm a quantity for it against
 * the backend. onCreate takes the PO, invoice and vendor labels from the launching intent and the
 * item fields from the list held in GlobalBO. It keeps fiscal year and item number in fields for
 * later requests. The release button checks the entered quantity and asks for confirmation, then
 * runs Release, which sets up putModel's service objects in order, sends the confirmation and
 * opens BIConfirmedScreen. The other button runs getCount to refresh the work list count and
 * return to WorkListScreen, and both tasks check the destroyed flag set in onDestroy before
 * touching the UI.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatec.bo.BIItemsBO;
import com.brivatec.bo.GlobalBO;
import com.brivatec.odata.BIModelConfirm;
import com.brivatec.odata.Model;

import java.util.ArrayList;

public class BIDetailsScreen extends Activity{
	/**
	 * Set in onDestroy; each task's onPostExecute checks it first, so a result that arrives after
	 * the screen is gone neither dismisses a dialog nor starts an activity.
	 */
	private boolean destroyed;
	
	EditText ConfirmQty;
	String BINumber,Vendor,PoNumber,PONumber,FiscalYear,ItemNumber;
	private Model mCountModel;
	private BIModelConfirm putModel;
	ArrayList<BIItemsBO> productionOrdersItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blocked_details_confirm_screen);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// getExtras() is read without a null check, so the launching intent must carry extras;
		// BIScreen supplies PoNumber, BINumber and Vendor.
		Bundle bundle = getIntent().getExtras();
		PoNumber = bundle.getString("PoNumber");
		BINumber = bundle.getString("BINumber");
		Vendor = bundle.getString("Vendor");
		
		mCountModel = new Model(getApplicationContext());
		putModel = new BIModelConfirm(getApplicationContext());
		
		productionOrdersItems = new ArrayList<BIItemsBO>();
		// The new list is replaced at once by the shared list that BIScreen's getBIDetails stored.
		// Only element 0 is used, so that list must be non-empty or get(0) throws
		// IndexOutOfBoundsException.
		productionOrdersItems = GlobalBO.getBlockedInvoiceItems();
		
		TextView BINumberText = (TextView)findViewById(R.id.purchase_order);
		TextView VendorText = (TextView)findViewById(R.id.requisitioner);
		TextView POItem = (TextView)findViewById(R.id.products_and_services);
		
		BINumberText.setText(Html.fromHtml("Blocked Invoice: <b>"+BINumber+"</b>"));   
		VendorText.setText(Html.fromHtml("Vendor: <b>"+Vendor+"</b>"));
		POItem.setText(Html.fromHtml("PO/Item: <b>"+PoNumber+"/"+productionOrdersItems.get(0).getItemNumber()+"</b>"));
		
				Button worklist = (Button) findViewById(R.id.optionsButton);

				worklist.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Connectivity is tested before the task starts; when offline, the
						// dialog's OK button only closes it.
						if(isInternetOn()){
							new getCount().execute();
						}
						else
						{

							new AlertDialog.Builder(BIDetailsScreen.this)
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
		
		
		TextView DescText = (TextView)findViewById(R.id.description_value);
		TextView POQtyText = (TextView)findViewById(R.id.po_quantity_value);
		TextView InvoiceQtyText = (TextView)findViewById(R.id.invoice_quantity_value);
		TextView POUnitPriceText = (TextView)findViewById(R.id.po_unit_price_value);
		TextView InvoiceUnitPriceText = (TextView)findViewById(R.id.invoice_unit_price_value);
		TextView ReasonText = (TextView)findViewById(R.id.reason_s_for_block_value);
		ConfirmQty = (EditText)findViewById(R.id.confirmed_quantity_value);
		
		DescText.setText(productionOrdersItems.get(0).getMAKTX());
		POQtyText.setText(productionOrdersItems.get(0).getPOQty());
		InvoiceQtyText.setText(productionOrdersItems.get(0).getInvQty());
		POUnitPriceText.setText(productionOrdersItems.get(0).getPOAmt()+" "+productionOrdersItems.get(0).getCurrency());
		InvoiceUnitPriceText.setText(productionOrdersItems.get(0).getInvAmt()+" "+productionOrdersItems.get(0).getCurrency());
		ReasonText.setText(productionOrdersItems.get(0).getQREASON());

		// Kept in fields because Release's background step passes them to both the read and the
		// approve calls.
		FiscalYear = productionOrdersItems.get(0).getFiscalYear();
		ItemNumber = productionOrdersItems.get(0).getItemNumber();
		
		Button releaseButton = (Button)findViewById(R.id.release_button);
		releaseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder b = new AlertDialog.Builder(
						BIDetailsScreen.this);
				
				// Only the exact texts "" and "0" are rejected here; any other text, such as "00",
				// goes on to the confirmation dialog.
				if(ConfirmQty.getText().toString().equals("") || ConfirmQty.getText().toString().equals("0")){
					b.setTitle("Quantity is 0")
					.setMessage("Please enter a quantity to Confirm")
					.setNeutralButton("OK",

							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							}).create().show();
				}else{
				
					b.setTitle("Confirmation")
					.setMessage("Are you sure you want to confirm PO "+PoNumber+"?")
					.setNeutralButton("No",

							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							})

							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// Connectivity is tested at the moment the user
											// answers Yes, not when the release button was
											// pressed.
											if (isInternetOn()) {
												new Release().execute();
											} else {
												new AlertDialog.Builder(
														BIDetailsScreen.this)
														.setTitle("Error !")
														.setMessage(
																"No connection")
														.setPositiveButton(
																"OK",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																	}
																})
														.create().show();
											}

										}
									}).create().show();
				}		
			}
		});

	}
	
	/**
	 * Returns true only when the mobile or Wi-Fi network reports CONNECTED. The else-if branch
	 * assigns the value already held, so any other case yields false, for example missing
	 * NetworkInfo for both types or a CONNECTING state. Example: mobile DISCONNECTED with Wi-Fi
	 * CONNECTED passes the first test and gives true.
	 */
	public final boolean isInternetOn() {
		boolean Available = false;
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
				|| (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
			Available = true;

		} else if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.DISCONNECTED)
				|| (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED)) {
			Available = false;
		}

		return Available;
	}
	
	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Refreshes the work list count off the UI thread and, on success, starts WorkListScreen with
	 * FLAG_ACTIVITY_CLEAR_TOP. When WorkListScreen is already in the task, that flag finishes the
	 * activities above it, including this one.
	 */
	public class getCount extends AsyncTask<Void, Void, String> {
		/**
		 * onPreExecute replaces this instance with the dialog it shows, so onPostExecute dismisses
		 * the shown one.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);

			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(BIDetailsScreen.this);

			// Putting the literal first makes a null result, which comes from an exception without
			// a message, take the error branch instead of throwing.
			if ("success".equalsIgnoreCase(result)) {

				Intent i = new Intent(BIDetailsScreen.this, WorkListScreen.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				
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
			dialog = ProgressDialog.show(BIDetailsScreen.this, "Updating",
					"\"Work List\"",

					true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";

			try {

				// The four setup calls run in this order before the count query. The value from
				// GetCount is then stored in GlobalBO.
				mCountModel.initialiseSDMObjects();

				mCountModel.getEndPointURLs();
				mCountModel.getServiceDoc();
				mCountModel.getMetaDataDocument();
				mCountModel.getWorkListCount("UserListCollection?");

				GlobalBO.set_workListCount(mCountModel.GetCount());
				
			} catch (ExceptionInInitializerError ex) {
				// Any failure ends the task with the exception's message as the result, and
				// onPostExecute shows it in place of navigating.
				returnMsg = ex.getMessage();
			} catch (Exception e) {
				returnMsg = e.getMessage();
			}

			return returnMsg;
		}
	}
	
	/**
	 * Sends the confirmed quantity for this invoice item. On success it opens BIConfirmedScreen
	 * with the invoice, vendor, PO and item number.
	 */
	public class Release extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);

			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(BIDetailsScreen.this);

			if ("success".equalsIgnoreCase(result)) {

				Intent go = new Intent(BIDetailsScreen.this,
						BIConfirmedScreen.class);

				go.putExtra("BINumber", BINumber);
				go.putExtra("Vendor", Vendor);
				go.putExtra("PoNumber", PoNumber);
				go.putExtra("ItemNumber", ItemNumber);
				
				startActivity(go);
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
			dialog = ProgressDialog.show(BIDetailsScreen.this, "Operation",
					"\"Confirming PO "+PoNumber+"\"",

					true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";

			try {

				putModel.initialiseSDMObjects();
				putModel.getEndPointURLs();
				putModel.getServiceDoc();
				putModel.getMetaDataDocument();
				// getWorkListCount is called with the same four keys before Approve. If either
				// call throws, nothing after it runs and the message becomes the result.
				putModel.getWorkListCount(BINumber, FiscalYear, PoNumber, ItemNumber);
				// The quantity is read from the EditText during the background step, so it is
				// whatever text passed the checks in the release handler.
				putModel.Approve(BINumber, FiscalYear, PoNumber, ItemNumber,ConfirmQty.getText().toString());

			} catch (ExceptionInInitializerError ex) {
				returnMsg = ex.getMessage();
			} catch (Exception e) {
				returnMsg = e.getMessage();
			}

			return returnMsg;
		}
	}
}
