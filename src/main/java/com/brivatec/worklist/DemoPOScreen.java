/*
 * Lists purchase orders from the shared POItemDetails.results list. A tap calls
 * POItemDetails.getItems with the tapped order's id, then opens DemoPODetailScreen with the same
 * id in the "Id" extra.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivatec.global.POItemDetails;
import com.brivatec.global.POItemListBaseAdapter;

import java.util.ArrayList;

public class DemoPOScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_po_list);

		ArrayList<POItemDetails> image_details = POItemDetails.results;
		
		final ListView lv1 = (ListView) findViewById(R.id.listP_main);
		lv1.invalidateViews();
		// The adapter receives the shared static list itself, so this screen shows whatever that
		// list holds at creation.
		lv1.setAdapter(new POItemListBaseAdapter(this, image_details));
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Object o = lv1.getItemAtPosition(position);
				POItemDetails obj_itemDetails = (POItemDetails) o;
				// The shared detail list is cleared only when it is non-null and has entries;
				// otherwise both branches do the same getItems call.
				if (POItemDetails.ShoppingCartDetailScreenList != null
						&& POItemDetails.ShoppingCartDetailScreenList.size() > 0) {
					POItemDetails.ShoppingCartDetailScreenList.clear();
					POItemDetails.getItems(obj_itemDetails.getId());

				} else {
					POItemDetails.getItems(obj_itemDetails.getId());
				}
				Intent i = new Intent(DemoPOScreen.this, DemoPODetailScreen.class);
				i.putExtra("Id", obj_itemDetails.getId());
				startActivity(i);
			}
		});
	}
}
