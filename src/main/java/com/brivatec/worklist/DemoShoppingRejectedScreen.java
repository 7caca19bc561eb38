/*
 * Confirmation page shown after a cart has been acted on, displaying its number. The button
 * returns to the tab bar and the back key returns to the cart list, both with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DemoShoppingRejectedScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_shopping_rejected);
		
		Bundle extras = getIntent().getExtras();
		String shoppingCart = extras.getString("shoppingCart");
		TextView releaseGroup = (TextView) findViewById(R.id.po_released);
		releaseGroup.setText("Shopping Cart " + shoppingCart + " has been rejected/approved.");
		
		Button worklist = (Button) findViewById(R.id.optionsButton);
		worklist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(DemoShoppingRejectedScreen.this, DemoTabBarActivity.class);
				// If the tab bar is already in the task, the activities above it are finished and
				// it is brought forward instead of starting another copy.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}
	
	@Override 
	public void onBackPressed() {
		Intent i = new Intent(this, DemoShoppingCartScreen.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
}
