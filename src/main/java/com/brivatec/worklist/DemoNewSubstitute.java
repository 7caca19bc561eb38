/*
 * Lets the user pick one substitute by typing a name prefix into a search box over a fixed
 * in-memory list, choose From and To dates through two date picker dialogs, and then assign that
 * substitute for the date range. The search TextWatcher fills the parallel *_sort lists and the
 * Subname, Desig, Phone, Email and Image fields. The assign button's checks and the success dialog
 * later read those values, so a search must run before assigning. After the checks pass,
 * AssignWithNewDates runs a simulated three-second update, stores a SubstituteItemDetails record
 * and opens DemoEmailPastSubstitutes.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatec.global.SubstituteItemDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DemoNewSubstitute extends Activity {
	/**
	 * Set in onDestroy and checked in onPostExecute, so a task that finishes after the activity is
	 * gone does not touch its dialogs.
	 */
	private boolean destroyed;

	String flag = "";

	/**
	 * These five arrays are parallel: index i of text, desig, phone, email and image all describe
	 * the same person. The search loop runs to text.length and indexes the others with the same i,
	 * so all five must keep the same length.
	 */
	String[] text ={ "Avery Dana", "Blake Jordan"};
	String[] desig = { "Marketing Manager", "Associate Engineer" };
	String[] phone = { "Phone: +15550100001", "Phone: +15550100002" };
	String[] email = { "Email: substitute@company.example", "Email: substitute@company.example"};
	/**
	 * These hold the first match of the latest search, with the "Phone: " and "Email: " labels
	 * stripped. Image instead holds the index of the last match in the loop. The success dialog
	 * reads all of them.
	 */
	String Subname, Desig, Phone, Email;
	int Image;

	int[] image ={ R.drawable.bb1, R.drawable.bb4};

	long t1, t2;
	
	EditText edittext;
	ListView listview;
	/**
	 * Length of the raw, untrimmed search text. Zero means no filter was typed, and the assign
	 * button then refuses to proceed.
	 */
	int textlength = 0;
	String search;

	/**
	 * Raw lists that the search refills together in the same order. The ArrayList adapter
	 * constructor casts image entries back to Integer and the rest to String.
	 */
	ArrayList text_sort = new ArrayList();
	ArrayList image_sort = new ArrayList();
	ArrayList desig_sort = new ArrayList();
	ArrayList phone_sort = new ArrayList();
	ArrayList email_sort = new ArrayList();

	/**
	 * Picker state: the unsuffixed fields belong to the From date and the "1" fields to the To
	 * date. Months are zero-based as in Calendar.
	 */
	private int mYear, mYear1;
	private int mMonth, mMonth1;
	private int mDay, mDay1;

	/**
	 * Ids passed to showDialog by the touch listeners and switched on in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;

	EditText toDatetext;
	EditText fromDatetext;
	SubstituteItemDetails itemDetails;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_new_substitute);
		
		//hide the key-board from the beginning
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// search field and result list from the layout
		edittext = (EditText) findViewById(R.id.EditText01);
		listview = (ListView) findViewById(R.id.ListView01);

		//starting the list of text
		listview.setAdapter(new MyCustomAdapter(text,image, desig, phone, email));
	

		// Refilters on every edit by comparing the typed text, ignoring case, with the start of
		// each name. For example, "av" has length 2, matches the first two letters of "Avery Dana"
		// only, and leaves one row in the list.
		edittext.addTextChangedListener (new TextWatcher() {
			//after the text is changed in the search bar the list is filtered
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// The trimmed, lowercased copy is used only by the assign button's first-letter
				// check. The matching below uses the untrimmed text.
				search = edittext.getText().toString().trim();
				search = search.toLowerCase();
				// Untrimmed length, so a leading space makes the prefix comparison fail for every
				// name.
				textlength = edittext.getText().length();
				// All five lists are emptied before each pass, so the results reflect only the
				// current text.
				text_sort.clear();
				image_sort.clear();
				phone_sort.clear();
				email_sort.clear();
				desig_sort.clear();
				for (int i = 0; i < text.length; i++) {
					// Skips names shorter than the typed text, which also keeps subSequence from
					// running past the end of the name.
					if (textlength <= text[i].length()) {
						if (edittext.getText()
								.toString()
								.equalsIgnoreCase(
										(String) text[i].subSequence(0,
												textlength))) {
							flag = "true";
							text_sort.add(text[i]);
							image_sort.add(image[i]);
							email_sort.add(email[i]);
							phone_sort.add(phone[i]);
							desig_sort.add(desig[i]);
							// Index 0 is re-read on each match, so these fields end up holding the
							// first match while Image = i ends at the last match. With empty text
							// every name matches: Subname becomes "Avery Dana" and Image becomes
							// 1.
							Subname = text_sort.get(0).toString();
							Desig = desig_sort.get(0).toString();
							Phone = phone_sort.get(0).toString();
							Email = email_sort.get(0).toString();
							Email = Email.replace("Email: ", "");
							Phone = Phone.replace("Phone: ", "");
							Image = i;

						}
					}

				}

				// A new adapter is built over the filtered lists after each keystroke. It copies
				// them into arrays, so later clears do not affect it.
				listview.setAdapter(new MyCustomAdapter(text_sort, image_sort,
						desig_sort, phone_sort, email_sort));
				listview.setClickable(false);

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});

		// Adding date to the date edit text
		fromDatetext = (EditText) findViewById(R.id.from_date);
		// Both picker dates start at today's date.
		toDatetext = (EditText) findViewById(R.id.to_date);

		// get the current date
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mYear1 = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mMonth1 = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);

		// Fires on every touch event, not only on a completed tap. Returning false leaves the
		// event to the EditText as well.
		fromDatetext.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
		// Checks run in a fixed order: the search text is non-empty, it starts with "a" or "b" and
		// has at least one match, both date fields are filled, both dates parse, and From is
		// strictly before To. Only then does the update task run. An empty search is rejected
		// because it matches every name.
		newDateAssignButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Multiple substitutes should be rejected

				if (textlength != 0) {
					// The lowercased search text lets "Av" or "BL" pass this first-letter test.
					boolean startsWithA = search.startsWith("a");
					boolean startsWithB = search.startsWith("b");
					if ((startsWithA || startsWithB) && !text_sort.isEmpty()) {
						if (fromDatetext.length() != 0
								&& toDatetext.length() != 0) {
							if (listview != null) {
								
								// Check whether the from date is lesser than To date
								
								String dateEnd = toDatetext.getText().toString();
								String dateStart = fromDatetext.getText()
										.toString();
								SimpleDateFormat dateFormat = new SimpleDateFormat(
										"MM/dd/yyyy");
								// Non-lenient parsing rejects impossible dates such as month 13
								// instead of rolling them into the next year.
								dateFormat.setLenient(false);
								Date convertedDateStart = null;
								Date convertedDateEnd = null;
								try {
									convertedDateStart = dateFormat
											.parse(dateStart);
									convertedDateEnd = dateFormat.parse(dateEnd);
								} catch (ParseException e) {
									Toast.makeText(
											getApplicationContext(),
											"Error in parsing dates",
											Toast.LENGTH_SHORT).show();
									return;
								}
								// Only a strictly earlier From date passes. For example,
								// 03/05/2024 to 03/05/2024 compares as 0 and shows the toast.
								if (convertedDateStart
										.compareTo(convertedDateEnd) < 0) {
									// execute async process if From date is lesser than to date
								new AssignWithNewDates().execute();
								} else {
									// if from date is not less than the to date 
									Toast.makeText(getApplicationContext(),
											"From Date should be less than To Date",
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							//if date fields are empty
							Toast.makeText(getApplicationContext(),
									"Fill date fields", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						//If the search text is not found in the list
						Toast.makeText(getApplicationContext(),
								"Searched data not available",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					//if search text is empty
					Toast.makeText(getApplicationContext(),
							"Multiple substitutes cannot process",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * Called through showDialog for each id. Each picker is seeded from its own stored year, month
	 * and day. An unknown id yields no dialog.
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

	/**
	 * Stores the chosen From date and writes it into the From field.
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
	 * Stores the chosen To date and writes it into the To field.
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
	 * Formats as month/day/year, adding 1 to the zero-based month: month 2, day 5, year 2024
	 * becomes "3/5/2024". Single-digit fields still parse under the MM/dd/yyyy pattern used by the
	 * assign button.
	 */
	private void updateDisplay() {
		fromDatetext.setText(new StringBuilder().append(mMonth + 1).append("/")
				.append(mDay).append("/").append(mYear));
	}

	private void updateDisplay1() {
		toDatetext.setText(new StringBuilder().append(mMonth1 + 1).append("/")
				.append(mDay1).append("/").append(mYear1));
	}


	/**
	 * Back sends the user to the home screen instead of finishing this activity, so the screen
	 * stays in its task.
	 */
	@Override
	public void onBackPressed() {

		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	/*
	 * This is an async process for simulating the time taken for updating the
	 * new substitute
	 */
	protected class AssignWithNewDates extends
			AsyncTask<Void, Void, String> {

		/**
		 * Replaced in onPreExecute with the dialog that is actually shown and later dismissed.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground and shows an indeterminate,
			// non-cancelable progress dialog for the duration of the task.
			dialog = ProgressDialog.show(DemoNewSubstitute.this, "Loading",
					"\"Update in progress\"", true);
		}

		/**
		 * Runs on the UI thread with the string from doInBackground. It bails out if the activity
		 * was destroyed; otherwise it closes the progress dialog and shows a success or error
		 * alert.
		 */
		protected void onPostExecute(String s) {
			if (destroyed) {
				return;
			}
			dialog.dismiss();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					DemoNewSubstitute.this);
			if (s.equalsIgnoreCase("success")) {
				alertDialogBuilder
						.setTitle("Success")
						.setMessage("New substitute was added")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										// Tapping OK builds the record from the current date
										// fields and the values captured by the last search. The
										// image number is the match index plus 5, e.g. index 1
										// gives 6.
										itemDetails = new SubstituteItemDetails();
										itemDetails
												.setDates("From "
														+ fromDatetext
																.getText()
																.toString()
																.trim()
														+ " - "
														+ toDatetext
																.getText()
																.toString()
																.trim());
										itemDetails.setName(Subname);
										itemDetails.setDesignation(Desig);
										itemDetails.setEmail(Email);
										itemDetails
												.setImageNumber(Image + 5);
										itemDetails.setphone(Phone);
										// Adds the record through the static
										// SubstituteItemDetails.addItem before leaving this
										// screen.
										SubstituteItemDetails.addItem(itemDetails);
										// Passes the dates, email and phone on to
										// DemoEmailPastSubstitutes. CLEAR_TOP finishes any
										// activities above an existing instance of that screen in
										// the task.
										Intent i = new Intent(
												DemoNewSubstitute.this,
												DemoEmailPastSubstitutes.class);
										i.putExtra("fromDate", fromDatetext
												.getText().toString().trim());
										i.putExtra("toDate", toDatetext
												.getText().toString().trim());
										i.putExtra("Email", Email);
										i.putExtra("Phone", Phone);
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(i);
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {

							}
						}).create().show();
			} else {
				// Reached only when doInBackground returns something other than "success"; the
				// returned string becomes the alert message.
				alertDialogBuilder
						.setTitle("ERROR !")
						.setMessage(s)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
									}
								}).create().show();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Sleeps three seconds to simulate the update. An interrupt is only printed, and the
			// result is still "success".
			String returnMsg = "success";
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return returnMsg;
		}
	}

	// Custom adapter for Phone profile list
	class MyCustomAdapter extends BaseAdapter {

		/**
		 * Parallel row arrays. getCount uses data_text's length, so the other arrays must be at
		 * least that long.
		 */
		String[] data_text;
		int[] data_image;
		String[] desig_text;
		String[] phone_text;
		String[] email_text;

		MyCustomAdapter() {
		}

		/**
		 * Keeps references to the caller's arrays rather than copying them.
		 */
		MyCustomAdapter(String[] text, int[] image, String[] desig,
				String[] phone, String[] email) {

			data_text = text;
			data_image = image;
			desig_text = desig;
			phone_text = phone;
			email_text = email;
		}

		/**
		 * Copies the search result lists into arrays. All five are filled together in the watcher,
		 * so looping to text.size stays within each.
		 */
		MyCustomAdapter(ArrayList text, ArrayList image, ArrayList desig,
				ArrayList phone, ArrayList email) {

			data_text = new String[text.size()];
			data_image = new int[image.size()];
			desig_text = new String[desig.size()];
			phone_text = new String[phone.size()];
			email_text = new String[email.size()];

			for (int i = 0; i < text.size(); i++) {
				data_text[i] = (String) text.get(i);
				data_image[i] = (Integer) image.get(i);
				desig_text[i] = (String) desig.get(i);
				phone_text[i] = (String) phone.get(i);
				email_text[i] = (String) email.get(i);
			}
		}

		@Override
		public int getCount() {
			return data_text.length;
		}

		@Override
		public String getItem(int position) {
			return null;

		}

		@Override
		public long getItemId(int position) {
			// A row's id is just its position.
			return position;

		}

		@Override
		public View getView(int postiton, View view, ViewGroup parent) {

			// Inflates a new row on every call; the recycled view argument is not used.
			View row = getLayoutInflater().inflate(
					R.layout.demo_new_susbstitute_list, parent, false);
			TextView text;
			TextView position;
			TextView phone;
			TextView email;
			ImageView image;

			text = (TextView) row.findViewById(R.id.new_name);
			position = (TextView) row.findViewById(R.id.new_position);
			phone = (TextView) row.findViewById(R.id.new_phone);
			email = (TextView) row.findViewById(R.id.new_email);
			image = (ImageView) row.findViewById(R.id.ImageView01);

			text.setText(data_text[postiton]);
			position.setText(desig_text[postiton]);
			phone.setText(phone_text[postiton]);
			email.setText(email_text[postiton]);
			image.setImageResource(data_image[postiton]);
			return row;
		}
	}

}
