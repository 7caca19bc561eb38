/*
 * Shows a fixed list of five approval categories and opens the matching detail screen when a row
 * is tapped, while a separate button opens the delegated screen. GetSearchResults builds the rows
 * in display order. onItemClick maps each row position to a category's static results list and to
 * a screen, so the two must stay in the same order. Before a category screen starts, its
 * category's getItems is called unless the static list already holds entries. Back returns to the
 * home screen instead of simply finishing.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brivatec.global.BlockedItemDetails;
import com.brivatec.global.ItemDetails;
import com.brivatec.global.ItemListBaseAdapter;
import com.brivatec.global.POItemDetails;
import com.brivatec.global.PRItemDetails;
import com.brivatec.global.ShoppingCartItemDetails;
import com.brivatec.global.TravelItemDetails;

import java.util.ArrayList;

public class DemoWorkListScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worklist_screen);
		
		// The options button opens the delegated screen and passes no extras with it.
		Button delegate = (Button) findViewById(R.id.optionsButton);
		delegate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent delegatedIntent = new Intent(getApplicationContext(), DemoDelegatedScreen.class);
				startActivity(delegatedIntent); 
			}
		});
		
		ArrayList<ItemDetails> image_details = GetSearchResults();
		final ListView lv1 = (ListView) findViewById(R.id.listV_main);
		lv1.invalidateViews();
		// The adapter receives the list built once per creation, so rows are positions 0 to 4 in
		// the order GetSearchResults adds them.
		lv1.setAdapter(new ItemListBaseAdapter(this, image_details));
		
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long id) {

				// Positions follow GetSearchResults: 0 shopping carts, 1 purchase orders, 2
				// requisitions, 3 blocked invoices, 4 travel; any other position does nothing.
				switch (pos) {

				case 0: {
					// The empty branch means getItems runs only when the static list is null or
					// empty, so a list loaded on an earlier visit is reused.
					if (ShoppingCartItemDetails.results != null && ShoppingCartItemDetails.results.size() > 0) {
					} else {
						ShoppingCartItemDetails.getItems();
					}
					Intent shoppingCartIntent = new Intent(getApplicationContext(), DemoShoppingCartScreen.class);
					startActivity(shoppingCartIntent);
					break;
				}
				case 1: {
					if (POItemDetails.results != null && POItemDetails.results.size() > 0) {
					} else {
						POItemDetails.getItems();
					}
					Intent poIntent = new Intent(getApplicationContext(), DemoPOScreen.class);
					startActivity(poIntent);
					break;
				}
				case 2: {
					if (PRItemDetails.results != null && PRItemDetails.results.size() > 0) {
					} else {
						PRItemDetails.getItems();
					}
					Intent prIntent = new Intent(getApplicationContext(), DemoPRScreen.class);
					startActivity(prIntent);
					break;
				}
				case 3: {
					if (BlockedItemDetails.results != null && BlockedItemDetails.results.size() > 0) {
					} else {
						BlockedItemDetails.getItems();
					}
					Intent blockedIntent = new Intent(getApplicationContext(), DemoBlockedScreen.class);
					startActivity(blockedIntent);
					break;
				}
				case 4: {
					if (TravelItemDetails.results != null && TravelItemDetails.results.size() > 0) {
					} else {
						TravelItemDetails.getItems();
					}
					Intent travelIntent = new Intent(getApplicationContext(), DemoTravelScreen.class);
					startActivity(travelIntent);
					break;
				}
				}
			}
		});
	}

	/**
	 * Builds the five rows shown on this screen from fixed text. Each image number is the row's
	 * position plus one. Only the last two rows set a price.
	 */
	private ArrayList<ItemDetails> GetSearchResults() {
		ArrayList<ItemDetails> results = new ArrayList<ItemDetails>();

		ItemDetails item_details = new ItemDetails();
		item_details.setName("Shopping Carts");
		item_details.setItemDescription("To be approved - 04");
		item_details.setImageNumber(1);
		results.add(item_details);

		item_details = new ItemDetails();
		item_details.setName("Purchase Orders");
		item_details.setItemDescription("To be approved - 04");
		item_details.setImageNumber(2);
		results.add(item_details);

		item_details = new ItemDetails();
		item_details.setName("Purchase Requisitions");
		item_details.setItemDescription("To be approved - 03");
		item_details.setImageNumber(3);
		results.add(item_details);

		item_details = new ItemDetails();
		item_details.setName("Blocked Invoice Notifications");
		item_details.setItemDescription("To be approved - 02");
		item_details.setPrice("RS 350.00");
		item_details.setImageNumber(4);
		results.add(item_details);

		item_details = new ItemDetails();
		item_details.setName("Travel & Expense Reports");
		item_details.setItemDescription("To be approved - 02");
		item_details.setPrice("RS 310.00");
		item_details.setImageNumber(5);
		results.add(item_details);

		return results;
	}

	@Override
	public void onBackPressed() {

		Intent homeIntent = new Intent(this, HomeScreen.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeScreen in the task to the top and
		// finishes the activities above it, this one included. super.onBackPressed is not called,
		// so this screen does not finish itself first.
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
	}
	
}
