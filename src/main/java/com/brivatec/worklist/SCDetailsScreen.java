/*
 * Shows the lines of one shopping cart as a checkable list and sends a decision for each line to a
 * back end. onCreate reads the cart header from the intent extras and fills the header views. It
 * then binds the item list taken from GlobalBO; ticking a row writes that item's isChecked flag
 * and refreshes the button caption. Tapping a row opens SCProductOrServices with that line's
 * fields as extras. The release button asks for confirmation, checks connectivity, then runs
 * Release, which approves every checked line, rejects every unchecked one and, on success, opens
 * SCReleasedScreen.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.SCItemsBO;
import com.brivatec.odata.SCModelPut;

import java.util.ArrayList;
import java.util.Vector;

public class SCDetailsScreen extends ListActivity {
	/**
	 * Set in onDestroy and read by Release.onPostExecute, so a task that finishes after the
	 * activity is gone skips all its UI work.
	 */
	private boolean destroyed;
	Button releaseButton;
	ArrayList<SCItemsBO> productionOrdersItems;
	private CompoundButton.OnCheckedChangeListener checkBoxListener;
	private LayoutInflater mInflater;
	/**
	 * BO, approvedArray and rejectArray are filled by Release on its background thread, not on the
	 * UI thread.
	 */
	ArrayList<SCItemsBO> BO;
	Vector<SCItemsBO> approvedArray;
	Vector<SCItemsBO> rejectArray;
	/**
	 * Count of unchecked lines, recomputed as a side effect of every caption refresh.
	 */
	int rejectCount;
	String LineNo;
	private SCModelPut putModel;


	String RelCode;
	String RelStatus;
	String RelIndi;
	String RelStrgy;
	String RelGrp;
	String RelDesc;

	String SCNumber;
	String Requester;
	String Note;

	String flag = "no";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_detail_screen);
		Bundle bundle = this.getIntent().getExtras();
		SCNumber = bundle.getString("SCNumber");
		Requester = bundle.getString("Requester");
		Note = bundle.getString("Note");
		checkBoxListener = checkBoxListener;
		putModel = new SCModelPut(getApplicationContext());

		TextView PoNumberText = (TextView) this
				.findViewById(R.id.purchase_order);
		TextView RequisitionerText = (TextView) this
				.findViewById(R.id.requisitioner);
		TextView NoteText = (TextView) this
				.findViewById(R.id.note);

		// Html.fromHtml renders the b tags, so the cart number and requester appear in bold after
		// a plain label.
		PoNumberText.setText(Html.fromHtml("Shopping Cart: <b>" + SCNumber + "</b>"));
		RequisitionerText.setText(Html.fromHtml("Requester: <b>" + Requester + "</b>"));
		NoteText.setText(Note);

		releaseButton = (Button) this.findViewById(R.id.release_button);
		// Computed from the isChecked flags the items already carry, so a cart with preset flags
		// shows matching counts from the start.
		releaseButton.setText(getUpdatedStringForBottomButton());

		releaseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(SCDetailsScreen.this)
						.setTitle("Approve Shopping Cart")
						.setMessage(
								"Are you sure you want to release this Shopping Cart?")
						.setNeutralButton("No",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Connectivity is checked only after the user confirms;
										// with neither mobile nor Wi-Fi connected, an error dialog
										// appears and nothing is sent.
										if (isInternetOn()) {
											new Release().execute();
										} else {
											new AlertDialog.Builder(
													SCDetailsScreen.this)
													.setTitle("Error !")
													.setMessage("No connection")
													.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																}
															}).create().show();
										}
									}
								}).create().show();

			}
		});

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		productionOrdersItems = new ArrayList<SCItemsBO>();
		// The list from GlobalBO replaces the empty list created above; the adapter holds this
		// list, and checkbox changes write into its items.
		productionOrdersItems = GlobalBO.getShoppingCartsItems();
		showList(productionOrdersItems);
	}

	@SuppressWarnings("unchecked")
	public void showList(
			final ArrayList<SCItemsBO> _purchaseOrders) {
		// getView is overridden so each row shows the item's fields instead of the adapter's
		// default toString text.
		setListAdapter(new ArrayAdapter<SCItemsBO>(this,
				R.layout.shopping_cart_list_detail_screen_list, _purchaseOrders) {

			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View row;
				// A given convertView is reused; otherwise the row layout is inflated with no
				// parent.
				if (null == convertView) {
					row = mInflater
							.inflate(
									R.layout.shopping_cart_list_detail_screen_list,
									null);

				} else {
					row = convertView;
				}
				final TextView DescText = (TextView) row
						.findViewById(R.id.shopping_cart);

				final TextView LinText = (TextView) row.findViewById(R.id.line);
				final TextView QtyText = (TextView) row.findViewById(R.id.qty);
				final TextView ValueText = (TextView) row
						.findViewById(R.id.value);
				CheckBox check = ((CheckBox) row.findViewById(R.id.check));
				// a recycled row must show this item's state, not the previous one's
				check.setOnCheckedChangeListener(null);
				check.setChecked(_purchaseOrders.get(position).getIsChecked());
				// The position is stored as a string tag and parsed back in the listener to find
				// which item to update.
				check.setTag("" + position);
				check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						CheckBox chk = (CheckBox) buttonView;
						int getPosition = Integer
								.parseInt(chk.getTag().toString());
						SCItemsBO myModalObject = _purchaseOrders
								.get(getPosition);
						myModalObject.setIsChecked(isChecked);

						// After every toggle the caption is recounted, e.g. checking one more of
						// five lines turns Approve(2)/Reject(3) into Approve(3)/Reject(2).
						releaseButton.setText(getUpdatedStringForBottomButton());

					}
				});

				DescText.setText(_purchaseOrders.get(position)
						.getDescription());
				LinText.setText("Line "
						+ _purchaseOrders.get(position).getLineNo());
				QtyText.setText("Qty "
						+ _purchaseOrders.get(position).getQUANTITY() + " "
						+ _purchaseOrders.get(position).getUnit());

				// The line value is quantity times unit price, e.g. quantity "2" and price "3.5"
				// give 7.0, shown as "Value 7.0" plus the currency. Float.parseFloat throws on
				// non-numeric text or null, and that exception escapes getView.
				Float count = Float.parseFloat(_purchaseOrders.get(position)
						.getQUANTITY());
				Float value = Float.parseFloat(_purchaseOrders.get(position)
						.getPrice());
				Float total = count * value;

				ValueText.setText("Value "
						+ total
						+ " "
						+ _purchaseOrders.get(position).getCurrency());

				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tapped line number is kept in the activity field as well as sent as
						// an extra.
						LineNo = _purchaseOrders.get(position).getLineNo();
						String Description = _purchaseOrders.get(position)
								.getDescription();
						String AccCat = _purchaseOrders.get(position)
								.getAccCat();
						String MatGroup = _purchaseOrders.get(position)
								.getMatGroup();
						String ProductID = _purchaseOrders.get(position)
								.getProductID();
						String CategText = _purchaseOrders.get(position)
								.getCategText();
						String QUANTITY = _purchaseOrders.get(position)
								.getQUANTITY();
						String Unit = _purchaseOrders.get(position).getUnit();
						String Price = _purchaseOrders.get(position).getPrice();
						String Currency = _purchaseOrders.get(position)
								.getCurrency();
						String DeliveryDate = _purchaseOrders.get(position)
								.getDevDate();
						String GLAccount = _purchaseOrders.get(position)
								.getGLAcct();
						String CostCenter = _purchaseOrders.get(position)
								.getCostCenter();
						Intent i = null;
						i = new Intent(SCDetailsScreen.this,
								SCProductOrServices.class);
						i.putExtra("SCNumber", SCNumber);
						i.putExtra("AccCat", AccCat);
						i.putExtra("LineNo", LineNo);
						i.putExtra("MatGroup", MatGroup);

						i.putExtra("Description", Description);
						i.putExtra("ProductID", ProductID);
						i.putExtra("CategText", CategText);
						i.putExtra("QUANTITY", QUANTITY);
						i.putExtra("Unit", Unit);
                        // Price and Total carry the currency suffix, so the detail screen shows
                        // them exactly as sent.
                        i.putExtra("Price", Price + " "
                            + Currency);
                        i.putExtra("Total", String.valueOf(total) + " "
                            + Currency);

						i.putExtra("DeliveryDate", DeliveryDate);

						i.putExtra("CostCenter", CostCenter);
						i.putExtra("GLAccount", GLAccount);
						startActivity(i);
					}
				});

				return row;
			}

		});
	}

	/**
	 * Returns true only when the mobile or the Wi-Fi network reports CONNECTED. Every other
	 * combination returns false, including both NetworkInfo objects being null.
	 */
	public final boolean isInternetOn() {

		// get Connectivity Manager object to check connection
		boolean connected = false;
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (hasState(connec, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED)
				|| hasState(connec, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED)) {

			connected = true;

		}
		else if (hasState(connec, ConnectivityManager.TYPE_MOBILE,
    NetworkInfo.State.DISCONNECTED)
 || hasState(connec, ConnectivityManager.TYPE_WIFI,
    NetworkInfo.State.DISCONNECTED)) {

			connected = false;

		}
		return connected;
	}

	/**
	 * Null-safe state test: a network type the device does not report counts as not being in the
	 * state.
	 */
	private static boolean hasState(ConnectivityManager connec, int type,
			NetworkInfo.State state) {
		NetworkInfo info = connec.getNetworkInfo(type);
		return info != null && info.getState() == state;
	}

	/**
	 * Counts checked items in the GlobalBO list and treats the rest as rejected, e.g. 5 items with
	 * 3 checked give "Approve(3)/Reject(2)"; an empty list gives "Approve(0)/Reject(0)".
	 */
	private String getUpdatedStringForBottomButton() {
		int approvedCounter = 0;

		ArrayList<SCItemsBO> image_details = GlobalBO.getShoppingCartsItems();

		for (SCItemsBO shoppingCartItemDetails : image_details) {
			if (shoppingCartItemDetails.getIsChecked())
				approvedCounter++;
		}

		rejectCount = image_details.size() - approvedCounter;

		return "Approve(" + approvedCounter + ")/Reject(" + rejectCount + ")";

	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Sends the decisions off the UI thread. It returns "success", or the text of the first
	 * exception, which stops any lines not yet sent.
	 */
	public class Release extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog;

		public Release() {
			// This dialog is only a placeholder; onPreExecute replaces it with the one actually
			// shown and later dismissed.
			dialog = new ProgressDialog(SCDetailsScreen.this.getBaseContext());
		}

		protected void onPostExecute(String result) {
			if (destroyed) {
				return;
			}
			super.onPostExecute(result);

			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SCDetailsScreen.this);
			// Only the literal "success", in any letter case, counts as success; any other string
			// is an error message from doInBackground.
			if (result.equalsIgnoreCase("success")) {

				Intent go = new Intent(SCDetailsScreen.this,
						SCReleasedScreen.class);
				go.putExtra("PoNumber", SCNumber);
				startActivity(go);
			} else {
				builder.setTitle("ERROR !")
						.setMessage(result)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create().show();
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// An indeterminate, shown before doInBackground starts, so the user sees progress
			// during all network calls.
			dialog = ProgressDialog.show(SCDetailsScreen.this, "Operation",
					"\"Approving/Rejecting Shopping Cart\"", true);

		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			try {
				// Splits the cart by the checkbox flags: checked lines are approved and unchecked
				// lines rejected, so every line gets a decision.
				BO = GlobalBO.getShoppingCartsItems();
				approvedArray = new Vector<SCItemsBO>();
				rejectArray = new Vector<SCItemsBO>();

				for (int i = 0; i < BO.size(); i++) {
					if (BO.get(i).getIsChecked()) {
						approvedArray.add(BO.get(i));
					} else {
						rejectArray.add(BO.get(i));
					}
				}
				// The setup calls run once, in this order, before any line is sent.
				putModel.initialiseSDMObjects();

				putModel.getEndPointURLs();
				putModel.getServiceDoc();
				putModel.getMetaDataDocument();
				// For each line getWorkListCount runs before Approve with the status text. All
				// approved lines are sent before any rejected one.
				for (int i = 0; i < approvedArray.size(); i++) {

					putModel.getWorkListCount(SCNumber, approvedArray.get(i)
							.getLineNo());
					putModel.Approve(SCNumber, "APPROVED", approvedArray
							.get(i).getLineNo());
				}
				for (int i = 0; i < rejectArray.size(); i++) {

					putModel.getWorkListCount(SCNumber, rejectArray.get(i)
							.getLineNo());
					putModel.Approve(SCNumber, "REJECTED",
							rejectArray.get(i).getLineNo());
				}
			} 
			catch (ExceptionInInitializerError ex)
			{
				// ExceptionInInitializerError is an Error, not an Exception, so it needs its own
				// catch. When the message is null, toString still yields text to show.
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}	
			catch (Exception e) {

				returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}

			return returnMsg;
		}
	}
}
