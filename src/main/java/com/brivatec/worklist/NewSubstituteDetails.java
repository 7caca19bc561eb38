/*
 * Shows one substitute's contact details from the launching intent and lets the user assign that
 * substitute for a from–to date range. Each date field opens its own date picker. The picked
 * values are kept in two sets of year, month and day fields and written back into the fields as
 * month/day/year text. The assign button checks that both fields parse and that the from date is
 * earlier, then runs AssignWithNewDates. That task reparses the text, checks connectivity and
 * sends the range through SubstituteModel off the main thread. The result string drives a success
 * or error alert, which is skipped once the activity has been destroyed.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatec.global.SessionManager;
import com.brivatec.odata.SubstituteModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NewSubstituteDetails extends Activity {
	/**
	 * Set in onDestroy and read in AssignWithNewDates.onPostExecute, so a task that finishes after
	 * the screen is gone shows no dialogs.
	 */
	private boolean destroyed;

	/**
	 * Copied from the intent extras in onCreate; substitutesUserName and substitutesName are later
	 * sent to setSubstitute.
	 */
	private String substitutesName, substitutesUserName, positionCompany,
			phone, email;

	SessionManager session;
	/**
	 * mYear, mMonth and mDay back the from-date picker, and the fields ending in 1 back the
	 * to-date picker. Months are 0-based, as Calendar and DatePicker use them.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mYear1;
	private int mMonth1;
	private int mDay1;
	/**
	 * Millisecond times of the parsed from and to dates, written in doInBackground and then turned
	 * into java.sql.Date values.
	 */
	long t1, t2;
	EditText fromDatetext;
	EditText toDatetext;

	/**
	 * This is called when the activity is first created.
	 */

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_substitute_detail);
		session = new SessionManager(getApplicationContext());

		// Installs a process-wide default handler: an uncaught exception on any thread without its
		// own handler kills the process and exits, so no system crash dialog appears.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});

		// getExtras returns null when the launching intent carries no extras, so this screen must
		// be started with the five string extras read below.
		Bundle bundle = getIntent().getExtras();
		substitutesName = bundle.getString("substitutesName");
		substitutesUserName = bundle.getString("substitutesUserName");
		positionCompany = bundle.getString("positionCompany");
		phone = bundle.getString("phone");
		email = bundle.getString("email");

		TextView substitutesNameText = (TextView) findViewById(R.id.substitute_name_detail_screen);
		TextView positionCompanyText = (TextView) findViewById(R.id.substitute_position_detail_screen);
		TextView phoneText = (TextView) findViewById(R.id.phone_detail_screen);
		final TextView emailText = (TextView) findViewById(R.id.email_detail_screen);

		substitutesNameText.setText(substitutesName);
		positionCompanyText.setText(positionCompany);
		phoneText.setText("Phone: " + phone);

		emailText.setText("Email: ");
		// The underline covers the whole "Email: " prefix plus the address, which marks the line
		// as tappable.
		SpannableString content = new SpannableString("Email: " + email);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		emailText.setText(content);

		emailText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The null test reads the email field; the local Intent declared below shadows
				// that name only from its declaration onward.
				if (email != null) {

					emailText.setTextColor(Color.BLUE);
					String to = emailText.getText().toString();
					// Takes the text after the last space as the recipient, so "Email: " followed
					// by the address yields just the address.
					final String lastWord = to.substring(to
							.lastIndexOf(" ") + 1);
					Intent email = new Intent(Intent.ACTION_SEND);
					email.putExtra(Intent.EXTRA_EMAIL, new String[] { lastWord });
					// The message/rfc822 type limits the chooser to apps that handle mail
					// messages.
					email.setType("message/rfc822");
					startActivity(Intent.createChooser(email,
							"Complete action using"));
				}
			}
		});

		fromDatetext = (EditText) findViewById(R.id.from_date);
		toDatetext = (EditText) findViewById(R.id.to_date);

		// get the current date
		final Calendar c = Calendar.getInstance();
		// Both pickers start at today's date.
		mYear = c.get(Calendar.YEAR);
		mYear1 = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mMonth1 = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);

		fromDatetext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText still handle the touch itself.
				showDialog(DATE_DIALOG_ID);
				return false;
			}
		});

		toDatetext.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID1);
				return false;
			}
		});

		Button newDateAssignButton = (Button) findViewById(R.id.new_date_assign);
		newDateAssignButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Only the text length is checked here; the content is validated by the parse
				// below.
				if (fromDatetext.length() != 0 && toDatetext.length() != 0) {
					String endDate = toDatetext.getText().toString();
					String startDate = fromDatetext.getText().toString();

					// Matches the month/day/year text written by updateDisplay; unpadded values such
					// as "3/5/..." parse too, while an out-of-range month or day fails.
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					// Non-lenient parsing rejects values such as month 13 instead of rolling them
					// into the next year.
					sdf.setLenient(false);
					Date start = null, end = null;
					try {
						start = sdf.parse(startDate);
						end = sdf.parse(endDate);
					} catch (ParseException e) {
						Toast.makeText(getApplicationContext(),
								"Error in parsing dates", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					// The from date must be strictly before the to date; equal dates show the
					// error toast.
					if (start.compareTo(end) < 0) {
						new AssignWithNewDates().execute();
					} else {
						Toast.makeText(getApplicationContext(),
								"From Date should be less than To Date",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Fill date fields",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;

	/**
	 * The Activity calls this the first time showDialog runs with an id. Id 0 builds the from
	 * picker, id 1 builds the to picker, and any other id returns null. Each picker starts at the
	 * date held in its fields when it is built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		case DATE_DIALOG_ID1:
			return new DatePickerDialog(this, mDateSetListener1, mYear1,
					mMonth1, mDay1);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Stores the picked values so the field text follows the choice.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year1, int monthOfYear1,
				int dayOfMonth1) {
			mYear1 = year1;
			mMonth1 = monthOfYear1;
			mDay1 = dayOfMonth1;
			updateDisplay1();
		}
	};

	/**
	 * Writes month/day/year without zero padding. For example, a picker month of 11 and day 5
	 * becomes "12/5/" followed by the year, which the assign check then parses with MM/dd/yyyy.
	 */
	private void updateDisplay() {
		fromDatetext.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mMonth + 1).append("/").append(mDay).append("/")
				.append(mYear));
	}

	private void updateDisplay1() {
		toDatetext.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mMonth1 + 1).append("/").append(mDay1).append("/")
				.append(mYear1));
	}

	/**
	 * Returns true only when the mobile or Wi-Fi network reports CONNECTED; the DISCONNECTED
	 * branch and every other state return false. getNetworkInfo can return null for a network type
	 * the device lacks, hence the null checks.
	 */
	public final boolean isInternetOn() {

		// get Connectivity Manager object to check connection
		@SuppressWarnings("static-access")
		ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

		// Check for network connections
		if ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
				|| (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
			// if connected with internet
			return true;

		} else if ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED)
				|| (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED)) {
			return false;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Runs the assignment off the main thread. onPreExecute shows a progress dialog,
	 * doInBackground returns "success" or an error text, and onPostExecute turns that text into an
	 * alert.
	 */
	protected class AssignWithNewDates extends AsyncTask<Void, Void, String> {

		/**
		 * onPreExecute replaces this with the dialog that ProgressDialog.show creates and shows,
		 * and onPostExecute dismisses that one.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(NewSubstituteDetails.this, "Loading",
					"\"Update in progress\"", true);
		}

		@Override
		protected void onPostExecute(String result) {
			// Once the activity is destroyed, neither the dismiss nor the alert runs, since
			// dialogs can no longer attach to its window.
			if (destroyed) {
				return;
			}
			dialog.dismiss();

			AlertDialog.Builder builder = new AlertDialog.Builder(
					NewSubstituteDetails.this);
			// Only the word "success", in any letter case, counts as success; "No connection" or
			// an exception message goes to the error alert.
			if (result.equalsIgnoreCase("success")) {
				builder.setTitle("Success")
						.setMessage("Substitute was added")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {

									}
								}).create().show();

			} else {
				builder.setTitle("ERROR !")
						.setMessage(result)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create().show();
			}

		}

		@Override
		protected String doInBackground(Void... params) {

			String returnMsg = "success";
			String endDate = toDatetext.getText().toString();
			String startDate = fromDatetext.getText().toString();

			final SimpleDateFormat formatter = new SimpleDateFormat(
					"MM/dd/yyyy");

			// Reads the logged-in user's name from the session's details map under "user_name"; it
			// is the first argument passed to setSubstitute.
			String userName = session.getUserDetails().get(
					"user_name");

			try {
				Date today = formatter.parse(startDate);
				Date today1 = formatter.parse(endDate);

				t1 = today.getTime();
				t2 = today1.getTime();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			// java.sql.Date.toString gives yyyy-mm-dd, so the range reaches setSubstitute in that
			// form rather than as the month/day/year field text.
			java.sql.Date startSqlDt = new java.sql.Date(t1);
			java.sql.Date endSqlDt = new java.sql.Date(t2);

			try {

				// With no connection the task returns before SubstituteModel is built.
				if (!isInternetOn()) {
					return "No connection";
				}
				// The three calls run in this order: initialise the objects, load the endpoint
				// URLs, then send the substitute record.
				SubstituteModel substituteModel = new SubstituteModel(getApplicationContext());
				substituteModel.initialiseSDMObjects();
				substituteModel.getEndPointURLs();
				substituteModel.setSubstitute(userName, substitutesUserName, substitutesName, startSqlDt.toString(), endSqlDt.toString());

			} catch (Exception ex) {
				// Any exception becomes the returned text, using its message or its toString when
				// the message is null, so onPostExecute shows it in the error alert.
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			} catch (ExceptionInInitializerError exc) {
				// ExceptionInInitializerError is an Error, not an Exception, so it needs its own
				// catch to become the result text as well.
				returnMsg = exc.getMessage() != null ? exc.getMessage() : exc.toString();
			}
			return returnMsg;
		}

	}

}
