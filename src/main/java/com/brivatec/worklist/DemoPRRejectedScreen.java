/*
 * Confirms that a purchase requisition was rejected, using the number from the "shoppingCart"
 * extra. Its button returns to the tab bar screen. Back makes sure the shared requisition list has
 * been loaded, then returns to DemoPRScreen with CLEAR_TOP.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivatec.global.PRItemDetails;

public class DemoPRRejectedScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the released screen's layout; only the message text distinguishes the outcome.
		setContentView(R.layout.demo_pr_released);

		
		Bundle b = getIntent().getExtras();
		String shoppingCart = b.getString("shoppingCart"); 
		
		TextView releaseGroup = (TextView) findViewById(R.id.po_released);
		releaseGroup.setText("Purchase Requisition "+shoppingCart+" has been rejected.");
		
		Button worklist = (Button)findViewById(R.id.optionsButton);
        
        worklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent i = new Intent(DemoPRRejectedScreen.this, DemoTabBarActivity.class);
            	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
            }
        });
	}
	@Override
    public void onBackPressed() {
            
            // Calls PRItemDetails.getItems only when the shared results list is null or empty, so
            // an already populated list is not reloaded before returning.
            if (PRItemDetails.results == null
					|| PRItemDetails.results.size() <= 0) {
				PRItemDetails.getItems();
			}
            
            Intent i = new Intent(DemoPRRejectedScreen.this,
					DemoPRScreen.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
    }
}
