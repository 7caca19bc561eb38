/*
 * Confirms rejection of a purchase requisition. onCreate shows the requisitioner, received in the
 * "vendor" extra, and the number from "shoppingCart". The reject button starts the nested task,
 * which shows a progress dialog, waits on a worker thread, then opens the rejected screen or shows
 * the returned text as an error. The destroyed flag set in onDestroy stops the task from touching
 * the UI of a finished activity.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DemoPRRejectingScreen extends Activity {
	/**
	 * Written only in onDestroy and read by onPostExecute; without it the task would dismiss and
	 * start activities from a destroyed one.
	 */
	private boolean destroyed;

	/**
	 * A field rather than a local because onPostExecute forwards it to DemoPRRejectedScreen.
	 */
	String shoppingCart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_pr_rejecting_screen);
		
		Bundle b = getIntent().getExtras();
		String vendor = b.getString("vendor");
		shoppingCart = b.getString("shoppingCart"); 
		
		TextView purchase_Order = (TextView) findViewById(R.id.purchase_order);
		TextView vendorText = (TextView) findViewById(R.id.vendor);
		
		vendorText.setText(Html.fromHtml("Requisitioner: <b>"+vendor+"</b>"));
		purchase_Order.setText(Html.fromHtml("Purchase Requisition: <b>"+shoppingCart+"</b>"));
		
		Button reject = (Button) findViewById(R.id.reject_button);
		reject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new release().execute();
			}
		});
		
	}
	
	
	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	protected class release extends AsyncTask<Void, Void, String> {

		/**
		 * Replaced in onPreExecute by the dialog actually shown, and onPostExecute dismisses that
		 * replacement.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(DemoPRRejectingScreen.this,
					"Operation",
					"\"Rejecting the Purchase Requisition\"", true);

			
		}

		@Override
		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}

			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					DemoPRRejectingScreen.this);

			// Only "success", compared ignoring case, leads to the rejected screen; other text
			// becomes the error message.
			if (result.equalsIgnoreCase("success")) {
				Intent i = new Intent(DemoPRRejectingScreen.this,
						DemoPRRejectedScreen.class);
				i.putExtra("shoppingCart", shoppingCart);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				builder.setTitle("ERROR !")
						.setMessage(result)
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

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			

			try {
				// A two-second wait on the worker thread; if interrupted, the trace is printed and
				// "success" is still returned.
				Thread.sleep(2000); 
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return returnMsg;
		}
			

		

	}
}
