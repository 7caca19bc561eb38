/*
 * Shows a substitution's details taken from the launching intent, lets the user pick new start and
 * end dates, and submits a substitution for them in the background. Two date pickers store the
 * chosen day in mYear/mMonth/mDay and mYear1/mMonth1/mDay1 and write it into the two EditTexts as
 * M/d/yyyy text. The assign button parses both texts strictly and starts AssignWithNewDates only
 * when the start is strictly before the end. That task re-reads the same texts, converts them and
 * calls SubstituteModel with the session's user name. Its result string picks a success or error
 * dialog, unless the activity was destroyed meanwhile.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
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

import java.lang.Thread.UncaughtExceptionHandler;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PastSubstitutionDetails extends Activity {
	/**
	 * Set in onDestroy and checked in onPostExecute, so a task that finishes after the screen is
	 * gone leaves its dialogs alone.
	 */
	private boolean destroyed;
	
	// Data passed from the previous screen
		private String substitutesName;
		private String substitutesUserName;
		private String positionCompany;
		private String email;
		private String fromDate;
		private String toDate;
		private String phone;
		
		SessionManager session;
	

	EditText fromDatetext;
	EditText toDatetext;
	
	/**
	 * Day chosen for the from-date; the month is zero-based, as Calendar and DatePicker report it.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Same for the to-date picker.
	 */
	private int mYear1, mMonth1, mDay1;
	/**
	 * Ids passed to showDialog and resolved in onCreateDialog, one per picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	/**
	 * Epoch milliseconds of the parsed start and end, written in doInBackground and turned into
	 * java.sql.Date there.
	 */
	long t1, t2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_past_substitution_details);
		
		session = new SessionManager(getApplicationContext());
		
		System.out.println("Substitute details");

		// The handler is process-wide, so an uncaught exception on any thread ends the whole
		// process at once rather than showing the system crash dialog.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {

				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with them.
		Bundle bundle = getIntent().getExtras();
		substitutesName = bundle.getString("substitutesName");
		substitutesUserName = bundle.getString("substitutesUserName");
		positionCompany = bundle.getString("positionCompany");
		email = bundle.getString("email");
		fromDate = bundle.getString("fromDate");
		toDate = bundle.getString("toDate");
		System.out.println("Bundle data retrieved");
		
		TextView substitutesNameText = (TextView) findViewById(R.id.substitute_name_detail_screen);
		TextView positionCompanyText = (TextView) findViewById(R.id.substitute_position_detail_screen);
		TextView phoneText = (TextView) findViewById(R.id.phone_detail_screen);
		final TextView emailText = (TextView) findViewById(R.id.email_detail_screen);
		TextView fromDateText = (TextView) findViewById(R.id.from_to_detail_screen);
		
		substitutesNameText.setText(substitutesName);
		positionCompanyText.setText(positionCompany);
		
		// The underlined label is also the source the click handler reads the address back from.
		SpannableString content = new SpannableString("Email: " + email);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		
		emailText.setText(content);		
		emailText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (email != null) {
					emailText.setTextColor(Color.BLUE);
					String str = emailText.getText().toString();
					// The label has a single space before the address, so the text after the last
					// space is the address itself.
					String lastWord = str.substring(str.lastIndexOf(" ")+1);
					
					// The local name shadows the email field inside this block; the message/rfc822
					// type makes the chooser offer mail apps.
					Intent email = new Intent(Intent.ACTION_SEND);
					email.putExtra(Intent.EXTRA_EMAIL, new String[]{ lastWord });
					email.setType("message/rfc822");
					
					startActivity(Intent.createChooser(email, "Complete action using"));
					
					
				}
				
			}
		
			
		});
		
		fromDateText.setText("From " + fromDate + " - " + toDate );
		
		
	
		fromDatetext = (EditText) findViewById(R.id.from_date);
		toDatetext = (EditText) findViewById(R.id.to_date);

		// get the current date
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mYear1 = c.get(Calendar.YEAR);
		
		mMonth = c.get(Calendar.MONTH);
		mMonth1 = c.get(Calendar.MONTH);
		
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);

			fromDatetext.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					
						// Returning false lets the EditText go on handling the touch normally
						// after the picker is requested.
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

			@Override
			public void onClick(View v) {
				if (fromDatetext.length()!= 0 && toDatetext.length() != 0){
					String endDate = toDatetext.getText().toString();
				String startDate = fromDatetext.getText().toString();
				/* check date */
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				// Non-lenient parsing rejects out-of-range parts such as month 13 instead of
				// rolling them into the next year, and the catch below stops on the first bad
				// field.
				sdf.setLenient(false);
				Date dateFrom = null, dateTo = null;

				try {
					dateFrom = sdf.parse(startDate);
					dateTo = sdf.parse(endDate);
				} catch (ParseException e1) {
					Toast.makeText(getApplicationContext(), "Error in parsing dates", Toast.LENGTH_SHORT).show();
					return;
				}

				// compareTo below zero means strictly earlier, so equal start and end dates fall
				// to the toast below.
				if (dateFrom.compareTo(dateTo) < 0) {
					
					new AssignWithNewDates().execute();

				} else {
					
					Toast.makeText(getApplicationContext(), "From Date should be less than To Date", Toast.LENGTH_SHORT).show();
					
				}}
				else{
					
					Toast.makeText(getApplicationContext(), "Fill date fields", Toast.LENGTH_SHORT).show();
					
				}

			}
		});
		
		
		
		
	}
	
	/**
	 * Stores the picked from-date and rewrites the from field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	/**
	 * Stores the picked to-date and rewrites the to field.
	 */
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
	 * The framework calls this the first time showDialog is used with each id and reuses that
	 * dialog afterwards, so the initial date comes from the fields at that first call.
	 */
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

	private void updateDisplay() {

		// monthOfYear is zero-based, so 1 is added: index 0 with day 7 is shown as 1/7/ followed
		// by the year, which matches the MM/dd/yyyy parse.
		fromDatetext.setText(new StringBuilder().append(mMonth + 1).append("/")
				.append(mDay).append("/").append(mYear));
	}

	private void updateDisplay1() {
		toDatetext.setText(new StringBuilder().append(mMonth1 + 1).append("/")
				.append(mDay1).append("/").append(mYear1));

	}
	
	/**
	 * True only when the mobile or Wi-Fi network reports CONNECTED; either NetworkInfo can be null
	 * when the device lacks that network type. The else-if branch is empty, so every other state
	 * returns false.
	 */
	public final boolean isInternetOn() {
		boolean bInternet = false;
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)||(wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
			bInternet = true;
		} else if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.DISCONNECTED)|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.DISCONNECTED)) {
		}

		return bInternet;
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	protected class AssignWithNewDates extends AsyncTask<Void, Void, String> {
		/**
		 * onPreExecute replaces this with the dialog from ProgressDialog.show, and that shown
		 * instance is the one dismissed in onPostExecute.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		protected void onPreExecute() {

			dialog = ProgressDialog.show(PastSubstitutionDetails.this, "Loading",
					"\"Update in progress\"", true);

		}

		@Override
		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}

			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(PastSubstitutionDetails.this);

			// result is either "success" or the error text built in doInBackground.
			if (result.equalsIgnoreCase("success")) {
				builder.setTitle("Success")
						.setMessage("Substitute was added")
						.setPositiveButton("OK", new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// OK reports RESULT_OK with an empty intent to the caller; the
								// screen itself stays open.
								Intent i = new Intent();
								setResult(RESULT_OK, i);
								
							}
						}).setOnCancelListener(new OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
							}
						}).create().show();

			} else {

				builder.setTitle("ERROR !")
						.setMessage(result)
						.setPositiveButton("OK", new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
			}

		}

		@Override
		protected String doInBackground(Void... params) {

			String returnMsg = "success";

			// The texts are read again here; the button handler has already checked them with a
			// strict parser.
			String endDate = toDatetext.getText().toString();
			String startDate = fromDatetext.getText().toString();
			
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
			
			HashMap<String, String> user = session.getUserDetails();
	    	
	    	String userName = user.get("user_name");

			try {

				Date today = formatter.parse(startDate);
				Date today1 = formatter.parse(endDate);

				t1 = today.getTime();
				t2 = today1.getTime();
			} catch (ParseException e1) {

				e1.printStackTrace();
			}

			// java.sql.Date.toString gives yyyy-mm-dd, which is the form handed to setSubstitute.
			java.sql.Date begda = new java.sql.Date(t1);
			java.sql.Date endda = new java.sql.Date(t2);

			try {

				// Check if internet is available
				if (!isInternetOn()) {
					return "No connection";
				}
				// Setup, endpoint lookup and the update call run in this order on the same model
				// instance.
				SubstituteModel substituteModel = new SubstituteModel(getApplicationContext());
				substituteModel.initialiseSDMObjects();
				substituteModel.getEndPointURLs();
				substituteModel.setSubstitute(userName, substitutesUserName, substitutesName, begda.toString(), endda.toString());

			} catch (Exception e) {

				// The class name is used when the message is null, so onPostExecute always
				// receives a non-null string to compare.
				returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();

			} catch (ExceptionInInitializerError e) {
				returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}

			return returnMsg;

		}

		

	}

}
