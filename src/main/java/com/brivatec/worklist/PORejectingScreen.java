/*
 * Rejects one purchase order after a Yes/No confirmation, sending the order number and a free-text
 * note through POModelPut in a background task. onCreate shows the "vendor" and "shoppingCart"
 * extras as bold labels. The reject button checks connectivity, then asks for confirmation, then
 * runs Reject. On "success", Reject opens PORejectedScreen with the order number under the key
 * "PoNumber"; on failure it shows the exception message. The destroyed flag keeps a late result
 * from acting on a destroyed activity.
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
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatec.odata.POModelPut;

public class PORejectingScreen extends Activity {
	private boolean destroyed;
	EditText note;
	private POModelPut putModel;
	/**
	 * Holds the order number from the "shoppingCart" extra. It is used for the update calls and
	 * handed on to the confirmation screen.
	 */
	String shoppingCart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_rejecting_screen);

		Bundle bundle = getIntent().getExtras();
		String vendor = bundle.getString("vendor");
		shoppingCart = bundle.getString("shoppingCart");
		putModel = new POModelPut(getApplicationContext());

		TextView purchase_Order = (TextView) findViewById(R.id.purchase_order);
		TextView vendorText = (TextView) findViewById(R.id.vendor);
		note = (EditText) findViewById(R.id.note);

		// Html.fromHtml parses the values as markup, so a '<' or '&' inside vendor or the order
		// number is interpreted rather than shown as typed. A missing extra shows as the word
		// "null".
		vendorText.setText(Html.fromHtml("Vendor: <b>" + vendor + "</b>"));
		purchase_Order.setText(Html.fromHtml("Purchase Order: <b>" + shoppingCart + "</b>"));

		Button reject = (Button) findViewById(R.id.reject_button);
		reject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInternetOn() == true) {
					// Only the Yes button starts the request; No just closes the dialog.
					new AlertDialog.Builder(PORejectingScreen.this).setTitle("Reject Purchase Order").setMessage("Are you sure you want to reject this Purchase Order?")
							.setNeutralButton("No", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									new Reject().execute();
								}
							}).create().show();
				} else {
					new AlertDialog.Builder(PORejectingScreen.this).setTitle("Error !").setMessage("No connection")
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

	public class Reject extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(PORejectingScreen.this);
			if (result.equalsIgnoreCase("success")) {
				Intent go = new Intent(PORejectingScreen.this, PORejectedScreen.class);
				go.putExtra("PoNumber", shoppingCart);
				// Started without CLEAR_TOP, so this screen stays in the back stack beneath the
				// confirmation screen.
				startActivity(go);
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
			dialog = ProgressDialog.show(PORejectingScreen.this, "Operation", "\"Rejecting Purchase Order\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			// The note is read when the task runs, after Yes, so it holds whatever was typed up to
			// confirmation. An empty field sends an empty string.
			String reasonNote = note.getText().toString();

			try {
				putModel.initialiseSDMObjects();
				putModel.getEndPointURLs();
				putModel.getServiceDoc();
				putModel.getMetaDataDocument();
				// getWorkListCount gets the order number here rather than a collection name.
				// Approve then receives the order number, "R" and the note. It runs only if every
				// earlier call returned without throwing.
				putModel.getWorkListCount(shoppingCart);
				putModel.Approve(shoppingCart, "R", reasonNote);
			} catch (ExceptionInInitializerError ex) {
				// A separate catch is needed because this Error is not caught by the Exception
				// branch. toString stands in for a null message, so onPostExecute never gets null.
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			} catch (Exception e) {
				returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}

			return returnMsg;
		}

	}

	/**
	 * Same rule as the other screens: true only for a mobile or Wi-Fi network in state CONNECTED,
	 * false in every other case, including no network info at all.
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
