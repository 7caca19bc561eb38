/*
 * Confirms that a purchase order was released, using the order number from the "shoppingCart"
 * extra. Its button returns to the tab bar screen and Back returns to the purchase order list,
 * both with CLEAR_TOP.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DemoPOReleasedScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_po_released_screen);

		
		Bundle b = getIntent().getExtras();
		String shoppingCart = b.getString("shoppingCart"); 
		
		TextView releaseGroup = (TextView) findViewById(R.id.po_released);
		releaseGroup.setText("Purchase Order "+shoppingCart+" has been released.");
		
		Button worklist = (Button)findViewById(R.id.optionsButton);
        
        worklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent i = new Intent(DemoPOReleasedScreen.this, DemoTabBarActivity.class);
            	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// CLEAR_TOP finishes every activity above an existing tab bar instance, so the
				// flow screens leave the stack.
				startActivity(i);
            }
        });
	}
	@Override
    public void onBackPressed() {
            // Back is overridden without calling super, so it always opens the list screen rather
            // than just finishing this one.
            Intent i = new Intent(DemoPOReleasedScreen.this, DemoPOScreen.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
    }
}
