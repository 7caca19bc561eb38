/*
 * Shows one past substitute, looked up with SubstituteItemDetails.getItemById from the "Id" extra,
 * and lets the user pick a new from and to date with two date picker dialogs. The assign button
 * checks that both fields are filled, parse and give a from date strictly before the to date, then
 * runs AssignWithNewDates behind a progress dialog. When the user confirms the success alert, the
 * item's date text is rewritten and passed to upDateItem, and DemoEmailPastSubstitutes opens with
 * the dates and the cached email and phone. Each picker writes into its own year, month and day
 * fields, and each EditText is filled from those fields.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatec.global.SubstituteItemDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen name : PastSubstitutionsDetails Class Description - Details of all
 * past substitutions
 * 
 */
public class DemoPastSubstitutionsDetail extends Activity {
	/**
	 * Set in onDestroy so that AssignWithNewDates.onPostExecute returns before showing any dialog
	 * on a destroyed activity.
	 */
	private boolean destroyed;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog. DATE_DIALOG_ID is the from-date
	 * picker and DATE_DIALOG_ID1 is the to-date picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	private String phone, substitutesName, positionCompany, email, Date;
	/**
	 * The fields without a 1 hold the from-date picker's values and the fields with a 1 hold the
	 * to-date picker's. Months are 0-based, as in Calendar.
	 */
	private int mYear, mYear1;
	private int mMonth, mMonth1;
	private int mDay, mDay1;
	private int Id;
	TextView substitutesNameText;
	ImageView itemImage;
	SubstituteItemDetails itemDetails;
	EditText fromDatetext, toDatetext;
	long t1, t2;
	/**
	 * Copied from the item in onCreate and forwarded as the "Email" and "Phone" extras to the
	 * email screen.
	 */
	String emailGlobal, phoneGlobal ;

