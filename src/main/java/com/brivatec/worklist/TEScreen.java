/*
 * Shows the travel-expense headers held in GlobalBO as a tappable list. Tapping a row while a
 * mobile or Wi-Fi network is connected copies that row's fields into activity fields and reformats
 * its dates. It then runs a background task that loads the trip's items through TEItemsModel into
 * GlobalBO. On success it opens TEDetailsScreen with the copied fields as extras. The flag field
 * makes the first successful fetch also run the model's setup calls, which later fetches skip, and
 * the destroyed field keeps a late task result from touching the UI.
 */
package com.brivatec.worklist;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.TEBO;
import com.brivatec.global.SessionManager;
import com.brivatec.odata.TEItemsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TEScreen extends ListActivity {
	/**
	 * Set in onDestroy and checked by onPostExecute.
	 */
	private boolean destroyed;
	ArrayList<TEBO> productionOrders;
	/**
	 * Static, so these two values are shared by every instance of the activity, not held per
	 * screen.
	 */
	private static String  PerNumber;
	private static String ExpenseReport;
	private LayoutInflater mInflater;
	String Amount, Employee, Title,Period;
	String ssDate,eeDate;
	private TEItemsModel teItemsModel;
	 /**
	  * Stays false until a fetch finishes the full setup sequence in doInBackground.
	  */
	 Boolean flag = false;
	  SessionManager session;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_list);
		session = new SessionManager(getApplicationContext());
		teItemsModel = new TEItemsModel(getApplicationContext());
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		productionOrders = new ArrayList<TEBO>();
		// The empty list made on the line above is replaced by the shared list from GlobalBO, and
		// the adapter shows that list directly.
		productionOrders = GlobalBO.getTravelExp();
		showList(productionOrders);
	}

	public void showList(final ArrayList<TEBO> _purchaseOrders) {
		ArrayAdapter<TEBO> adapter = new ArrayAdapter<TEBO>(this,
				R.layout.travel_list_detail, _purchaseOrders) {

			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Reuses the recycled row when one is passed in, and inflates the detail layout
				// only when convertView is null.
				View row = convertView;
				if (row == null) {
					row = mInflater.inflate(R.layout.travel_list_detail, null);
				}

				TextView expense_report = (TextView) row
						.findViewById(R.id.expense_report);
				TextView amount = (TextView) row.findViewById(R.id.amount);
				TextView employee = (TextView) row.findViewById(R.id.employee);
				TextView title = (TextView) row.findViewById(R.id.title);

				// Each label is wrapped in <b> tags and run through Html.fromHtml, so only the
				// label prefix renders bold and the value follows in plain text.
				expense_report.setText(Html.fromHtml("<b>"
						+ "Expense Report: " + "</b>"
						+ _purchaseOrders.get(position).getTripNumber()));
				amount.setText(Html.fromHtml("<b>"
						+ "Amount: " + "</b>"
						+ _purchaseOrders.get(position).getTripTotal() + " " + _purchaseOrders.get(position).getCurrency()));
				employee.setText(Html.fromHtml("<b>" + "Employee : "
						+ "</b>"
						+ _purchaseOrders.get(position).getEmpName()));
				title.setText(Html.fromHtml("<b>" + "Title: "
						+ "</b>"
						+ _purchaseOrders.get(position).getTitle()));

				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row's values are copied into activity fields here, on the UI thread,
						// because doInBackground and onPostExecute read those fields later.
						if (isInternetOn()) {
							ExpenseReport= _purchaseOrders.get(position).getTripNumber();
							Amount= _purchaseOrders.get(position).getTripTotal() + " " +  _purchaseOrders.get(position).getCurrency();
							Employee=_purchaseOrders.get(position).getEmpName();
							Title= _purchaseOrders.get(position).getTitle();
							String endDate = _purchaseOrders.get(position).getArrivalDate();
							String startDate = _purchaseOrders.get(position).getDepartureDate();
							
							try {
								// Dates arrive as yyyyMMdd and are shown as MM/dd/yyyy. When
								// parsing fails, the raw string is kept, so Period still shows
								// something.
								java.util.Date sDate=new SimpleDateFormat("yyyyMMdd",Locale.ENGLISH).parse(startDate);
								ssDate=new SimpleDateFormat("MM/dd/yyyy",Locale.ENGLISH).format(sDate);
							} catch (ParseException e) {
								ssDate = startDate;
								e.printStackTrace();
							}
							
							try {
								java.util.Date eDate=new SimpleDateFormat("yyyyMMdd",Locale.ENGLISH).parse(endDate);
								eeDate=new SimpleDateFormat("MM/dd/yyyy",Locale.ENGLISH).format(eDate);
							} catch (ParseException e) {
								eeDate = endDate;
								e.printStackTrace();
							}
							
							// Joins both dates as "start - end".
							Period = ssDate + " - " + eeDate;
							PerNumber= _purchaseOrders.get(position).getPersonnelNumber();
							new getPOItems()
							.execute();
						} else {
							// No Network
							new AlertDialog.Builder(TEScreen.this).setTitle("Error !")
							.setMessage("No connection")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) { }
							}).create().show();
						}
					}
				});
				return row;
			}
		};
		setListAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Runs the item fetch off the UI thread and returns "success" or an exception message as its
	 * result.
	 */
	public class getPOItems extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			// Once the activity is destroyed, this returns without dismissing the dialog or
			// showing anything.
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(TEScreen.this);
			// Only "success", in any letter case, opens the details screen. Any other result, such
			// as a caught exception's message, is shown in an error dialog instead.
			if ("success".equalsIgnoreCase(result)) {
				// The extra keys here are the names the details screen must read back.
				Intent i = new Intent(TEScreen.this, TEDetailsScreen.class);
				i.putExtra("ExpenseReport", ExpenseReport);
				i.putExtra("Amount", Amount);
				i.putExtra("PerNumber", PerNumber);
				i.putExtra("Employee", Employee);
				i.putExtra("Title", Title);
				i.putExtra("Period", Period);
				startActivity(i);
			} else {
				builder.setTitle("ERROR !").setMessage(result)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { }
						}).create().show();
			}
		}

		/**
		 * Shows an indeterminate progress dialog for the length of the fetch, and onPostExecute
		 * dismisses it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress Dialog
			dialog = ProgressDialog.show(TEScreen.this, "Fetching",
					"\"Travel & Expense Details\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays "success" unless a catch below overwrites it with the exception's message.
			String returnMsg = "success";

			try {
				// flag is set only after every setup call and the fetch complete. If any step
				// throws, the next tap runs the full setup again.
				if (!flag) {
					// For example, PerNumber "1" and ExpenseReport "2" give
					// TEHeaderCollection(PersonnelNumber='1',TripNumber='2')/TEItems. The
					// collection request below adds a trailing "?".
					GlobalBO.setTEItemURL("TEHeaderCollection(PersonnelNumber='"
							+ PerNumber + "',TripNumber='"
							+ ExpenseReport + "')/TEItems");
					teItemsModel.initialiseSDMObjects();
					teItemsModel.getEndPointURLs();
					teItemsModel.getServiceDoc();
					teItemsModel.getMetaDataDocument();
					teItemsModel.getTEItemsCollection("TEHeaderCollection(PersonnelNumber='"
							+ PerNumber
							+ "',TripNumber='"
							+ ExpenseReport
							+ "')/TEItems?");
					// The items are stored in GlobalBO rather than returned, so the task result
					// carries only the status.
					GlobalBO.setTravelExpItems(teItemsModel
							.GetTEItems());
					flag = true;
				} else {
					// On later runs only the path and the collection fetch are repeated, using the
					// same model object.
					GlobalBO.setTEItemURL("TEHeaderCollection(PersonnelNumber='"
							+ PerNumber + "',TripNumber='"
							+ ExpenseReport + "')/TEItems");
					teItemsModel.getTEItemsCollection("TEHeaderCollection(PersonnelNumber='"
							+ PerNumber
							+ "',TripNumber='"
							+ ExpenseReport
							+ "')/TEItems?");
					GlobalBO.setTravelExpItems(teItemsModel
							.GetTEItems());
				}
			} catch (ExceptionInInitializerError ex) {
				// ExceptionInInitializerError is an Error, not an Exception, so the catch below
				// would not catch it.
				returnMsg = ex.getMessage();
			} catch (Exception e) {
				returnMsg = e.getMessage();
			}
			return returnMsg;
		}
	}
	
	/**
	 * Returns true when the mobile or Wi-Fi network reports CONNECTED. Every other case, including
	 * both networks being absent, returns false.
	 */
	public final boolean isInternetOn() {
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED)
				|| (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED)) {
			return true;
		} else if ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.DISCONNECTED)
				|| (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED)) {
			return false;
		}
		return false;
	}
}
