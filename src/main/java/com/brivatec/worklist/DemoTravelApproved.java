/*
 * Confirmation page shown after an expense report is released; it reuses the PO-released layout.
 * The button goes to the tab bar and the back key goes to the travel list, both with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DemoTravelApproved extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_po_released_screen);
		
		Bundle extras = getIntent().getExtras();
		// The report number arrives under the "shoppingCart" key, so the launching screen must use
		// that key.
		String shoppingCart = extras.getString("shoppingCart");
		TextView releaseGroup = (TextView) findViewById(R.id.po_released);
		releaseGroup.setText("Expense Report " + shoppingCart + " has been released.");
		
		Button worklist = (Button) findViewById(R.id.optionsButton);
		worklist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(DemoTravelApproved.this, DemoTabBarActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}
	
	@Override 
	public void onBackPressed() {
		Intent i = new Intent(this, DemoTravelScreen.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
}
