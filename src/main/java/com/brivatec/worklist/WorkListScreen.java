/*
 * Builds five rows from the first WorkListCountBO in GlobalBO, each showing a category name and a
 * two-digit count. A tap starts a getHeaders task with the row position. The task runs the
 * matching model's setup calls and header query off the UI thread and stores the result through a
 * category-specific GlobalBO setter. On "success" it opens the screen at the same index of its
 * screens array; otherwise it shows the error text. Back always returns to HomeScreen.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.WorkListCountBO;
import com.brivatec.global.ItemDetails;
import com.brivatec.global.ItemListBaseAdapter;
import com.brivatec.odata.BIModel;
import com.brivatec.odata.POModel;
import com.brivatec.odata.PRModel;
import com.brivatec.odata.SCModel;
import com.brivatec.odata.TEModel;

import java.util.ArrayList;

/**
 * The real twin of DemoWorkListScreen: one row per approval category with the count from
 * GlobalBO; a tap loads that category's headers from the Gateway and opens its list.
 */
public class WorkListScreen extends Activity {
	/**
	 * Set in onDestroy; getHeaders.onPostExecute checks it and drops results that arrive after the
	 * screen is gone.
	 */
	private boolean destroyed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worklist_screen);

		// Row order fixes the positions that getHeaders switches on.
		ArrayList<ItemDetails> image_details = GetSearchResults(GlobalBO.get_workListCount().get(0));
		final ListView lv1 = (ListView) findViewById(R.id.listV_main);
		lv1.invalidateViews();
		lv1.setAdapter(new ItemListBaseAdapter(this, image_details));

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
				// Each tap needs a fresh task, since an AsyncTask runs once. pos is the row index,
				// which GetSearchResults makes equal to the category index.
				new getHeaders(pos).execute();
			}
		});
	}

	/**
	 * names and counts are parallel arrays, so entry i of each describes the same row. Image
	 * numbers run 1 to 5.
	 */
	private ArrayList<ItemDetails> GetSearchResults(WorkListCountBO count) {
		ArrayList<ItemDetails> results = new ArrayList<ItemDetails>();
		String[] names = {"Shopping Carts", "Purchase Orders", "Purchase Requisitions", "Blocked Invoice Notifications", "Travel & Expense Reports"};
		int[] counts = {count.get_SHOPPINGCOUNT(), count.get_POCOUNT(), count.get_PRCOUNT(), count.get_BLOCKEDCOUNT(), count.get_TRAVELCOUNT()};

		for (int i = 0; i < names.length; i++) {
			ItemDetails item_details = new ItemDetails();
			item_details.setName(names[i]);
			// %02d pads to two digits: a count of 7 shows "To be approved - 07", and 123 stays
			// "123".
			item_details.setItemDescription("To be approved - " + String.format("%02d", counts[i]));
			item_details.setImageNumber(i + 1);
			results.add(item_details);
		}
		return results;
	}

	@Override
	public void onBackPressed() {
		// Back does not call super, so this screen is not finished here. CLEAR_TOP finishes the
		// activities above an existing HomeScreen and brings that HomeScreen forward.
		Intent homeIntent = new Intent(this, HomeScreen.class);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Loads the headers of the tapped category (0 shopping carts, 1 purchase orders, 2
	 * requisitions, 3 blocked invoices, 4 travel) into GlobalBO, then opens its list screen.
	 */
	public class getHeaders extends AsyncTask<Void, Void, String> {

		private int pos;
		ProgressDialog dialog;

		getHeaders(int pos) {
			this.pos = pos;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(WorkListScreen.this, "Fetching", "\"Work List\"", true);
		}

		@Override
		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			// Only a live screen gets here, so the dialog shown by onPreExecute is the one
			// dismissed.
			dialog.dismiss();
			if (result.equalsIgnoreCase("success")) {
				// The array order must match names in GetSearchResults and the switch cases below,
				// or a tap would open the wrong category's screen.
				Class<?>[] screens = {SCScreen.class, PurchaseOrdersScreen.class, PRScreen.class, BIScreen.class, TEScreen.class};
				startActivity(new Intent(WorkListScreen.this, screens[pos]));
			} else {
				new AlertDialog.Builder(WorkListScreen.this).setTitle("ERROR !").setMessage(result)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create().show();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			try {
				// Each case runs the same five setup calls, passing the category's header
				// collection name with a trailing "?". It then stores that model's header result
				// in GlobalBO for the screen opened next.
				switch (pos) {
				case 0: {
					SCModel model = new SCModel(getApplicationContext());
					model.initialiseSDMObjects();
					model.getEndPointURLs();
					model.getServiceDoc();
					model.getMetaDataDocument();
					model.getWorkListCount("SCHeaderCollection?");
					GlobalBO.setShoppingCarts(model.GetSC());
					break;
				}
				case 1: {
					POModel model = new POModel(getApplicationContext());
					model.initialiseSDMObjects();
					model.getEndPointURLs();
					model.getServiceDoc();
					model.getMetaDataDocument();
					model.getWorkListCount("POHeaderCollection?");
					GlobalBO.setPurchaseOrders(model.GetPO());
					break;
				}
				case 2: {
					PRModel model = new PRModel(getApplicationContext());
					model.initialiseSDMObjects();
					model.getEndPointURLs();
					model.getServiceDoc();
					model.getMetaDataDocument();
					model.getWorkListCount("PRHeaderCollection?");
					GlobalBO.set_purchaseRequisitions(model.GetPR());
					break;
				}
				case 3: {
					BIModel model = new BIModel(getApplicationContext());
					model.initialiseSDMObjects();
					model.getEndPointURLs();
					model.getServiceDoc();
					model.getMetaDataDocument();
					model.getWorkListCount("BIHeaderCollection?");
					GlobalBO.setBlockedInvoice(model.GetBIs());
					break;
				}
				case 4: {
					TEModel model = new TEModel(getApplicationContext());
					model.initialiseSDMObjects();
					model.getEndPointURLs();
					model.getServiceDoc();
					model.getMetaDataDocument();
					model.getWorkListCount("TEHeaderCollection?");
					GlobalBO.setTravelExp(model.GetTE());
					break;
				}
				}
			} catch (ExceptionInInitializerError ex) {
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			} catch (Exception e) {
				returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return returnMsg;
		}
	}
}
