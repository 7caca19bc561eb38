/*
 * Lists travel items and opens the matching detail screen when one is tapped. Items come from the
 * static TravelItemDetails.results list and are shown through TravelItemListBaseAdapter. An item
 * with id 1 opens DemoTravelDetailScreen1 and every other id opens DemoTravelDetailScreen2; each
 * screen receives the id as an int "Id" extra.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivatec.global.TravelItemDetails;
import com.brivatec.global.TravelItemListBaseAdapter;

import java.util.ArrayList;

public class DemoTravelScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_travel_list);

		// get list of travel items to be displayed
		ArrayList<TravelItemDetails> image_details = TravelItemDetails.results;

		final ListView lv1 = (ListView) findViewById(R.id.listP_main);
		lv1.invalidateViews();

		lv1.setAdapter(new TravelItemListBaseAdapter(this, image_details));

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

				// getItemAtPosition returns the adapter's item as an Object, so the cast assumes
				// the adapter holds TravelItemDetails.
				Object o = lv1.getItemAtPosition(position);
				TravelItemDetails obj_itemDetails = (TravelItemDetails) o;

				// Only id 1 goes to the first screen; any other id, such as 2 or 7, falls through
				// to DemoTravelDetailScreen2.
				if (obj_itemDetails.getId() == 1) {

					Intent i = new Intent(DemoTravelScreen.this,
							DemoTravelDetailScreen1.class);
					i.putExtra("Id", obj_itemDetails.getId());
					startActivity(i);

				} else {

					Intent i = new Intent(DemoTravelScreen.this,
							DemoTravelDetailScreen2.class);
					i.putExtra("Id", obj_itemDetails.getId());
					startActivity(i);
				}
			}
		});

	}
}
