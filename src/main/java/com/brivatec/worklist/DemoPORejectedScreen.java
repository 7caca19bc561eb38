/*
 * Confirms that a purchase order was rejected, using the order number from the "shoppingCart"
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

public class DemoPORejectedScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as the released screen; only the message text set below differs.
		setContentView(R.layout.demo_po_released_screen);

		
		Bundle b = getIntent().getExtras();
		String shoppingCart = b.getString("shoppingCart"); 
		
		TextView releaseGroup = (TextView) findViewById(R.id.po_released);
		releaseGroup.setText("Purchase Order "+shoppingCart+" has been rejected.");
		
		Button worklist = (Button)findViewById(R.id.optionsButton);
        
        worklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent i = new Intent(DemoPORejectedScreen.this, DemoTabBarActivity.class);
            	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
            }
        });
	}
	@Override
    public void onBackPressed() {
            // Replaces the default Back handling rather than calling super, so CLEAR_TOP finishes
            // anything above an existing list screen instead of just popping this one.
            Intent i = new Intent(DemoPORejectedScreen.this, DemoPOScreen.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
    }
}
