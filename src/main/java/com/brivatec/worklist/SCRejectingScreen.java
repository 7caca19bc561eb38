/*
 * Rejects a whole shopping cart. onCreate shows the cart number and requester from the intent
 * extras, along with an editable note field. The reject button checks connectivity, asks for
 * confirmation, then runs Reject. Reject performs the same SCModelPut setup sequence as the
 * details screen and sends a REJECTED status. On success it opens PRRejectedScreen with the cart
 * number under the key PrNumber; otherwise it shows the error text.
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

import com.brivatec.odata.SCModelPut;

public class SCRejectingScreen extends Activity {
	private boolean destroyed;
	String shoppingCart;
	EditText note;
	private SCModelPut putModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_rejecting);
		Bundle bundle = this.getIntent().getExtras();
		// The value under the "vendor" extra is shown with the Requester label.
		String vendor = bundle.getString("vendor");

		shoppingCart = bundle.getString("shoppingCart");
		putModel = new SCModelPut(getApplicationContext());
		
		TextView purchase_Order = (TextView) this
				.findViewById(R.id.purchase_order);
		TextView vendorText = (TextView) this.findViewById(R.id.vendor);
		note = (EditText) this.findViewById(R.id.note);

		vendorText.setText(Html.fromHtml("Requester: <b>" + vendor + "</b>"));
		purchase_Order.setText(Html.fromHtml("Shopping Cart: <b>" + shoppingCart
				+ "</b>"));

		Button reject = (Button) this.findViewById(R.id.reject_button);
		reject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here connectivity is checked before the confirmation dialog, so with no
				// connection the user never sees the question.
				if (isInternetOn()) {

					new AlertDialog.Builder(SCRejectingScreen.this)
							.setTitle("Reject Shopping Cart")
							.setMessage(
									"Are you sure you want to reject this Shopping Cart?")
							.setNeutralButton("No",
									new DialogInterface.OnClickListener() {

										@Override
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

											new Reject().execute();
										}
									}).create().show();
				} else {

					new AlertDialog.Builder(SCRejectingScreen.this)
							.setTitle("Error !")
							.setMessage("No connection")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).create().show();

				}
			}
		});

	}

	/**
	 * Returns true only when the mobile or the Wi-Fi network reports CONNECTED. Any other state,
	 * or a null NetworkInfo for both, gives false.
	 */
	public final boolean isInternetOn() {

		// get Connectivity Manager object to check connection
		boolean connected = false;
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
				|| (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {

			connected = true;

		}
		else if ((mobile != null && mobile.getState() ==
    NetworkInfo.State.DISCONNECTED)
 || (wifi != null && wifi.getState() ==
    NetworkInfo.State.DISCONNECTED)) {

			connected = false;

		}
		return connected;
	}

	@Override
	protected void onDestroy() {
		// Read by Reject.onPostExecute so no dialog or activity start happens after the screen is
		// destroyed.
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Runs the rejection off the UI thread. It returns "success", or the message of the exception
	 * that stopped the sequence.
	 */
	public class Reject extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog;

		public Reject() {
			// A placeholder dialog; onPreExecute replaces it with the one that is shown and later
			// dismissed.
			dialog = new ProgressDialog(SCRejectingScreen.this.getBaseContext());
		}

		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);

			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SCRejectingScreen.this);
			// A case-insensitive match on "success" chooses between the rejected screen and an
			// error dialog showing the returned text.
			if (result.equalsIgnoreCase("success")) {

				Intent go = new Intent(SCRejectingScreen.this,
						PRRejectedScreen.class);
				go.putExtra("PrNumber", shoppingCart);
				startActivity(go);
			} else {
				builder.setTitle("ERROR !")
						.setMessage(result)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create().show();
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(SCRejectingScreen.this,
					"Operation", "\"Rejecting Shopping Cart\"", true);

		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			String comment = note.getText().toString();
			try {

				// The setup calls run once, in this order, before the status is sent.
				putModel.initialiseSDMObjects();

				putModel.getEndPointURLs();
				putModel.getServiceDoc();
				putModel.getMetaDataDocument();

				// Both calls receive the literal text "LineNo" as the line argument, so one
				// REJECTED status is sent for the cart.
				putModel.getWorkListCount(shoppingCart, "LineNo");
				putModel.Approve(shoppingCart, "REJECTED",
						"LineNo");

			} catch (ExceptionInInitializerError ex) {

				// ExceptionInInitializerError is not an Exception, so it is caught separately. The
				// toString fallback guarantees non-null text for the error dialog.
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			} catch (Exception e) {

				returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return returnMsg;
		}
	}

}
