/*
 * Loads the activity_add_substitute layout as this activity's content view and does nothing else.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.os.Bundle;

public class AddSubstitutesScreen extends Activity {

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		setContentView(R.layout.activity_add_substitute);
		
		
	}


}
