/*
 * Confirms that a purchase order was rejected and lets the user move on with fresh data. onCreate
 * shows the number from the "PoNumber" extra. The options button runs getCount, while the back key
 * runs getPOs. Each task shows a progress dialog, runs its model calls off the main thread and
 * reduces any failure to a message string. On "success" it opens the work list or the purchase
 * order list with the activities above it cleared. Both entry points check isInternetOn first.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivatec.bo.GlobalBO;
import com.brivatec.odata.Model;
import com.brivatec.odata.POModel;

public class PORejectedScreen extends Activity {
	/**
	 * Set in onDestroy and read in onPostExecute; both run on the main thread.
	 */
	private boolean destroyed;
	/**
	 * Built from the application context, so the models don't hold a reference to this activity.
	 */
	private Model mCountModel;
	private POModel mPOModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_po_released_screen);
		Bundle bundle = getIntent().getExtras();
		String PoNumber = bundle.getString("PoNumber");
		mCountModel = new Model(getApplicationContext());
		mPOModel = new POModel(getApplicationContext());
		TextView releaseGroup = (TextView) findViewById(R.id.po_released);
		releaseGroup.setText("Purchase Order " + PoNumber + " has been rejected.");

		Button worklist = (Button) findViewById(R.id.optionsButton);
		worklist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInternetOn() == true) {
					new getCount().execute();

				} else {
					new AlertDialog.Builder(PORejectedScreen.this).setTitle("Error !").setMessage("No connection")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	public class getCount extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			// Returns before dismissing or navigating, so a result that arrives late does nothing
			// against a destroyed activity.
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(PORejectedScreen.this);
			// Any string other than "success" (compared ignoring case) is an exception message and
			// is shown in the error dialog.
			if (result.equalsIgnoreCase("success")) {
				Intent i = new Intent(PORejectedScreen.this, WorkListScreen.class);
				// CLEAR_TOP removes any activities above an existing WorkListScreen in the task,
				// so going back from the list doesn't land here.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				builder.setTitle("ERROR !").setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(PORejectedScreen.this, "Updating", "\"Work List\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays "success" unless a call throws. The calls run in order, and the first failure
			// skips the rest, so the global count is stored only when every earlier call
			// succeeded.
			String returnMsg = "success";
			try {
				mCountModel.initialiseSDMObjects();
				mCountModel.getEndPointURLs();
				mCountModel.getServiceDoc();
				mCountModel.getMetaDataDocument();
				mCountModel.getWorkListCount("UserListCollection?");
				GlobalBO.set_workListCount(mCountModel.GetCount());
			} catch (ExceptionInInitializerError ex) {
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			} catch (Exception e) {
				returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}

			return returnMsg;
		}

	}

	public class getPOs extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(PORejectedScreen.this);
			if (result.equalsIgnoreCase("success")) {
				Intent i = new Intent(PORejectedScreen.this, PurchaseOrdersScreen.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				builder.setTitle("ERROR !").setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(PORejectedScreen.this, "Updating", "\"Purchase Orders List\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			try {
				mPOModel.initialiseSDMObjects();
				mPOModel.getEndPointURLs();
				mPOModel.getServiceDoc();
				mPOModel.getMetaDataDocument();
				// Same sequence as getCount but with "POHeaderCollection?". The list from GetPO is
				// stored globally before PurchaseOrdersScreen opens.
				mPOModel.getWorkListCount("POHeaderCollection?");
				GlobalBO.setPurchaseOrders(mPOModel.GetPO());
			} catch (ExceptionInInitializerError ex) {
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			} catch (Exception e) {
				returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}

			return returnMsg;
		}

	}

	@Override
	public void onBackPressed() {
		if (isInternetOn() == true) {
			new getPOs().execute();
		} else {
			new AlertDialog.Builder(PORejectedScreen.this).setTitle("Error !").setMessage("No connection")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
		}

	}

	/**
	 * Returns true only when mobile or Wi-Fi network info exists and its state is CONNECTED. Every
	 * other case ends in false. For example, Wi-Fi CONNECTING with mobile DISCONNECTED gives
	 * false.
	 */
	public final boolean isInternetOn() {

		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		if ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED) || (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED)) {
			return true;
		} else if ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED) || (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED)) {
			return false;
		}
		return false;
	}
}
