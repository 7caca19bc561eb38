/*
 * Shows the expense report passed in as String extras and rejects it when the button is tapped.
 * onCreate copies Id, Requester, Title, Period and Total from either detail screen into five
 * bold-valued lines and keeps the report number in exp. Each tap starts a release task that shows
 * a progress dialog, waits about two seconds, and on "success" opens DemoTravelRejected with exp
 * as "shoppingCart". The destroyed flag set in onDestroy stops onPostExecute from acting after the
 * screen is gone.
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

public class DemoTravelRejectingScreen extends Activity {
	/**
	 * Written in onDestroy and checked in onPostExecute, both on the UI thread; the task is never
	 * cancelled, so this flag is what guards it.
	 */
	private boolean destroyed;

	/**
	 * The report number, kept as a field because onPostExecute forwards it to the rejected screen.
	 */
	String exp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_travel_rejecting_screen);

		// Every value is read with getString, which matches the String extras both detail screens
		// put; a missing key shows as "null" in its line.
		Bundle bundle = getIntent().getExtras();
		exp = bundle.getString("Id");
		String Requester = bundle.getString("Requester");
		String Title = bundle.getString("Title");
		String Period = bundle.getString("Period");
		String Total = bundle.getString("Total");

		TextView purchase_Order = (TextView) findViewById(R.id.purchase_order);
		TextView vendorText = (TextView) findViewById(R.id.vendor);
		TextView total = (TextView) findViewById(R.id.purchase_order2);
		TextView period = (TextView) findViewById(R.id.purchase_orde3);
		TextView title = (TextView) findViewById(R.id.purchase_order4);

		purchase_Order.setText(Html.fromHtml("Expense Report: <b>" + exp + "</b>"));
		vendorText.setText(Html.fromHtml("Requester: <b>" + Requester + "</b>"));

		total.setText(Html.fromHtml("Title: <b>" + Title + "</b>"));
		period.setText(Html.fromHtml("Period: <b>" + Period + "</b>"));
		// The view held in title receives the Total line and total receives Title, so the label
		// text, not the variable name, identifies each line.
		title.setText(Html.fromHtml("Total: <b>" + Total + "</b>"));

		Button reject = (Button) findViewById(R.id.reject_button);
		reject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike approval, there is no confirmation here, and each tap starts a new task
				// with its own progress dialog.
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

		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		protected void onPreExecute() {

			dialog = ProgressDialog.show(DemoTravelRejectingScreen.this, "Operation",
					"\"Rejecting the Expense Report\"", true);

		}

		protected void onPostExecute(String result) {
			// Skips both dismissing the dialog and navigating once onDestroy has run.
			if (destroyed) {
				return;
			}

			dialog.dismiss();

			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
					DemoTravelRejectingScreen.this);

			if (result.equalsIgnoreCase("success")) {

				Intent i = new Intent(DemoTravelRejectingScreen.this, DemoTravelRejected.class);
				// Forwarded under "shoppingCart", the key DemoTravelRejected reads.
				i.putExtra("shoppingCart", exp);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {

				builder.setTitle("ERROR !").setMessage(result)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create().show();
			}

		}

		@Override
		protected String doInBackground(Void... params) {

			String returnMsg = "success";

			try {

				// Holds the progress dialog up for about two seconds; an interrupt only ends the
				// wait early and the result stays "success".
				Thread.sleep(2000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			return returnMsg;

		}
	}

}
