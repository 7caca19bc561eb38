/*
 * Shows the user's substitutions from the OData service. onCreate builds the SubstituteModel and
 * starts the getSubstitutes task, which the refresh action also starts. The task runs the model's
 * steps off the main thread and stores the result in the static GlobalBO list. Back on the main
 * thread it either binds that list through getPastSubstitutesList or shows the error text in a
 * dialog.
 */
package com.brivatec.worklist;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.SubstitutesBO;
import com.brivatec.odata.SubstituteModel;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

/**
 * The real twin of DemoPastSubstitutions: the substitutions read from the Gateway, reloaded by the
 * refresh action; a tap opens PastSubstitutionDetails.
 */
public class MySubstitutes extends ListActivity {
	private boolean destroyed;

	private LayoutInflater mInflater;
	private SubstituteModel mSubstituteModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_substitutes);

		mSubstituteModel = new SubstituteModel(getApplicationContext());
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("My Substitutes");
		actionBar.addAction(new ActionBar.Action() {
			@Override
			public void performAction(View view) {
				new getSubstitutes().execute();
			}

			@Override
			public int getDrawable() {
				return R.drawable.ref;
			}
		});

		new getSubstitutes().execute();
	}

	public void getPastSubstitutesList(final ArrayList<SubstitutesBO> _substitutes) {
		// getView is overridden, so the ArrayAdapter's default TextView binding is not used; the
		// superclass only supplies the count and items from _substitutes.
		setListAdapter(new ArrayAdapter<SubstitutesBO>(this, R.layout.past_substitutes_list, _substitutes) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View row = convertView;
				if (row == null) {
					row = mInflater.inflate(R.layout.past_substitutes_list, null);
				}
				final SubstitutesBO substitute = _substitutes.get(position);
				TextView name = (TextView) row.findViewById(R.id.substitute_name);
				TextView dates = (TextView) row.findViewById(R.id.last_substitution_date_detail_screen);
				TextView email = (TextView) row.findViewById(R.id.email);
				name.setText(substitute.getSubstituteName());
				// Start and end come as MM/dd/yyyy text, so the row reads e.g. From 02/19/2013 -
				// 04/03/2013.
				dates.setText("From " + substitute.getStartDate() + " - " + substitute.getEndDate());
				email.setText(substitute.getEmail());

				// A fresh listener is set on every bind, so a recycled row opens the substitute
				// now at its position, not the one it first showed.
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(MySubstitutes.this, PastSubstitutionDetails.class);
						// The details screen receives these values under these exact keys;
						// renaming a key here changes what it finds.
						i.putExtra("substitutesName", substitute.getSubstituteName());
						i.putExtra("substitutesUserName", substitute.getSubstituteUserName());
						i.putExtra("positionCompany", substitute.getPosition());
						i.putExtra("email", substitute.getEmail());
						i.putExtra("fromDate", substitute.getStartDate());
						i.putExtra("toDate", substitute.getEndDate());
						startActivity(i);
					}
				});
				return row;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back sends the user to the home screen instead of finishing, so this activity stays in
		// its task.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	protected class getSubstitutes extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(MySubstitutes.this, "Synchonizing", "\"Updating data\"", true);
		}

		@Override
		protected void onPostExecute(String result) {
			// If the activity was destroyed while the request ran, neither the list nor the error
			// dialog is built on it.
			if (destroyed) {
				return;
			}
			dialog.dismiss();
			// Any result other than success, compared case-insensitively, is treated as an error
			// message; a null exception message also ends up here.
			if ("success".equalsIgnoreCase(result)) {
				getPastSubstitutesList(GlobalBO.getSubstitutesList());
			} else {
				new AlertDialog.Builder(MySubstitutes.this).setTitle("ERROR !").setMessage(result)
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
				// Steps run in this order and stop at the first exception or initializer error,
				// whose message becomes the result; GlobalBO is only replaced when every step
				// succeeds.
				mSubstituteModel.initialiseSDMObjects();
				mSubstituteModel.getEndPointURLs();
				mSubstituteModel.getServiceDoc();
				mSubstituteModel.getMetaDataDocument();
				mSubstituteModel.getWorkListCount("SubstitutionCollection?");
				GlobalBO.setSubstitutesList(mSubstituteModel.GetSubstitutes());
			} catch (ExceptionInInitializerError ex) {
				returnMsg = ex.getMessage();
			} catch (Exception e) {
				returnMsg = e.getMessage();
			}
			return returnMsg;
		}
	}
}
