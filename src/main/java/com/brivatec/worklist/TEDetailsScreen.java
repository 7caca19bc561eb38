/*
 * Shows one expense report: header values from the intent extras and its line items from GlobalBO
 * in a list. Tapping an item opens TEItemDetailScreen with its fields and a date range converted
 * from yyyyMMdd to MM/dd/yyyy. Reject hands the header to TERejectingScreen, while Approve asks
 * for confirmation, checks connectivity and runs the Release task. Release performs the TEModelPut
 * call chain in the background and on success opens TEReleasedScreen with the report number,
 * otherwise it shows the error text. The destroyed flag set in onDestroy keeps Release from
 * touching the UI after the activity is gone.
 */
package com.brivatec.worklist;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.TEItemsBO;
import com.brivatec.odata.TEModelPut;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TEDetailsScreen extends ListActivity {
	/**
	 * Set only in onDestroy and read by Release.onPostExecute to skip all UI work once the
	 * activity has been destroyed.
	 */
	private boolean destroyed;

	String PerNumber;
	String Amount;
	String Title;
	String Period;
	String ExpenseReport;
	String Employee;
	/**
	 * Action code passed to Approve; the approve path sets it to "A" just before starting Release.
	 */
	String Key;
	ArrayList<TEItemsBO> productionOrdersItems;
	private LayoutInflater mInflater;
	private TEModelPut putModel;
	String flag = "no";
	String ssDate, eeDate;
	int Count = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_detail_screen);
		// Every header value comes from the extras; a missing key yields null, which the string
		// concatenation below renders as the text null.
		Bundle bundle = getIntent().getExtras();
		ExpenseReport = bundle.getString("ExpenseReport"); 
		PerNumber = bundle.getString("PerNumber");
		Amount = bundle.getString("Amount");
		Employee = bundle.getString("Employee");
		Title = bundle.getString("Title");
		Period = bundle.getString("Period");
		putModel = new TEModelPut(getApplicationContext());
		TextView ExpenseReportText = (TextView) findViewById(R.id.expense_report);
		TextView AmountText = (TextView) findViewById(R.id.total);
		TextView EmployeeText = (TextView) findViewById(R.id.requestor);
		TextView TitleText = (TextView) findViewById(R.id.title);
		TextView PeriodText = (TextView) findViewById(R.id.period);
		ExpenseReportText.setText(Html.fromHtml("Expense Report: <b>"+ ExpenseReport + "</b>"));
		AmountText.setText(Html.fromHtml("Total: <b>"+ Amount + "</b>"));
		EmployeeText.setText(Html.fromHtml("Requester: <b>"+ Employee + "</b>"));
		TitleText.setText(Html.fromHtml("Title: <b>"+ Title + "</b>"));
		PeriodText.setText(Html.fromHtml("Period: <b>"+ Period + "</b>"));

		Button rejectButton = (Button) findViewById(R.id.reject_button);
		Button releaseButton = (Button) findViewById(R.id.release_button);

		releaseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(TEDetailsScreen.this)
						.setTitle("Approve Expense Report")
						.setMessage(
								"Are you sure you want to approve this Expense Report?")
						.setNeutralButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								})
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										if (isInternetOn() == true) {
											// Set before execute so doInBackground reads the
											// approve code when it calls Approve.
											Key = "A";
											new Release().execute();
										}

										else {
											new AlertDialog.Builder(
													TEDetailsScreen.this)
													.setTitle("Error !")
													.setMessage("No connection")
													.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int whichButton) {
																}
															}).create().show();
										}
									}
								}).create().show();
			}
		});

		rejectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reject makes no server call here; it only forwards the header values, including
				// PerNumber, to the rejection screen.
				Intent k = new Intent(TEDetailsScreen.this, TERejectingScreen.class);
				k.putExtra("ExpenseReport", ExpenseReport);
				k.putExtra("Employee", Employee);
				k.putExtra("Amount", Amount);
				k.putExtra("Title", Title);
				k.putExtra("Period", Period);
				k.putExtra("PerNumber", PerNumber);
				startActivity(k);
			}
		});

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		productionOrdersItems = new ArrayList<TEItemsBO>();
		// The adapter is backed by the list GlobalBO returns, and each row and item tap reads from
		// that same list by position.
		productionOrdersItems = GlobalBO.getTravelExpItems();
		getItemsList(productionOrdersItems);
	}

	public void getItemsList(final ArrayList<TEItemsBO> _purchaseOrders) {

		setListAdapter(new ArrayAdapter<TEItemsBO>(this,
				R.layout.te_detail_screen_list_detail, _purchaseOrders) {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {

				// A recycled row is reused and a layout is inflated only when convertView is null.
				View listView = convertView;

				if (convertView == null) {
					listView = mInflater.inflate(
							R.layout.te_detail_screen_list_detail, null);
				}

				TextView textView = (TextView) listView.findViewById(R.id.po);
				TextView DescText = (TextView) listView
						.findViewById(R.id.line_item);
				TextView ValueText = (TextView) listView
						.findViewById(R.id.value);

				textView.setText((_purchaseOrders.get(position))
						.getExpenseText());
				DescText.setText((_purchaseOrders.get(position))
						.getReceiptNumber());
				ValueText.setText(String.valueOf(_purchaseOrders.get(position)
						.getReceiptAmount())
						+ " "
						+ _purchaseOrders.get(position).getCurrency());

				// The listener is replaced on every bind so the tap uses this row's current
				// position rather than the one a recycled view first had.
				listView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent i = new Intent(TEDetailsScreen.this,
								TEItemDetailScreen.class);
						i.putExtra("ChargedTo", _purchaseOrders.get(position)
								.getChargeTo());
						i.putExtra("TripNumber", _purchaseOrders.get(position)
								.getTripNumber());
						i.putExtra("ExpItem", _purchaseOrders.get(position)
								.getReceiptNumber());
						i.putExtra("ExpType", _purchaseOrders.get(position)
								.getExpenseText());
						i.putExtra("Amount", String.valueOf(_purchaseOrders
								.get(position).getReceiptAmount())
								+ " "
								+ _purchaseOrders.get(position).getCurrency());
						i.putExtra("Location", _purchaseOrders.get(position)
								.getRegionText());

						// DateO holds the item's to date and DateT its from date.
						String DateO = _purchaseOrders.get(position)
								.getToDate();
						String DateT = _purchaseOrders.get(position)
								.getFromDate();

						ssDate = "";
						eeDate = "";
						// "00000000" marks a missing date; if either side has it, both strings
						// stay empty. A side that fails to parse also stays empty while the other
						// is still formatted.
						if (!"00000000".equals(DateO) && !"00000000".equals(DateT)) {
							SimpleDateFormat dateFormat1 = new SimpleDateFormat(
									"yyyyMMdd", Locale.ENGLISH);
							Date ssDate2;
							try {
								ssDate2 = dateFormat1.parse(DateT);
								SimpleDateFormat dateFormatt = new SimpleDateFormat(
										"MM/dd/yyyy", Locale.ENGLISH);
								ssDate = dateFormatt.format(ssDate2);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							SimpleDateFormat eDateFormat = new SimpleDateFormat(
									"yyyyMMdd", Locale.ENGLISH);
							Date eeDate2;
							try {
								eeDate2 = eDateFormat.parse(DateO);
								SimpleDateFormat eDateFormatt = new SimpleDateFormat(
										"MM/dd/yyyy", Locale.ENGLISH);
								eeDate = eDateFormatt.format(eeDate2);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}

						// With both dates valid this gives "from to to" in MM/dd/yyyy; with the
						// missing-date marker it becomes " to ".
						i.putExtra("Date", ssDate + " to " + eeDate);
						i.putExtra("ReceiptSub", _purchaseOrders.get(position)
								.getPaperReceipt());
						i.putExtra("Note", _purchaseOrders.get(position)
								.getText());
						startActivity(i);
					}
				});
				return listView;
			}
		});
	}

	public final boolean isInternetOn() {
		ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

		if ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
				|| (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {

			// if connected with internet

			return true;

		} else
			return false;

	}

	/**
	 * False for null and for "", true for any string with at least one character.
	 */
	public static boolean notEmpty(String check) {
		return check != null && check.length() > 0;
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	//Async Task
	public class Release extends AsyncTask<Void, Void, String> {
		/**
		 * onPreExecute replaces this with a dialog shown on the activity, and that replacement is
		 * the one dismissed in onPostExecute.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPostExecute(String result) {
			// Returning early leaves the progress dialog up, because the dismiss call below is
			// skipped as well.
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();

			AlertDialog.Builder builder = new AlertDialog.Builder(TEDetailsScreen.this);

			// The comparison ignores case; any other result string is treated as an error message
			// and shown as it stands.
			if (result.equalsIgnoreCase("success")) {

				Intent go = new Intent(TEDetailsScreen.this,
						TEReleasedScreen.class);
				go.putExtra("PoNumber", ExpenseReport);
				startActivity(go);
			} else {
				builder.setTitle("ERROR !").setMessage(result)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create().show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(TEDetailsScreen.this, "Operation","\"Releasing Expense Report\"", true);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// The result depends only on exceptions: the calls run in order and the return values
			// of the TEModelPut calls are not read, so it stays "success" unless one of them
			// throws.
			String flag = "success";
			try {
				putModel.initialiseSDMObjects();
				putModel.getEndPointURLs();
				putModel.getServiceDoc();
	            putModel.getMetaDataDocument();
	            putModel.getWorkListCount(PerNumber,ExpenseReport);
	            putModel.Approve(PerNumber,ExpenseReport, Key, "");
			} catch (ExceptionInInitializerError ex) {
				flag = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			} catch (Exception e) {
				flag = e.getMessage() != null ? e.getMessage() : e.toString();
			}

			return flag;
		}
	}
}
