/*
 * Confirms that a purchase requisition was released and offers two ways to refresh data before
 * leaving. The options button runs getCount, which queries the user work list, stores its count in
 * GlobalBO and returns to WorkListScreen. The back key runs getPOs, which reloads the requisition
 * headers into GlobalBO and returns to PRScreen. Both follow the same path: a connectivity check
 * on the UI thread, a progress dialog, the model call chain in the background, then navigation on
 * "success" or an error dialog otherwise.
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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivatec.bo.GlobalBO;
import com.brivatec.odata.Model;
import com.brivatec.odata.PRModel;

public class PRReleasedScreen extends Activity {
	/**
	 * Set in onDestroy; both tasks check it, so a result that arrives after destruction does
	 * nothing.
	 */
	private boolean destroyed;
	
	/**
	 * Loads requisition headers for getPOs.
	 */
	private PRModel mPRModel;
	/**
	 * Loads the work-list count for getCount.
	 */
	private Model mCountModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.demo_pr_released);
		
		Bundle bundle = getIntent().getExtras();
		// Only the requisition number extra is used, and only for the confirmation text.
		String PoNumber = bundle.getString("PrNumber");
		
		mCountModel = new Model(getApplicationContext());
		mPRModel = new PRModel(getApplicationContext());
		
		TextView release_group = (TextView) findViewById(R.id.po_released);
		release_group.setText("Purchase Rquisition " + PoNumber + " has been released.");
		
		Button worklist = (Button) findViewById(R.id.optionsButton);
		worklist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isInternetOn()) {
					new getCount().execute();
				}	
				else{
					new AlertDialog.Builder(PRReleasedScreen.this)
					.setTitle("Error !")
					.setMessage("No connection")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {}
					})
					.create().show();
				}
			}
		});
	}
	
	/**
	 * Replaces default back handling, since super is never called. Without a connection the user
	 * stays on this screen with an error dialog instead of leaving.
	 */
	@Override
	public void onBackPressed() {
		if (isInternetOn()) {
			new getPOs().execute();
		}	
		else{
			new AlertDialog.Builder(PRReleasedScreen.this)
			.setTitle("Error !")
			.setMessage("No connection")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			})
			.create().show();
		}
	}
	
	// Checks network connection
	public final boolean isInternetOn() {
		// True only if mobile or Wi-Fi reports CONNECTED; any other state, or a network type the
		// device lacks, gives false.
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

	// Fetch Work List
	public class getCount extends AsyncTask<Void, Void, String> {

		/**
		 * onPreExecute replaces this instance with the dialog that is shown and later dismissed.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PRReleasedScreen.this);
			// Comparing from the literal side keeps a null result, which getMessage can return,
			// from throwing; a null result takes the error branch.
			if ("success".equalsIgnoreCase(result)) {
				Intent i = new Intent(PRReleasedScreen.this, WorkListScreen.class);
				// CLEAR_TOP closes the activities above an existing WorkListScreen in the task,
				// including this one, instead of stacking another copy on top.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				builder.setTitle("ERROR !")
						.setMessage(result)
						.setPositiveButton("OK",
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
			dialog = ProgressDialog.show(PRReleasedScreen.this,
					"Updating", "\"Work List\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			try {
				mCountModel.initialiseSDMObjects();
				mCountModel.getEndPointURLs();
				mCountModel.getServiceDoc();
				mCountModel.getMetaDataDocument();
				// The collection name passed here selects the user work list. GetCount is read
				// only after this query returns without an exception.
				mCountModel.getWorkListCount("UserListCollection?");

				GlobalBO.set_workListCount(mCountModel.GetCount());
			} catch (ExceptionInInitializerError ex) {
				// getMessage may be null here; onPostExecute copes with that through its
				// literal-first comparison.
				returnMsg = ex.getMessage();
			} catch (Exception e) {
				returnMsg = e.getMessage();
			}
			return returnMsg;
		}
	}
	
	// Fetch Purchase Requisitions List
	public class getPOs extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PRReleasedScreen.this);
			if ("success".equalsIgnoreCase(result)) {
				Intent i = new Intent(PRReleasedScreen.this, PRScreen.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				builder.setTitle("ERROR !")
						.setMessage(result)
						.setPositiveButton("OK",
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
			dialog = ProgressDialog.show(PRReleasedScreen.this,
					"Updating", "\"Purchase Rquisitions List\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			try {
				mPRModel.initialiseSDMObjects();
				mPRModel.getEndPointURLs();
				mPRModel.getServiceDoc();
				mPRModel.getMetaDataDocument();
				// Reuses the count query method with the header collection name. GetPR then
				// supplies the list that PRScreen later reads from GlobalBO.
				mPRModel.getWorkListCount("PRHeaderCollection?");

				GlobalBO.set_purchaseRequisitions(mPRModel.GetPR());
			} catch (ExceptionInInitializerError ex) {
				returnMsg = ex.getMessage();
			} catch (Exception e) {
				returnMsg = e.getMessage();
			}
			return returnMsg;
		}
	}

}
