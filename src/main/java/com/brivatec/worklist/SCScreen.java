/*
 * Lists the shopping carts stored in GlobalBO and, when a row is tapped, fetches that cart's items
 * and opens SCDetailsScreen. onCreate takes the list from GlobalBO, and showList binds it through
 * an ArrayAdapter whose rows show the cart number, value with currency and requester. A tap copies
 * the row's cart number, note and requester into fields, then getSCDetails uses the number to
 * build the SCItems query, stores the items and the item URL in GlobalBO, and passes the three
 * values on as extras. The flag field makes the model's setup steps run only on the first
 * successful fetch of each screen instance.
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
import android.widget.TextView;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.SCBO;
import com.brivatec.odata.SCItemsModel;

import java.util.ArrayList;

public class SCScreen extends ListActivity {
	private boolean destroyed;

	private LayoutInflater mInflater;
	/**
	 * Holds SCBO shopping carts; the empty list created in onCreate is replaced at once by the
	 * list from GlobalBO.
	 */
	ArrayList<SCBO> productionOrders;
	String RelCode, RelDesc, RelGrp, RelIndi, RelStatus, RelStrgy,Vendor;
	/**
	 * Stays false until a getSCDetails run has finished every setup step; it belongs to this
	 * instance, so a new SCScreen runs the setup again.
	 */
	Boolean flag = false;
	private SCItemsModel scItemsModel;
	/**
	 * Static, so these values are shared by every SCScreen instance; they hold the most recently
	 * tapped row's values, which getSCDetails reads in doInBackground and onPostExecute.
	 */
	private static String SCNumber,Note;
	String Requester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		scItemsModel = new SCItemsModel(getApplicationContext());

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		productionOrders = new ArrayList<SCBO>();
		productionOrders = GlobalBO.getShoppingCarts();
		showList(productionOrders);
	}

	public void showList(
			final ArrayList<SCBO> _purchaseOrders) {
		setListAdapter(new ArrayAdapter<SCBO>(this,
				R.layout.shopping_cart_list, _purchaseOrders) {
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View row;
				// A recycled row is reused as is, but every text and the click listener are set
				// again below, so it never keeps the previous position's cart.
				if (null == convertView) {
					row = mInflater.inflate(R.layout.shopping_cart_list, null);
				} else {
					row = convertView;
				}
				TextView shopping_cart = (TextView) row
						.findViewById(R.id.shopping_cart);
				TextView value = (TextView) row.findViewById(R.id.value);
				TextView date = (TextView) row.findViewById(R.id.date);
				TextView requester = (TextView) row
						.findViewById(R.id.requester);
				shopping_cart.setText(Html.fromHtml("<b>"
						+ "Shopping Cart: " + "</b>"
						+ _purchaseOrders.get(position).getSCNumber()));
				// The dollar sign is fixed text and the cart's currency code follows the amount,
				// e.g. 150.00 with EUR shows as "$ 150.00 EUR".
				value.setText(Html.fromHtml("<b>" + "$ " + "</b>"
						+ _purchaseOrders.get(position).getTotalValue() + " "
						+ _purchaseOrders.get(position).getCurrency()));
				// Cleared on every bind, so a recycled row never keeps a date.
				date.setText("");
				requester.setText(Html.fromHtml("<b>" + "Requester: " + "</b>"
						+ _purchaseOrders.get(position).getRequester()));
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isInternetOn()) {
							// The values are copied before the task starts because the task reads
							// these fields, not the list position.
							SCNumber = _purchaseOrders.get(position).getSCNumber();
							Note = _purchaseOrders.get(position).getNote();
							Requester = _purchaseOrders.get(position).getRequester();
							new getSCDetails().execute();
						} else {
							new AlertDialog.Builder(SCScreen.this).setTitle(
									"Error !").setMessage("No connection")
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
												}
											}).create().show();
						}
					}
				});
				return row;
			}
		});
	}

	/**
	 * Same rule as in SCReleasedScreen: true only when mobile or Wi-Fi reports CONNECTED, false in
	 * every other case.
	 */
	public final boolean isInternetOn() {
		boolean val = false;
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
				|| (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
			val = true;
		} else if ((mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED)
				|| (wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED)) {
			val = false;
		}
		return val;
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	public class getSCDetails extends AsyncTask<Void, Void, String> {
		/**
		 * Replaced by the dialog shown in onPreExecute, which is the one onPostExecute dismisses.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(SCScreen.this);
			if (result.equalsIgnoreCase("success")) {
				Intent i = new Intent(SCScreen.this, SCDetailsScreen.class);
				// The extras come from the static fields, so they belong to the row tapped most
				// recently.
				i.putExtra("Note", Note);
				i.putExtra("SCNumber", SCNumber);
				i.putExtra("Requester", Requester);
				startActivity(i);
			} else {
				builder.setTitle("ERROR !").setMessage(result)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).create().show();
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(SCScreen.this, "Fetching",
					"\"Shopping Cart Details\"", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			try {
				// The model's service documents are loaded only on the first request
				if (flag != true) {
					// For cart 1000123 this stores SCHeaderCollection('1000123')/SCItems, and the
					// query below uses the same path with a trailing question mark.
					GlobalBO.setSCItemURL("SCHeaderCollection('" + SCNumber
							+ "')/SCItems");
					scItemsModel.initialiseSDMObjects();
					scItemsModel.getEndPointURLs();
					scItemsModel.getServiceDoc();
					scItemsModel.getMetaDataDocument();
					scItemsModel.getSCItemsCollection("SCHeaderCollection('"
							+ SCNumber + "')/SCItems?");
					// The items are in GlobalBO before onPostExecute starts SCDetailsScreen; if
					// the query throws, this is skipped and the previous cart's items remain.
					GlobalBO.setShoppingCartsItems(scItemsModel.GetSCItems());
					flag = true;
				} else {
					GlobalBO.setSCItemURL("SCHeaderCollection('" + SCNumber
							+ "')/SCItems");
					scItemsModel.getSCItemsCollection("SCHeaderCollection('"
							+ SCNumber + "')/SCItems?");
					GlobalBO.setShoppingCartsItems(scItemsModel.GetSCItems());
				}
			} catch (ExceptionInInitializerError ex) {
				// A null message falls back to toString, so onPostExecute always has text to
				// compare and show.
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			} catch (Exception e) {
				returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return returnMsg;
		}
	}
}
