/*
 * Shows one shopping cart, chosen by the "Id" extra: a header image, the cart number, the
 * requester, the note, and a checkable list of the cart's line items. The line items come from the
 * shared static ShoppingCartItemDetails.ShoppingCartDetailScreenList, which the cart list screen
 * fills before starting this one. Each checkbox toggle writes its state back into that shared list
 * and relabels the release button through getUpdatedStringForBottomButton, which also refreshes
 * rejectCount. The release button passes the cart, the requester, the label and rejectCount to the
 * approval screen. The approvers button and a row tap open other screens keyed by the cart number
 * or by the row's list id.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatec.global.ShoppingCartIListDetailScreenListBaseAdapter;
import com.brivatec.global.ShoppingCartItemDetails;

import java.util.ArrayList;

public class DemoShoppingCartDetailScreen extends Activity {
	ImageView itemImage;
	/**
	 * Cart id taken from the launching intent; it is used to look up itemDetails and is sent on to
	 * the approval screen.
	 */
	private int Id;
	/**
	 * Number of unchecked items, written only as a side effect of getUpdatedStringForBottomButton
	 * and read when the release button is clicked.
	 */
	int rejectCount;
	ShoppingCartItemDetails itemDetails;
	TextView shoppingCartText;
	Button releaseButton;

	/**
	 * The adapter attaches this listener to each row's checkbox, and each checkbox must carry its
	 * row position as a String tag; for example, the tag "2" selects the third entry of the shared
	 * list.
	 */
	CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                ArrayList<ShoppingCartItemDetails> image_details = 
	                                ShoppingCartItemDetails.ShoppingCartDetailScreenList;
	                int position = Integer.parseInt((String) buttonView.getTag());
	                ShoppingCartItemDetails boObject = image_details.get(position);

	                boObject.setChecked(isChecked);
	                // Copies the stored state back onto the box so the view and the model agree.
	                buttonView.setChecked(boObject.isChecked());

	    		    releaseButton.	setText(getUpdatedStringForBottomButton());	    	

	    }
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_shopping_cart_detail_screen);

		Bundle extras = getIntent().getExtras();
		Id = extras.getInt("Id");

		ListView lv = (ListView) findViewById(R.id.demo_list);
		
		shoppingCartText = (TextView) findViewById(R.id.purchase_order);
		TextView requisitionerText = (TextView) findViewById(R.id.requisitioner);
		TextView noteText = (TextView) findViewById(R.id.note);

		releaseButton = (Button) findViewById(R.id.release_button);
	    
		// The first label reflects the checked flags already stored in the shared list, so toggles
		// from an earlier visit to the same cart still count.
		releaseButton.setText(getUpdatedStringForBottomButton());

		releaseButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {	        	
	    		Intent i = new Intent(
						DemoShoppingCartDetailScreen.this,
						DemoShoppingCartApprovalScreen.class);
	    		i.putExtra("shoppingCart", itemDetails.getShoppingCart());
	    		i.putExtra("vendor", itemDetails.getRequester());
	    		i.putExtra("text", getUpdatedStringForBottomButton());
	    		i.putExtra("rejectCount", rejectCount);	    		
	    		// The approval screen's back hands this on to the detail screen it reopens.
	    		i.putExtra("Id", Id);

				startActivity(i);
			}
		});
		

		SparseBooleanArray positions = lv.getCheckedItemPositions();
		int counter = 0;

		if (positions != null) {
			int length = positions.size();
			for (int i = 0; i < length; i++) {
				if (positions.get(positions.keyAt(i))) {
					counter++;
				}
			}
		}
						
		Button approversButton = (Button) findViewById(R.id.approvers);

		approversButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {	        	
	    		Intent i = new Intent(
						DemoShoppingCartDetailScreen.this,
						DemoShoppingApproversScreen.class);
	    		i.putExtra("shoppingCart", itemDetails.getShoppingCart());

				startActivity(i);
			}
		});		


		itemImage = (ImageView) findViewById(R.id.imageView1);

		// There are six entries, all the same drawable, and the lookup uses imageNumber - 1, so
		// getImageNumber must return a value from 1 to 6; any other value throws
		// ArrayIndexOutOfBoundsException.
		Integer[] imgid1 = { R.drawable.shopping_cart,
				R.drawable.shopping_cart, R.drawable.shopping_cart,
				R.drawable.shopping_cart, R.drawable.shopping_cart,
				R.drawable.shopping_cart };

		itemDetails = ShoppingCartItemDetails.getItemById(Id);
		itemImage.setImageResource(imgid1[itemDetails.getImageNumber() - 1]);

		// Html.fromHtml renders the b tags, so the cart number appears in bold.
		shoppingCartText.setText(Html.fromHtml("Shopping Cart: <b>"
				+ itemDetails.getShoppingCart() + "</b>"));
		requisitionerText.setText(Html.fromHtml("Requester: <b>"
				+ itemDetails.getRequester() + "</b>"));
		noteText.setText(itemDetails.getNote());

		// initialize the Array Adapter
		final ArrayList<ShoppingCartItemDetails> image_details = ShoppingCartItemDetails.ShoppingCartDetailScreenList;

		final ListView lv1 = (ListView) findViewById(R.id.demo_list);
		lv1.invalidateViews();
		
		// The adapter shares both the list instance and checkBoxListener with this screen, so a
		// toggle changes the same objects the label counts.
		lv1.setAdapter(new ShoppingCartIListDetailScreenListBaseAdapter(this,
				image_details, checkBoxListener));
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {

				Object item = lv1.getItemAtPosition(position);
				ShoppingCartItemDetails obj_itemDetails = (ShoppingCartItemDetails) item;

                 Intent i = new Intent(
						DemoShoppingCartDetailScreen.this,
						DemoShoppingProductServicesScreen.class);
				// Passes the row's list id, which the product screen looks up with
				// getListItemById, together with this cart's number for its header.
				i.putExtra("Id", obj_itemDetails.getListId());		
				i.putExtra("shoppingCart", itemDetails.getShoppingCart());

				startActivity(i);
			}
		});

	}
	
	/**
	 * Counts the checked entries in the shared list and sets rejectCount to size minus checked.
	 * For example, 5 items with 3 checked gives "Approve(3)/Reject(2)", and an empty list gives
	 * "Approve(0)/Reject(0)".
	 */
	private String getUpdatedStringForBottomButton(){
		int approvedCounter =0;

		final ArrayList<ShoppingCartItemDetails> image_details = 
								ShoppingCartItemDetails.ShoppingCartDetailScreenList;
		
		for(ShoppingCartItemDetails shoppingCartItemDetails : image_details) {
		    if(shoppingCartItemDetails.isChecked()) {
		    	approvedCounter++;
		    }
		}
		
		rejectCount = image_details.size() - approvedCounter;
		
		return "Approve("+approvedCounter+")/Reject("+ rejectCount+")";
	
		
	}
}
