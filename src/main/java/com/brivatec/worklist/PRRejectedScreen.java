package com.brivatec.worklist;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Confirmation screen shown after a requisition is rejected: the released screen, with its buttons
 * and back, saying so.
 */
public class PRRejectedScreen extends PRReleasedScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String PoNumber = getIntent().getExtras().getString("PrNumber");
		TextView release_group = (TextView) findViewById(R.id.po_released);
		release_group.setText("Purchase Rquisition " + PoNumber + " has been rejected.");
	}
}
