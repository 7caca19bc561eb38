/*
 * Lists the user's past substitutes from the static SubstituteItemDetails.results list and loads
 * it through getItems() only when it is null or empty. Tapping a row opens
 * DemoPastSubstitutionsDetail with the item's id. The action bar's refresh action runs
 * getRegister, which shows a progress dialog over a two-second background sleep. The destroyed
 * flag set in onDestroy stops that task from touching the dialog once the activity is gone. Back
 * sends the user to the home screen instead of closing this screen.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivatec.global.SessionManager;
import com.brivatec.global.SubstitueItemListBaseAdapter;
import com.brivatec.global.SubstituteItemDetails;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

/**
 * Screen name : PastSubstitutions Class Description - List of all past
 * substitutions
 * 
 */

public class DemoPastSubstitutions extends Activity {
	/**
	 * Set in onDestroy and read by getRegister.onPostExecute, which returns early when it is true.
	 */
	private boolean destroyed;

	/**
	 * Written only by onActivityResult, from the extras a request-code-1 result returns.
	 */
	private String Name, Date;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_past_substitutions);

		new SessionManager(getApplicationContext());

		// Replaces the process-wide default handler, so an uncaught exception on any thread
		// without its own handler kills the process at once.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("My Substitutes");
		// Each tap of this action starts a new getRegister task, so repeated taps start
		// overlapping tasks.
		actionBar.addAction(new ActionBar.Action() {
			@Override
			public void performAction(View view) {
				new getRegister().execute();

			}

			@Override
			public int getDrawable() {
				return R.drawable.ref;
			}
		});
		// Loading only when the list is empty keeps the existing entries across visits, including
		// items the detail screen changed through upDateItem.
		if (SubstituteItemDetails.results == null || SubstituteItemDetails.results.size() <= 0) {
			SubstituteItemDetails.getItems();
		}
		ArrayList<SubstituteItemDetails> image_details = SubstituteItemDetails.results;

		final ListView lv1 = (ListView) findViewById(R.id.listV_main);
		lv1.invalidateViews();
		lv1.setAdapter(new SubstitueItemListBaseAdapter(this, image_details));

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// The cast assumes every adapter item is a SubstituteItemDetails.
				Object o = lv1.getItemAtPosition(position);
				SubstituteItemDetails obj_itemDetails = (SubstituteItemDetails) o;

				Intent i = new Intent(DemoPastSubstitutions.this, DemoPastSubstitutionsDetail.class);

				i.putExtra("Id", obj_itemDetails.getId());
				startActivity(i);
			}
		});

	}

	/**
	 * Builds a new list of four fixed sample substitutes with image numbers 1 to 4. The detail
	 * screen maps these numbers, which start at 1, onto its drawable table.
	 */
	private ArrayList<SubstituteItemDetails> GetSearchResults() {
		ArrayList<SubstituteItemDetails> results = new ArrayList<SubstituteItemDetails>();

		SubstituteItemDetails item_details = new SubstituteItemDetails();

		item_details.setName("Sam Rivera");
		item_details.setDates("From 02/19/2013 - 04/03/2013");
		item_details.setDesignation("Manager");
		item_details.setphone("+10000000001");
		item_details.setEmail("sam.rivera@mail.example");
		item_details.setImageNumber(1);

		results.add(item_details);

		item_details = new SubstituteItemDetails();

		item_details.setName("Jo Parker");
		item_details.setDates("From 01/23/2013 - 02/15/2013");
		item_details.setDesignation("Manager");
		item_details.setphone("+10000000002");
		item_details.setEmail("jo.parker@mail.example");
		item_details.setImageNumber(2);


		results.add(item_details);


		item_details = new SubstituteItemDetails();


		item_details.setName("Lee Carter");
		item_details.setDates("From 01/01/2013 - 01/02/2013");
		item_details.setDesignation("Manager");
		item_details.setphone("+10000000003");
		item_details.setEmail("lee.carter@mail.example");
		item_details.setImageNumber(3);


		results.add(item_details);

		item_details = new SubstituteItemDetails();


		item_details.setName("Max Turner");
		item_details.setDates("From 01/10/2013 - 01/20/2013");
		item_details.setDesignation("Manager");
		item_details.setphone("+10000000004");
		item_details.setEmail("max.turner@mail.example");
		item_details.setImageNumber(4);

		results.add(item_details);
		return results;


	}

	/**
	 * Builds an intent for other screens to open this list. CLEAR_TOP finishes any activities
	 * above an existing instance instead of stacking a new one.
	 */
	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, DemoPastSubstitutions.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 with RESULT_OK builds the range text, for example fromDate 01/01/2013 and
		// toDate 01/02/2013 give "From 01/01/2013-01/02/2013", with no spaces around the dash.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {

				String Fdate = data.getStringExtra("fromDate");
				String Tdate = data.getStringExtra("toDate");
				Date = "From " + Fdate + "-" + Tdate;
				Name = data.getStringExtra("Name");

			}
		}

	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	protected class getRegister extends AsyncTask<Void, Void, String> {


		/**
		 * This initial dialog is replaced in onPreExecute by the one ProgressDialog.show creates
		 * and displays, so onPostExecute dismisses the visible one.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			// Returning here skips the dismiss once the activity has been destroyed.
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();


		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the UI thread before doInBackground, and passes true for an indeterminate
			// progress indicator.
			dialog = ProgressDialog.show(DemoPastSubstitutions.this, "Synchonizing", "\"Updating data\"", true);
		}


		@Override
		protected String doInBackground(Void... params) {

			// returnMsg is never reassigned, so the task returns "success" even when the sleep is
			// interrupted.
			String returnMsg = "success";
			try {


				Thread.sleep(2000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			return returnMsg;
		}
	}

	@Override
	public void onBackPressed() {

		// Launching the home screen in a new task leaves this activity in its back stack instead
		// of finishing it.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

}
