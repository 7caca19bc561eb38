/*
 * Confirms that an expense report was approved and lets the user move on. The options button
 * refreshes the work-list count and opens WorkListScreen; the back key reloads the travel and
 * expense headers and opens TEScreen. Each path checks isInternetOn first, then runs an AsyncTask
 * that shows a progress dialog, does the model calls on a worker thread, stores the outcome in
 * GlobalBO and, on success, starts the next screen with CLEAR_TOP, otherwise showing the error
 * text. The destroyed flag keeps a late result away from a closed screen.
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
import com.brivatec.odata.TEModel;

public class TEReleasedScreen extends Activity {
	/**
	 * Written in onDestroy and read in each onPostExecute, both on the main thread, so a task that
	 * finishes after the screen closes returns without any UI work.
	 */
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout and view ids as TERejectedScreen; only the message text differs.
		setContentView(R.layout.travel_released_screen);
		final Bundle extras = getIntent().getExtras();
		String PoNumber = extras.getString("PoNumber");
		mCountModel = new Model(getApplicationContext());
		mTEModel = new TEModel(getApplicationContext());
		TextView releaseGroup = (TextView) findViewById(R.id.po_released);
		releaseGroup.setText("Expense Report "+PoNumber+" has been approved.");
		Button worklist = (Button)findViewById(R.id.optionsButton);
		worklist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isInternetOn())
					new getCount().execute();
				else
					new AlertDialog.Builder(TEReleasedScreen.this).setTitle("Error !").setMessage("No connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
			}
		});
	}
	@Override
	public void onBackPressed()
	{
		// With no super call, back never finishes this screen directly; it goes to TEScreen after
		// a refresh, or stays put behind the offline alert.
		if(isInternetOn())
			new getTEs().execute();
		else
			new AlertDialog.Builder(TEReleasedScreen.this).setTitle("Error !").setMessage("No connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create().show();
	}
	/**
	 * Built in onCreate from the application context and used only by the two tasks.
	 */
	private Model mCountModel;
	private TEModel mTEModel;

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	public class getCount extends AsyncTask<Void, Void, String> {
		/**
		 * Replaced by the dialog created in onPreExecute, which is the one dismissed later.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(TEReleasedScreen.this);
			// The result is "success" unless an exception replaced it with its message, or with
			// the exception itself when there is no message.
			if(result.equalsIgnoreCase("success"))
			{
				Intent i = new Intent(TEReleasedScreen.this, WorkListScreen.class);
				// If WorkListScreen is already in the task, CLEAR_TOP closes the screens above it,
				// this one included, instead of stacking another copy.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
			else
			{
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
			dialog = ProgressDialog.show(TEReleasedScreen.this, "Updating", "\"Work List\"", true);
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String returnMsg = "success";
			try
			{
				// Steps run in this fixed order; the first exception skips the rest, so GlobalBO
				// keeps its old count.
				mCountModel.initialiseSDMObjects();
				mCountModel.getEndPointURLs();
				mCountModel.getServiceDoc();
				mCountModel.getMetaDataDocument();
				mCountModel.getWorkListCount("UserListCollection?");
				GlobalBO.set_workListCount(mCountModel.GetCount());
			}
			catch (ExceptionInInitializerError ex)
			{
				// An exception with no message yields its toString form, such as
				// "java.lang.NullPointerException", which is why onPostExecute can call
				// equalsIgnoreCase on result directly.
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}
			catch (Exception ex)
			{
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}
			return returnMsg;
		}
	}
	public class getTEs extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(TEReleasedScreen.this);
			if(result.equalsIgnoreCase("success"))
			{
				Intent i = new Intent(TEReleasedScreen.this, TEScreen.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
			else
			{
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
			dialog = ProgressDialog.show(TEReleasedScreen.this, "Updating", "\"Travel & Expense List\"", true);
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String returnMsg = "success";
			try
			{
				// Same chain against the expense header collection; GlobalBO.setTravelExp is
				// reached only when every earlier step succeeds.
				mTEModel.initialiseSDMObjects();
				mTEModel.getEndPointURLs();
				mTEModel.getServiceDoc();
				mTEModel.getMetaDataDocument();
				mTEModel.getWorkListCount("TEHeaderCollection?");
				GlobalBO.setTravelExp(mTEModel.GetTE());
			}
			catch (ExceptionInInitializerError ex)
			{
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}
			catch (Exception ex)
			{
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}
			return returnMsg;
		}
	}
	public final boolean isInternetOn() {

		ConnectivityManager connec = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);

		// Each network type is looked up once and reused in both conditions.
		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Check for network connections
		if ( (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
				(wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {


			return true;

		} else if (
				(mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED) ||
				(wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED)  ) {

			return false;
		}

		return false;
	}


}
