/*
 * Confirms a rejection by naming the rejected expense report and offering two ways onward. The
 * report number comes from the "shoppingCart" String extra set by DemoTravelRejectingScreen. The
 * button opens DemoTabBarActivity and Back opens DemoTravelScreen, both with
 * FLAG_ACTIVITY_CLEAR_TOP so that screens above an existing instance are dropped.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DemoTravelRejected extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_travel_rejected);

		// Extras must be non-null; a missing "shoppingCart" gives null, which the string
		// concatenation below prints as "null".
		String shoppingCart = getIntent().getExtras().getString("shoppingCart");

		TextView releaseGroup = (TextView) findViewById(R.id.po_released);
		releaseGroup.setText("Expense Report " + shoppingCart + " has been rejected.");

		Button worklist = (Button) findViewById(R.id.optionsButton);
		worklist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(DemoTravelRejected.this, DemoTabBarActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

			}

		});

	}

	@Override
	public void onBackPressed() {

		// Overrides the default Back and does not call super, so Back never returns to the
		// rejecting screen beneath this one.
		Intent i = new Intent(this, DemoTravelScreen.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

}
