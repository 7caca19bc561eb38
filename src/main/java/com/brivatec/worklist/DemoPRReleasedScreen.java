/*
 * Shows the confirmation that a purchase requisition was released, naming it from the
 * "shoppingCart" extra. Its button returns to the tab bar, and Back reopens the requisition list
 * instead of finishing this screen.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Screen Name - PR Released Screen.
 * Description - To show release screen when you release the requisition
 */
public class DemoPRReleasedScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_pr_released);


		// getExtras() is null when the launching intent carries no extras, so this screen must be
		// started with the "shoppingCart" extra.
		String shoppingCart = (String) getIntent().getExtras().getString("shoppingCart");


		TextView releaseGroup = (TextView) findViewById(R.id.po_released);
		releaseGroup.setText("Purchase Requisition " + shoppingCart + " has been released.");


		Button worklist = (Button) findViewById(R.id.optionsButton);
		worklist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(DemoPRReleasedScreen.this, DemoTabBarActivity.class);
				// CLEAR_TOP finishes any activities above an existing tab bar instance in the
				// task, so the tab bar does not stack a second copy.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

			}
		});


	}

	@Override
	public void onBackPressed() {

		Intent i = new Intent(this, DemoPRScreen.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

}
