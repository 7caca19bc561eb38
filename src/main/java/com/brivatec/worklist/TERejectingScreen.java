/*
 * Shows an expense report's summary and lets the approver reject it with an optional note. Tapping
 * the reject button checks connectivity, asks for confirmation, then runs Reject, which sends the
 * rejection through TEModelPut on a worker thread. On success it opens TERejectedScreen with the
 * report number; on failure the exception message appears in an error dialog.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatec.odata.TEModelPut;

public class TERejectingScreen extends Activity {
	private boolean destroyed;
	private static final String TAG = "MyApp";

	/**
	 * Kept as fields because the Reject task still needs them after onCreate returns.
	 */
	String ExpenseReport;
	String PerNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_travel_rejecting_screen);
		final Bundle extras = getIntent().getExtras();
		ExpenseReport = extras.getString("ExpenseReport");
		String Employee = extras.getString("Employee");
		String Amount = extras.getString("Amount");
		String Title = extras.getString("Title");
		String Period = extras.getString("Period");
		PerNumber = extras.getString("PerNumber");
		// Logs all six extras joined with no separator under the MyApp tag.
		Log.i(TAG, ExpenseReport+Employee+Amount+Title+Period+PerNumber);
		// Created from the application context and used only by Reject.
		putModel = new TEModelPut(getApplicationContext());
		TextView ExpenseReportText = (TextView) findViewById(R.id.purchase_order);
		TextView EmployeeText = (TextView) findViewById(R.id.vendor);
		TextView AmountText = (TextView) findViewById(R.id.purchase_order2);
		TextView TitleText = (TextView) findViewById(R.id.purchase_order4);
		TextView PeriodText = (TextView) findViewById(R.id.purchase_orde3);
		note = (EditText)findViewById(R.id.note);

		// Html.fromHtml renders each value in bold after its label, so "Total: <b>150.00</b>"
		// shows the amount bolded.
		ExpenseReportText.setText(Html.fromHtml("Expense Report: <b>"+ExpenseReport+"</b>"));
		EmployeeText.setText(Html.fromHtml("Requester: <b>"+Employee+"</b>"));
		AmountText.setText(Html.fromHtml("Total: <b>"+Amount+"</b>"));
		TitleText.setText(Html.fromHtml("Title: <b>"+Title+"</b>"));
		PeriodText.setText(Html.fromHtml("Period: <b>"+Period+"</b>"));

		Button approve = (Button) findViewById(R.id.reject_button);
		approve.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offline, only the "No connection" alert appears; online, the rejection starts
				// only after the user picks Yes, while No just closes the prompt.
				if(isInternetOn())
					new AlertDialog.Builder(TERejectingScreen.this).setTitle("Reject Expense Report").setMessage("Are you sure you want to reject this Expense Report?").setNeutralButton("No", new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).setPositiveButton("Yes", new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {

							new Reject().execute();
						}
					}).create().show();
				else
					new AlertDialog.Builder(TERejectingScreen.this).setTitle("Error !").setMessage("No connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
			}
		});
	}
	private TEModelPut putModel;
	EditText note;

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	public class Reject extends AsyncTask<Void, Void, String> {
		/**
		 * Replaced by the dialog shown in onPreExecute, which is the one dismissed later.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(TERejectingScreen.this);
			if("success".equalsIgnoreCase(result))
			{
				Intent go = new Intent(TERejectingScreen.this, TERejectedScreen.class);
				// TERejectedScreen reads the report number under "PoNumber", so the key must match
				// it.
				go.putExtra("PoNumber", ExpenseReport);
				startActivity(go);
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
		protected void onPreExecute() 
		{
			super.onPreExecute();
			dialog = ProgressDialog.show(TERejectingScreen.this,"Operation", "\"Rejecting Expense Report\"", true);
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String returnMsg = "success";
			// The note is read when the task runs, so whatever is typed then, possibly empty, is
			// sent as the reason.
			String reasonNote = note.getText().toString();
			try
			{
				// Setup calls run in a fixed order; any exception stops the chain before Approve,
				// so nothing is sent and the message becomes the result.
				putModel.initialiseSDMObjects();
				putModel.getEndPointURLs();
				putModel.getServiceDoc();
				putModel.getMetaDataDocument();
				putModel.getWorkListCount(PerNumber, ExpenseReport);

				// Rejection goes through Approve with PerNumber, the report number, the code "R"
				// and the note.
				putModel.Approve(PerNumber, ExpenseReport, "R", reasonNote);
			}
			catch (ExceptionInInitializerError ex)
			{
				returnMsg = ex.getMessage();
			}
			catch (Exception ex)
			{
				// A null message gives a null result, which the "success".equalsIgnoreCase check
				// in onPostExecute treats as a failure.
				returnMsg = ex.getMessage();
			}
			return returnMsg;
		}
	}
	public final boolean isInternetOn() {

		ConnectivityManager connec = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		if ( hasState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), NetworkInfo.State.CONNECTED) ||
				hasState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI), NetworkInfo.State.CONNECTED)) {


			return true;

		} else if (
				hasState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), NetworkInfo.State.DISCONNECTED) ||
				hasState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI), NetworkInfo.State.DISCONNECTED)  ) {

			return false;
		}

		return false;
	}

	/**
	 * A network type the device lacks gives null info, which never matches.
	 */
	private static boolean hasState(NetworkInfo info, NetworkInfo.State state) {
		return info != null && info.getState() == state;
	}

}
