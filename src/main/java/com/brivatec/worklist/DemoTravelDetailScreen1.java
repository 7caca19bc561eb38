/*
 * Shows one fixed expense report with five tappable rows and buttons to approve or reject it.
 * onCreate reads the int "Id" extra, fills five header lines from hard-coded HTML, and sets each
 * row to open DemoTravelDetailDetail1 with the same report number and a CaseId from 1 to 5.
 * Approve asks for confirmation, then runs the inner release task. That task shows a blocking
 * progress dialog, waits about two seconds off the UI thread, and on "success" opens
 * DemoTravelApproved. Reject passes the report's fields as String extras to
 * DemoTravelRejectingScreen, and the releaseTask field lets onDestroy cancel a running approval
 * and close its dialog.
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

public class DemoTravelDetailScreen1 extends Activity {

	TextView PurchaseOrder;
	String confirmed;
	BlockedItemDetails itemDetails;
	ImageView itemImage;
	private int Id;
	/**
	 * Set only when the user confirms approval and null until then, which is why onDestroy checks
	 * it before cancelling.
	 */
	private release releaseTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Requires non-null extras holding an int under "Id"; DemoTravelScreen supplies the tapped
		// item's int id.
		Id = getIntent().getExtras().getInt("Id");

		setContentView(R.layout.demo_detail_screen);

		TextView vendorText = (TextView) findViewById(R.id.expense_report);
		TextView poLine = (TextView) findViewById(R.id.requestor);
		TextView desc = (TextView) findViewById(R.id.title);
		TextView POQuantity = (TextView) findViewById(R.id.period);
		TextView InvoiceQuantity = (TextView) findViewById(R.id.total);

		// Html.fromHtml turns the <b> tags into bold spans, so only the value after each label
		// appears bold.
		vendorText.setText(Html.fromHtml("Expense Report: <b>5000089463</b>"));
		poLine.setText(Html.fromHtml("Requester: <b>Alex Doe</b>"));
		desc.setText(Html.fromHtml("Title: <b>SAP Teched</b>"));
		POQuantity.setText(Html.fromHtml("Period: <b>Oct 15,2012 -Oct 18.2012</b>"));
		InvoiceQuantity.setText(Html.fromHtml("Total: <b>$ 3,908.55 USD</b>"));

		RelativeLayout relative1 = (RelativeLayout) findViewById(R.id.relative1);
		RelativeLayout relative2 = (RelativeLayout) findViewById(R.id.relative2);
		RelativeLayout relative3 = (RelativeLayout) findViewById(R.id.relative3);
		RelativeLayout relative4 = (RelativeLayout) findViewById(R.id.relative4);
		RelativeLayout relative5 = (RelativeLayout) findViewById(R.id.relative5);

		relative1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every row passes the same report number as a String "Id"; only CaseId, from 1 to
				// 5, tells the detail screen which row was tapped.
				Intent i = new Intent(DemoTravelDetailScreen1.this, DemoTravelDetailDetail1.class);
				i.putExtra("Id", "5000089463");
				i.putExtra("CaseId", 1);
				startActivity(i);

			}
		});

		relative2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(DemoTravelDetailScreen1.this, DemoTravelDetailDetail1.class);
				i.putExtra("Id", "5000089463");
				i.putExtra("CaseId", 2);
				startActivity(i);
			}
		});

		relative3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(DemoTravelDetailScreen1.this, DemoTravelDetailDetail1.class);
				i.putExtra("Id", "5000089463");
				i.putExtra("CaseId", 3);
				startActivity(i);
			}
		});

		relative4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(DemoTravelDetailScreen1.this, DemoTravelDetailDetail1.class);
				i.putExtra("Id", "5000089463");
				i.putExtra("CaseId", 4);
				startActivity(i);
			}
		});

		relative5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(DemoTravelDetailScreen1.this, DemoTravelDetailDetail1.class);
				i.putExtra("Id", "5000089463");
				i.putExtra("CaseId", 5);
				startActivity(i);
			}
		});

		// release button
		Button releaseButton = (Button) findViewById(R.id.release_button);
		releaseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The "No" choice is a neutral button with an empty handler, so it only closes the
				// dialog; only "Yes" starts any work.
				new AlertDialog.Builder(DemoTravelDetailScreen1.this)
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

										// Stored in the field so onDestroy can reach it;
										// confirming a second time replaces the reference with the
										// newer task.
										releaseTask = new release();
										releaseTask.execute();
									}
								}).create().show();

			}
		});

		Button rejectButton = (Button) findViewById(R.id.reject_button);
		rejectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The rejecting screen reads all five values with getString, so each one is put as
				// a String.
				Intent i = new Intent(DemoTravelDetailScreen1.this, DemoTravelRejectingScreen.class);
				i.putExtra("Id", "5000089463");
				i.putExtra("Requester", "Alex Doe");
				i.putExtra("Title", "SAP TechEd");
				i.putExtra("Period", "Oct 15,2012 - Oct 18,2012");
				i.putExtra("Total", "3,908.55");
				startActivity(i);
			}

		});

	}

	@Override
	protected void onDestroy() {

		// cancel(true) interrupts the sleeping worker, and because the task is then cancelled,
		// AsyncTask calls onCancelled instead of onPostExecute, so no navigation happens and the
		// dialog must be dismissed here.
		if (releaseTask != null) {
			releaseTask.cancel(true);
			releaseTask.dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Runs the approval step; the String it returns decides between opening the approved screen
	 * and showing an error dialog.
	 */
	protected class release extends AsyncTask<Void, Void, String> {

		/**
		 * Replaced in onPreExecute by the dialog that is actually shown; this first instance only
		 * keeps the field non-null before then.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		protected void onPreExecute() {

			// The final true makes the dialog indeterminate, a spinner with no progress value.
			dialog = ProgressDialog.show(DemoTravelDetailScreen1.this, "Operation",
					"\"Approving the Expense Report\"", true);

		}

		protected void onPostExecute(String result) {

			dialog.dismiss();

			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
					DemoTravelDetailScreen1.this);

			// Any result other than "success" (case ignored) is shown word for word as the error
			// message.
			if (result.equalsIgnoreCase("success")) {

				Intent i = new Intent(DemoTravelDetailScreen1.this, DemoTravelApproved.class);
				i.putExtra("shoppingCart", "5000089463");
				// FLAG_ACTIVITY_CLEAR_TOP drops activities stacked above an existing
				// DemoTravelApproved in the task instead of adding another on top.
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

				// Sleeps 2000 ms on the worker thread, so the progress dialog stays up for about
				// two seconds; an interrupt only ends the wait early and the result is still
				// "success".
				Thread.sleep(2000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			return returnMsg;

		}
	}

}
