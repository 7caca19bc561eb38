/*
 * Shows one purchase requisition and the actions on it. onCreate looks up the requisition by the
 * "Id" extra, fills its header, image and line list, and wires four actions. Tapping the release
 * strategy area opens the strategy screen. Release asks for confirmation, then runs the nested
 * task, which shows progress, waits, and opens the released screen. Reject opens the rejecting
 * screen, and a line tap opens the line's product screen. Every outgoing intent carries the
 * requisition number under "shoppingCart". The destroyed flag guards the task's UI work once the
 * activity is gone.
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

import com.brivatec.global.PRItemDetails;
import com.brivatec.global.PRItemListDetailScreenListBaseAdapter;

import java.util.ArrayList;

public class DemoPRDetailScreen extends Activity {

	/**
	 * Comes from the "Id" extra; getInt yields 0 when the key is absent.
	 */
	private int Id;
	private boolean destroyed;
	/**
	 * Assigned near the end of onCreate. The click listeners that read it are registered earlier
	 * but run only after onCreate returns, so they see the assigned value.
	 */
	PRItemDetails itemDetails;
	TextView PurchaseOrder;
	ImageView itemImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_pr_detail_screen);

		Bundle b = getIntent().getExtras();
		Id = b.getInt("Id");
		PurchaseOrder = (TextView) findViewById(R.id.purchase_order);
		TextView vendorText = (TextView) findViewById(R.id.requisitioner);
		TextView releaseGroup = (TextView) findViewById(R.id.rel_grp);
		TextView releaseStrategyText = (TextView) findViewById(R.id.rel_strategy);
		TextView releaseIndicator = (TextView) findViewById(R.id.rel_indicator);
		
		releaseGroup.setText(Html.fromHtml("Release Group: <b>10 Overall Release</b>"));
		releaseStrategyText.setText(Html.fromHtml("Release Strategy: <b>01 Supervisor</b>"));
		releaseIndicator.setText(Html.fromHtml("Release Indicator: <b>X Blocked</b>"));
		
		final RelativeLayout releaseStrategy = (RelativeLayout) findViewById(R.id.release_strategy);
		releaseStrategy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes only the requisition number; the strategy screen's other values are fixed
				// text.
				Intent i = new Intent(DemoPRDetailScreen.this, DemoPRReleaseStrategyScreen.class);
				i.putExtra("shoppingCart", itemDetails.getPO());
				startActivity(i);
			}
		});
		
		Button releaseButton = (Button) findViewById(R.id.release_button);
		releaseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Release needs confirmation: "No" just closes the dialog, and only "Yes" starts
				// the task.
				new AlertDialog.Builder(DemoPRDetailScreen.this)
				.setTitle("Release Purchase Requisition")
				.setMessage("Are you sure you want to release this Purchase Requisition?")
				.setNeutralButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					
					}
				})
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new release().execute();
					}
				}).create().show();
				
			}
		});
		
		Button rejButton = (Button) findViewById(R.id.reject_button);
		rejButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The requisitioner travels under the key "vendor", which the rejecting screen
				// displays with a "Requisitioner" label.
				Intent k = new Intent(DemoPRDetailScreen.this, DemoPRRejectingScreen.class);
				k.putExtra("shoppingCart", itemDetails.getPO());
				k.putExtra("vendor", itemDetails.getVendor());
				startActivity(k);		
			}
		});
		
		itemImage = (ImageView) findViewById(R.id.imageView1);
		
		// Six entries, all the same drawable, indexed by the item's image number minus one.
		Integer[] imgid1 = {
				
				R.drawable.pr,
				R.drawable.pr,
				R.drawable.pr,
				R.drawable.pr,
				R.drawable.pr,
				R.drawable.pr,                       


		};
		
		itemDetails = PRItemDetails.getItemById(Id);

	
		// Image numbers are one-based here. Number 1 picks index 0 and number 6 picks index 5,
		// while 0 or anything above 6 throws ArrayIndexOutOfBoundsException.
		itemImage.setImageResource(imgid1[itemDetails.getImageNumber()-1]);
		
		PurchaseOrder.setText(Html.fromHtml("Purchase Requisition: <b>" + itemDetails.getPO()+"</b>"));
		
		vendorText.setText(Html.fromHtml("Requisitioner: <b>"
				+itemDetails.getVendor()+"</b>"));
		

		// Shows the shared static PRItemDetails.ShoppingCartDetailScreenList directly, so the
		// lines come from whatever it holds at this point.
		ArrayList<PRItemDetails> image_details = PRItemDetails.ShoppingCartDetailScreenList;
		final ListView lv1 = (ListView) findViewById(R.id.pr_demo_list);
		lv1.invalidateViews();
		lv1.setAdapter(new PRItemListDetailScreenListBaseAdapter(this,
				image_details));

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Object o = lv1.getItemAtPosition(position);
				PRItemDetails obj_itemDetails = (PRItemDetails) o;
				Intent j = new Intent(DemoPRDetailScreen.this,
						DemoPRProductServicesScreen.class);
				// Sends the row's list id, not the requisition Id, because the product screen
				// looks items up with getListItemById.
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

	protected class release extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPreExecute() {
			
			dialog = ProgressDialog.show(DemoPRDetailScreen.this,
					"Operation",
					"\"Releasing the Purchase Requisition\"", true);
			
		}

		@Override
		protected void onPostExecute(String result) {

			// Once the activity is destroyed, the task skips dismissing the dialog and any
			// navigation.
			if (destroyed) {
				return;
			}
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					DemoPRDetailScreen.this);

			// On "success", in any letter case, the released screen opens with CLEAR_TOP; any
			// other result text is shown as the error dialog message.
			if (result.equalsIgnoreCase("success")) {
				
				Intent i = new Intent(DemoPRDetailScreen.this,
						DemoPRReleasedScreen.class);
				i.putExtra("shoppingCart", itemDetails.getPO());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
			else {
				builder.setTitle("ERROR !")
						.setMessage(result)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {

									}
								}).create().show();
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			

			String returnMsg="success";
			
			try {
				// The two-second sleep runs on the worker thread, so the progress dialog stays
				// responsive; an interruption still returns "success".
				Thread.sleep(2000); 
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return returnMsg;
		}
			

		

	}
}
