/*
 * Shows one purchase requisition passed in by the launching screen and lets the user reject it
 * with a note. The Reject button first checks connectivity and then asks for confirmation. Only a
 * Yes starts the Reject task. That task runs the PRModelPut call chain off the UI thread, ending
 * with Approve using the code "R" and the note text, and returns "success" or an error message. On
 * success PRRejectedScreen opens with the requisition number; otherwise an error dialog shows the
 * message.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatec.odata.PRModelPut;

public class PRRejectingScreen extends Activity{
	/**
	 * Set in onDestroy, so a Reject task that finishes after the activity is gone skips its
	 * dialogs and navigation.
	 */
	private boolean destroyed;

	/**
	 * Requisition number from the "shoppingCart" extra; the task sends it to the service and
	 * passes it to the next screen under the key "PrNumber".
	 */
	String shoppingCart;
	private PRModelPut putModel;
	EditText note;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pr_rejecting_screen);
		
		// getExtras is used without a null check, so this screen must be started with an Intent
		// that carries the "vendor" and "shoppingCart" extras.
		Bundle bundle = getIntent().getExtras();
		String vendor = bundle.getString("vendor");
		shoppingCart = bundle.getString("shoppingCart");
		
		putModel = new PRModelPut(getApplicationContext());
		
		TextView purchase_Order = (TextView) findViewById(R.id.purchase_order);
		TextView vendorText = (TextView) findViewById(R.id.vendor);
		
		note = (EditText)findViewById(R.id.note);
		
		vendorText.setText(Html.fromHtml("Requisitioner: <b>" + vendor + "</b>"));
		purchase_Order.setText(Html.fromHtml("Purchase Rquisition: <b>" + shoppingCart + "</b>"));
		
		Button reject = (Button) findViewById(R.id.reject_button);
		reject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInternetOn()) {
					new AlertDialog.Builder(PRRejectingScreen.this)
					.setTitle("Reject Purchase Requisition")
					.setMessage("Are you sure you want to reject this Purchase Requisition?")
					.setNeutralButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {}
					})
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							new Reject().execute();
						}
					})
					.create().show();
				}
				else{
					new AlertDialog.Builder(PRRejectingScreen.this)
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

	// Checks network connection
	public final boolean isInternetOn() {
		// Returns true only when the mobile or the Wi-Fi network reports CONNECTED. A network type
		// the device lacks yields null and counts as not connected, and any other state, such as
		// CONNECTING, leaves the result false.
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

	// Rejects the Purchase Requisition
	public class Reject extends AsyncTask<Void, Void, String> {

		/**
		 * onPreExecute replaces this instance with the dialog it actually shows, and onPostExecute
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
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PRRejectingScreen.this);
			// Any result other than "success", ignoring case, is treated as an error and becomes
			// the dialog text.
			if (result.equalsIgnoreCase("success")) {
				Intent General = new Intent(PRRejectingScreen.this, PRRejectedScreen.class);
				General.putExtra("PrNumber", shoppingCart);
				startActivity(General);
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
			dialog = ProgressDialog.show(PRRejectingScreen.this,
					"Operation",
					"\"Rejecting Purchase Requisition\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			
			// The note is read when the task runs, so it holds whatever the user typed before
			// confirming; an empty note is sent as an empty string.
			String reasonNote = note.getText().toString();
			
			try {
				// Each preparation call runs before the Approve update. An exception at any step
				// stops the chain, and its message becomes the result.
				putModel.initialiseSDMObjects();
				putModel.getEndPointURLs();
				putModel.getServiceDoc();
				putModel.getMetaDataDocument();
				putModel.getWorkListCount(shoppingCart);
				putModel.Approve(shoppingCart, "R", reasonNote);
			} catch (ExceptionInInitializerError ex) {
				// Falling back to toString keeps the result non-null, which onPostExecute needs
				// because it calls equalsIgnoreCase on it.
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			} catch (Exception e) {
				returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}

			return returnMsg;
		}
	}
	
}