	private int imageNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_past_substitute_details);

		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});

		// Bundle.getInt returns 0 when the "Id" key is absent.
		Id = getIntent().getExtras().getInt("Id");


		substitutesNameText = (TextView) findViewById(R.id.substitute_name_detail_screen);
		TextView positionCompanyText = (TextView) findViewById(R.id.substitute_position_detail_screen);
		TextView phoneText = (TextView) findViewById(R.id.phone_detail_screen);
		TextView emailText = (TextView) findViewById(R.id.email_detail_screen);
		TextView fromDateText = (TextView) findViewById(R.id.from_to_detail_screen);
		itemImage = (ImageView) findViewById(R.id.list_image);

		// Image numbers start at 1, so number 1 selects index 0 (p1) and number 3 selects index 2
		// (p2). Only numbers 1 to 6 fit the six entries, and any other number throws
		// ArrayIndexOutOfBoundsException.
		Integer[] imgid1 = { R.drawable.p1, R.drawable.bb2, R.drawable.p2, R.drawable.bb5, R.drawable.bb1,
				R.drawable.bb4 };

		itemDetails = SubstituteItemDetails.getItemById(Id);

		itemImage.setImageResource(imgid1[itemDetails.getImageNumber() - 1]);
		substitutesNameText.setText(itemDetails.getName());
		positionCompanyText.setText(itemDetails.getDesignation());
		phoneText.setText("Phone:" + itemDetails.getphone());
		emailGlobal = itemDetails.getEmail();
		phoneGlobal = itemDetails.getphone();
		emailText.setText("Email: " + itemDetails.getEmail());
		fromDateText.setText(itemDetails.getDates());

		fromDatetext = (EditText) findViewById(R.id.from_date);
		toDatetext = (EditText) findViewById(R.id.to_date);

		/* get the current date */
		final Calendar c = Calendar.getInstance();
		// Both pickers start on today's date until the user sets one.
		mYear = c.get(Calendar.YEAR);
		mYear1 = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mMonth1 = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);

		/* add a touch listener to the fromDate edit box. */
		fromDatetext.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText handle the touch as well. A dialog shown with
				// showDialog is created by onCreateDialog only the first time and is reused after
				// that, so it reopens on the date picked last.
				showDialog(DATE_DIALOG_ID);
				return false;
			}
		});

		/* add a touch listener to the toDate edit box. */
		toDatetext.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID1);
				return false;
			}
		});

		Button newDateAssignButton = (Button) findViewById(R.id.new_date_assign);
		newDateAssignButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty field stops the flow with a toast before any date parsing.
				if (fromDatetext.length() == 0 || toDatetext.length() == 0) {
					Toast.makeText(getApplicationContext(), "Fill all the fields", Toast.LENGTH_SHORT).show();
				} else {
					String endDate = toDatetext.getText().toString();
					String startDate = fromDatetext.getText().toString();

					// Dates must match MM/dd/yyyy, the form the pickers write. The parser is not
					// lenient, so a typed value such as 13/01/2013 fails instead of rolling over
					// to 01/01/2014.
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					sdf.setLenient(false);
					Date start = null;
					Date end = null;
					try {
						start = sdf.parse(startDate);
						end = sdf.parse(endDate);
					} catch (ParseException e) {
						Toast.makeText(DemoPastSubstitutionsDetail.this.getApplicationContext(),
								"Error in parsing dates", Toast.LENGTH_SHORT).show();
						return;
					}
					// The check is strict, so equal dates fail, for example 01/10/2013 to
					// 01/10/2013 gives compareTo 0 and shows the toast.
					if (start.compareTo(end) < 0)
						new AssignWithNewDates().execute();
					else
						Toast.makeText(DemoPastSubstitutionsDetail.this.getApplicationContext(),
								"From Date should be less than To Date", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/* the callback received when the user "sets" the date in the dialog */
	private android.app.DatePickerDialog.OnDateSetListener mDateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Stores the picked from-date and writes it into the from field through updateDisplay.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();

		}
	};

	private android.app.DatePickerDialog.OnDateSetListener mDateSetListener1 = new android.app.DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year1, int monthOfYear1, int dayOfMonth1) {

			// Stores the picked to-date and writes it into the to field through updateDisplay1.
			mYear1 = year1;
			mMonth1 = monthOfYear1;
			mDay1 = dayOfMonth1;
			updateDisplay1();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any other id returns null.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		case DATE_DIALOG_ID1:
			return new DatePickerDialog(this, mDateSetListener1, mYear1, mMonth1, mDay1);

		}
		return null;
	}

	private void updateDisplay() {
		// Numbers are not zero-padded, for example mMonth 0, mDay 5 and mYear 2013 produce
		// "1/5/2013".
		fromDatetext.setText(new StringBuilder()
		// Month is 0 based so add 1
				.append(mMonth + 1).append("/").append(mDay).append("/").append(mYear));

	}

	private void updateDisplay1() {
		toDatetext.setText(new StringBuilder()
		// Month is 0 based so add 1
				.append(mMonth1 + 1).append("/").append(mDay1).append("/").append(mYear1));

	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	protected class AssignWithNewDates extends AsyncTask<Void, Void, String> {
		/**
		 * This initial dialog is replaced in onPreExecute by the shown one that onPostExecute
		 * dismisses.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPreExecute() {

			dialog = ProgressDialog.show(DemoPastSubstitutionsDetail.this, "Operation", "\"Adding the substitute\"",
					true);

		}

		@Override
		protected void onPostExecute(String result) {
			// Returning here skips the dismiss and the alert once the activity is destroyed.
			if (destroyed) {
				return;
			}

			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(DemoPastSubstitutionsDetail.this);

			// Any result other than "success", ignoring case, is shown as the error message.
			if (result.equalsIgnoreCase("success")) {
				builder.setTitle("Success").setMessage("Substitute was added")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Only the OK button commits the change. The text takes the form "From
						// 01/10/2013 - 01/20/2013", with the trimmed field values and spaces
						// around the dash.
						itemDetails.setDates("From " + fromDatetext.getText().toString().trim() + " - "
								+ toDatetext.getText().toString().trim());
						SubstituteItemDetails.upDateItem(itemDetails);

						// CLEAR_TOP finishes any activities above an existing email screen
						// instance. The trimmed dates go with it, together with the contact
						// details cached in onCreate.
						Intent i = new Intent(DemoPastSubstitutionsDetail.this, DemoEmailPastSubstitutes.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("fromDate", fromDatetext.getText().toString().trim());
						i.putExtra("toDate", toDatetext.getText().toString().trim());
						i.putExtra("Email", emailGlobal);
						i.putExtra("Phone", phoneGlobal);
						startActivity(i);


					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				}).create().show();
			} else {
				builder.setTitle("ERROR !").setMessage(result)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				}).create().show();

			}

		}

		@Override
		protected String doInBackground(Void... params) {
			// returnMsg is never reassigned, so the task returns "success" after the three-second
			// sleep, even when it is interrupted.
			String returnMsg = "success";
			try {


				Thread.sleep(3000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			return returnMsg;

		}

	}
}
