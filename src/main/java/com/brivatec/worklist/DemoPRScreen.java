/*
 * Lists purchase requisitions from the shared static PRItemDetails.results list. Tapping a row
 * reloads the static PRItemDetails.ShoppingCartDetailScreenList for that requisition's id, then
 * opens DemoPRDetailScreen with the same id as the "Id" extra. The detail list must be filled
 * before that screen starts, because it reads the static list and not data in the intent.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivatec.global.PRItemDetails;
import com.brivatec.global.PRItemListBaseAdapter;

import java.util.ArrayList;

/**
 * Screen name : PR Screen
 * Description - List of all the purchase requisitions
 * 
 */

public class DemoPRScreen extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_pr_list);

		// The static list reference goes straight to the adapter, so what the adapter shows
		// depends on the current contents of PRItemDetails.results.
		ArrayList<PRItemDetails> image_details = PRItemDetails.results;

		final ListView lv1 = (ListView) findViewById(R.id.listP_main);
		lv1.invalidateViews();
		lv1.setAdapter(new PRItemListBaseAdapter(this, image_details));

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// The cast assumes every adapter item is a PRItemDetails.
				Object o = lv1.getItemAtPosition(position);
				PRItemDetails obj_itemDetails = (PRItemDetails) o;

				// Clearing first drops items left from a requisition opened earlier, before
				// getItems loads the selected one. Both branches call getItems the same way, and
				// only the clear depends on the list being non-empty.
				if (PRItemDetails.ShoppingCartDetailScreenList != null
						&& PRItemDetails.ShoppingCartDetailScreenList.size() > 0) {
					PRItemDetails.ShoppingCartDetailScreenList.clear();
					PRItemDetails.getItems(obj_itemDetails.getId());
				} else {
					PRItemDetails.getItems(obj_itemDetails.getId());
				}
				Intent i = new Intent(DemoPRScreen.this, DemoPRDetailScreen.class);

				i.putExtra("Id", obj_itemDetails.getId());
				startActivity(i);
			}
		});
	}

}
