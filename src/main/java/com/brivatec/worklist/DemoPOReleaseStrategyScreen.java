/*
 * Shows the release strategy for a purchase order. Only the order number comes from the
 * "shoppingCart" extra. The group, strategy, indicator and approval step are fixed strings, passed
 * through Html.fromHtml so their values render in bold.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class DemoPOReleaseStrategyScreen extends Activity {
	private String shoppingCart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_po_release_strategy);
		
		Bundle b = getIntent().getExtras();
		// The launching intent must carry extras; getExtras() returns null otherwise and this call
		// throws.
		shoppingCart = b.getString("shoppingCart"); 
		
		TextView shoppingCartText = (TextView) findViewById(R.id.purchase_order);
		shoppingCartText.setText("Purchase Order "+shoppingCart);
		
		TextView releaseGroup = (TextView) findViewById(R.id.rel_grp);
		TextView releaseStrategyText = (TextView) findViewById(R.id.rel_strategy);
		TextView releaseIndicator = (TextView) findViewById(R.id.rel_indicator);
		
		releaseGroup.setText(Html.fromHtml("Release Group: <b>70 Indirect Plant</b>"));
		releaseStrategyText.setText(Html.fromHtml("Release Strategy: <b>02 Standard L2</b>"));
		releaseIndicator.setText(Html.fromHtml("Release Indicator: <b>B Blocked</b>"));
		
		TextView code = (TextView) findViewById(R.id.code);
		TextView desc = (TextView) findViewById(R.id.description);
		TextView status = (TextView) findViewById(R.id.status);
		
		code.setText(Html.fromHtml("Code: <b>L2</b>"));
		desc.setText(Html.fromHtml("Description: <b>Plant Manager</b>"));
		status.setText(Html.fromHtml("Status: <b>Release Possible</b>"));
	}

}
