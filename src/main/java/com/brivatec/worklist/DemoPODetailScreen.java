/*
 * Shows one purchase order, chosen by the "Id" extra, with fixed release labels and a list of line
 * items. It also offers navigation to release-strategy, rejection and line-item detail screens,
 * each of which receives the PO number. The header comes from POItemDetails.getItemById, and the
 * list adapter gets the shared static list POItemDetails.ShoppingCartDetailScreenList. Release
 * asks for confirmation, runs a simulated two-second task and then opens DemoPOReleasedScreen.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatec.global.POItemDetails;
import com.brivatec.global.POItemListDetailScreenListBaseAdapter;

import java.util.ArrayList;

/*
 * Purchase order detail screen which shows the line items of the selected purchase order.
 */
public class DemoPODetailScreen extends Activity {
	/**
	 * Set in onDestroy so the release task skips its UI work after the activity is gone.
	 */
	private boolean destroyed;

	ImageView itemImage;
	TextView PurchaseOrder;
	/**
	 * Read from the launching intent, which must carry extras, because getExtras is used without a
	 * null check.
	 */
	private int Id;

	POItemDetails itemDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_po_detail_screen);
		Bundle bundle = getIntent().getExtras();
		Id = bundle.getInt("Id");

		PurchaseOrder = (TextView) findViewById(R.id.purchase_order);
		TextView vendorText = (TextView) findViewById(R.id.vendor);
		TextView releaseGroup = (TextView) findViewById(R.id.rel_grp);
		TextView releaseStrategyText = (TextView) findViewById(R.id.rel_strategy);
		TextView releaseIndicator = (TextView) findViewById(R.id.rel_indicator);

		// These release labels are fixed text; Html.fromHtml renders the <b> parts in bold.
		releaseGroup.setText(Html
				.fromHtml("Release Group: <b>70 Indirect Plant</b>"));
		releaseStrategyText.setText(Html
				.fromHtml("Release Strategy: <b>02 Standard L2</b>"));
		releaseIndicator.setText(Html
				.fromHtml("Release Indicator: <b>B Blocked</b>"));

		RelativeLayout releaseStrategy = (RelativeLayout) findViewById(R.id.release_strategy);
		releaseStrategy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(DemoPODetailScreen.this,
						DemoPOReleaseStrategyScreen.class);
				// itemDetails is assigned later in onCreate, but clicks are delivered only after
				// onCreate returns, so it is already set here.
				i.putExtra("shoppingCart", itemDetails.getPO());
				startActivity(i);
			}
		});

		// Release - Create an alert dialog with Yes and No buttons
		Button releaseButton = (Button) findViewById(R.id.release_button);
		releaseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only "Yes" starts the release task; "No" just closes the dialog.
				new AlertDialog.Builder(DemoPODetailScreen.this)
						.setTitle("Release Purchase Order")
						.setMessage(
								"Are you sure you want to release this Purchase Order?")
						.setNeutralButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										new release().execute();
									}
								}).create().show();
			}
		});

		Button rejectButton = (Button) findViewById(R.id.reject_button);
		rejectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent k = new Intent(DemoPODetailScreen.this,
						DemoPORejectingScreen.class);
				k.putExtra("shoppingCart", itemDetails.getPO());
				k.putExtra("vendor", itemDetails.getVendor());
				startActivity(k);
			}
		});

		itemImage = (ImageView) findViewById(R.id.imageView1);

		// Six identical drawables indexed by imageNumber - 1, so the image number must be 1 to 6:
		// for example, 1 maps to index 0, and 7 would throw ArrayIndexOutOfBoundsException.
		Integer[] imgid1 = { R.drawable.po, R.drawable.po, R.drawable.po,
				R.drawable.po, R.drawable.po, R.drawable.po };

		itemDetails = POItemDetails.getItemById(Id);
		itemImage.setImageResource(imgid1[itemDetails.getImageNumber() - 1]);

		// The adapter receives the whole shared static list; it is not filtered by Id here.
		final ArrayList<POItemDetails> image_details = POItemDetails.ShoppingCartDetailScreenList;
		final ListView lv1 = (ListView) findViewById(R.id.po_demo_list);
		PurchaseOrder.setText(Html.fromHtml("Purchase Order: <b>"
				+ itemDetails.getPO() + "</b>"));
		vendorText.setText(Html.fromHtml("Vendor: <b>"
				+ itemDetails.getVendor() + "</b>"));

		lv1.invalidateViews();
		lv1.setAdapter(new POItemListDetailScreenListBaseAdapter(this,
				image_details));
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Rows hold POItemDetails objects. The row's list id is passed as "Id", which the
				// product services screen looks up with getListItemById.
				Object item = lv1.getItemAtPosition(position);
				POItemDetails obj_itemDetails = (POItemDetails) item;
				Intent j = new Intent(DemoPODetailScreen.this,
						DemoPOProductServicesScreen.class);
				j.putExtra("Id", obj_itemDetails.getListId());
				j.putExtra("shoppingCart", itemDetails.getPO());
				startActivity(j);
			}

		});

	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	/*
	 * This is an async process for simulating the time taken for releasing the
	 * PO
	 */
	protected class release extends AsyncTask<Void, Void, String> {
		/**
		 * Replaced by the dialog shown in onPreExecute, which onPostExecute dismisses.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(DemoPODetailScreen.this, "Operation",
					"\"Releasing the Purchase Order\"", true);
		}

		/**
		 * On success, opens the released screen for this PO. The error branch runs only if
		 * doInBackground returns something other than "success".
		 */
		protected void onPostExecute(String s) {
			if (destroyed) {
				return;
			}
			dialog.dismiss();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					DemoPODetailScreen.this);
			if (s.equalsIgnoreCase("success")) {
				Intent i = new Intent(DemoPODetailScreen.this,
						DemoPOReleasedScreen.class);
				i.putExtra("shoppingCart", itemDetails.getPO());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				alertDialogBuilder
						.setTitle("ERROR !")
						.setMessage(s)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
									}
								}).create().show();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			try {
				// Two-second sleep simulating the release; an interrupt is only printed, and the
				// result is still "success".
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return returnMsg;
		}
	}
}
