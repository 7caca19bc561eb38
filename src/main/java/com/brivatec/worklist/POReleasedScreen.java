/*
 * Confirms that a purchase order was released and sends the user on with data fetched again. The
 * "PoNumber" extra fills the message. The options button runs getCount, which refreshes the global
 * work-list count and opens WorkListScreen. The back key runs getPOs, which refreshes the global
 * purchase order list and opens PurchaseOrdersScreen. Each task reports either "success" or an
 * error message to onPostExecute, and the destroyed flag set in onDestroy stops a result that
 * arrives after the activity is gone.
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

public class POReleasedScreen extends Activity {
	private boolean destroyed;
	/**
	 * Both models take the application context rather than this activity. The first is used only
	 * for the count query, the second only for the purchase order list.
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
		// Shares its layout with the rejected screen; only this sentence differs.
		releaseGroup.setText("Purchase Order " + PoNumber + " has been released.");

		Button worklist = (Button) findViewById(R.id.optionsButton);
		worklist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInternetOn() == true) {
					new getCount().execute();

				} else {
					new AlertDialog.Builder(POReleasedScreen.this).setTitle("Error !").setMessage("No connection")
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
			// Skips dismissing and navigating once onDestroy has run, because this activity can no
			// longer show dialogs or start others.
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(POReleasedScreen.this);
			// doInBackground returns "success" or an exception message. Any other text, such as a
			// server error, lands in the ERROR dialog.
			if (result.equalsIgnoreCase("success")) {
				Intent i = new Intent(POReleasedScreen.this, WorkListScreen.class);
				// With CLEAR_TOP, an existing WorkListScreen in the task has everything above it
				// removed, including this screen.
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
			dialog = ProgressDialog.show(POReleasedScreen.this, "Updating", "\"Work List\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			// If initialiseSDMObjects throws, none of the later calls run and the stored count
			// keeps its previous value.
			String returnMsg = "success";
			try {
				mCountModel.initialiseSDMObjects();
				mCountModel.getEndPointURLs();
				mCountModel.getServiceDoc();
				mCountModel.getMetaDataDocument();
				mCountModel.getWorkListCount("UserListCollection?");
				GlobalBO.set_workListCount(mCountModel.GetCount());
			} catch (ExceptionInInitializerError ex) {
				// Caught apart from Exception because it is an Error. A null message falls back to
				// toString, so the result string is never null.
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
			AlertDialog.Builder builder = new AlertDialog.Builder(POReleasedScreen.this);
			if (result.equalsIgnoreCase("success")) {
				Intent i = new Intent(POReleasedScreen.this, PurchaseOrdersScreen.class);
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
			dialog = ProgressDialog.show(POReleasedScreen.this, "Updating", "\"Purchase Orders List\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			try {
				mPOModel.initialiseSDMObjects();
				mPOModel.getEndPointURLs();
				mPOModel.getServiceDoc();
				mPOModel.getMetaDataDocument();
				// Called with "POHeaderCollection?" before GetPO reads the list, which is stored
				// in GlobalBO for PurchaseOrdersScreen.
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
			new AlertDialog.Builder(POReleasedScreen.this).setTitle("Error !").setMessage("No connection")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
		}

	}

	/**
	 * True only when mobile or Wi-Fi network info exists in state CONNECTED. Each other state, or
	 * a missing network, yields false. For example, mobile SUSPENDED with no Wi-Fi info gives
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
