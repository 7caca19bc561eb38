/*
 * Shows a second fixed expense report and handles approving or rejecting it, with the same flow as
 * DemoTravelDetailScreen1 but its own report number and figures. Rows 1, 2, 4 and 5 open
 * DemoTravelDetailDetail1, while row 3 opens DemoTravelDetailDetail2; each passes the report
 * number and a CaseId from 1 to 5. A confirmed approval starts an untracked release task that
 * waits about two seconds and then opens DemoTravelApproved. The destroyed flag, set in onDestroy,
 * is the only link between the activity's lifetime and that task.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatec.global.BlockedItemDetails;

public class DemoTravelDetailScreen2 extends Activity {
	/**
	 * Written in onDestroy and read in onPostExecute, both on the UI thread; since the task is
	 * never cancelled, this flag is what keeps a late result from touching a finished activity.
	 */
	private boolean destroyed;

	TextView PurchaseOrder;
	String confirmed;
	BlockedItemDetails itemDetails;
	ImageView itemImage;
	private int Id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Requires non-null extras with an int "Id", as DemoTravelScreen sends for any item whose
		// id is not 1.
		Id = getIntent().getExtras().getInt("Id");

		setContentView(R.layout.demo_travel_detail_screen);

		TextView vendorText = (TextView) findViewById(R.id.expense_report);
		TextView poLine = (TextView) findViewById(R.id.requestor);
		TextView desc = (TextView) findViewById(R.id.title);
		TextView POQuantity = (TextView) findViewById(R.id.period);
		TextView InvoiceQuantity = (TextView) findViewById(R.id.total);

		// Html.fromHtml renders the <b> part of each label in bold.
		vendorText.setText(Html.fromHtml("Expense Report: <b>5000389000</b>"));
		poLine.setText(Html.fromHtml("Requester: <b>Sam Roe</b>"));
		desc.setText(Html.fromHtml("Title: <b>Client Workshop</b>"));
		POQuantity.setText(Html.fromHtml("Period: <b>Nov 01,2012 -Nov 11.2012</b>"));
		InvoiceQuantity.setText(Html.fromHtml("Total: <b>$ 6,850 USD</b>"));

		RelativeLayout relative1 = (RelativeLayout) findViewById(R.id.relative1);
		RelativeLayout relative2 = (RelativeLayout) findViewById(R.id.relative2);
		RelativeLayout relative3 = (RelativeLayout) findViewById(R.id.relative3);
		RelativeLayout relative4 = (RelativeLayout) findViewById(R.id.relative4);
		RelativeLayout relative5 = (RelativeLayout) findViewById(R.id.relative5);

		relative1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The report number travels as a String "Id", and CaseId identifies the tapped
				// row.
				Intent i = new Intent(DemoTravelDetailScreen2.this,
						DemoTravelDetailDetail1.class);
				i.putExtra("Id", "5000389000");
				i.putExtra("CaseId", 1);
				startActivity(i);

			}
		});

		relative2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DemoTravelDetailScreen2.this,
						DemoTravelDetailDetail1.class);
				i.putExtra("Id", "5000389000");
				i.putExtra("CaseId", 2);
				startActivity(i);
			}
		});

		relative3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the one row that opens DemoTravelDetailDetail2 rather than
				// DemoTravelDetailDetail1.
				Intent i = new Intent(DemoTravelDetailScreen2.this,
						DemoTravelDetailDetail2.class);
				i.putExtra("Id", "5000389000");
				i.putExtra("CaseId", 3);
				startActivity(i);
			}
		});

		relative4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DemoTravelDetailScreen2.this,
						DemoTravelDetailDetail1.class);
				i.putExtra("Id", "5000389000");
				i.putExtra("CaseId", 4);
				startActivity(i);
			}
		});

		relative5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DemoTravelDetailScreen2.this,
						DemoTravelDetailDetail1.class);
				i.putExtra("Id", "5000389000");
				i.putExtra("CaseId", 5);
				startActivity(i);
			}
		});

		// release button
		Button releaseButton = (Button) findViewById(R.id.release_button);
		releaseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// "No" is a neutral button with an empty handler, so it only closes the dialog.
				new AlertDialog.Builder(DemoTravelDetailScreen2.this)
						.setTitle("Approve Expense Report")
						.setMessage("Are you sure you want to approve this Expense Report?")
						.setNeutralButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

									}
								})
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

										// The task is not stored, so it always runs to the end;
										// onPostExecute relies on the destroyed flag instead of on
										// cancellation.
										new release().execute();
									}
								}).create().show();

			}
		});

		Button rejectButton = (Button) findViewById(R.id.reject_button);
		rejectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(DemoTravelDetailScreen2.this,
						DemoTravelRejectingScreen.class);
				i.putExtra("Id", "5000389000");
				i.putExtra("Requester", "Sam Roe");
				i.putExtra("Title", "Client Workshop");
				i.putExtra("Period", "Nov 01,2012 - Nov 11,2012");
				i.putExtra("Total", "6,850 USD");
				startActivity(i);
			}

		});

	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy() so that any onPostExecute arriving after this point sees
		// it.
		destroyed = true;
		super.onDestroy();
	}

	protected class release extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		protected void onPreExecute() {

			dialog = ProgressDialog.show(DemoTravelDetailScreen2.this, "Operation",
					"\"Approving the Expense Report\"", true);

		}

		protected void onPostExecute(String result) {
			// Returns before dismissing the dialog or starting any activity once the screen has
			// been destroyed.
			if (destroyed) {
				return;
			}

			dialog.dismiss();

			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
					DemoTravelDetailScreen2.this);

			// Anything other than "success" (case ignored) is shown verbatim in an error dialog.
			if (result.equalsIgnoreCase("success")) {

				Intent i = new Intent(DemoTravelDetailScreen2.this, DemoTravelApproved.class);
				i.putExtra("shoppingCart", "5000389000");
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

				// Keeps the progress dialog visible for about two seconds; an interrupt only
				// shortens the wait and still yields "success".
				Thread.sleep(2000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			return returnMsg;

		}
	}

}
