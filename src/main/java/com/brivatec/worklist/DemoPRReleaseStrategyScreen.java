/*
 * Shows the release strategy for a purchase requisition. Only the number comes from the
 * "shoppingCart" extra. The group, strategy, indicator and approval step are fixed strings,
 * rendered through Html.fromHtml so the values appear bold.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class DemoPRReleaseStrategyScreen extends Activity {
	private String shoppingCart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_pr_release_strategy);
		
		Bundle b = getIntent().getExtras();
		// The launching intent must carry extras, since getExtras() returns null otherwise and
		// this call throws.
		shoppingCart = b.getString("shoppingCart"); 
		
		TextView shoppingCartText = (TextView) findViewById(R.id.purchase_order);
		shoppingCartText.setText("Purchase Requisition "+shoppingCart);

		
		TextView releaseGroup = (TextView) findViewById(R.id.rel_grp);
		TextView releaseStrategyText = (TextView) findViewById(R.id.rel_strategy);
		TextView releaseIndicator = (TextView) findViewById(R.id.rel_indicator);
		
		releaseGroup.setText(Html.fromHtml("Release Group: <b>10 Overall Release</b>"));
		releaseStrategyText.setText(Html.fromHtml("Release Strategy: <b>01 Supervisor</b>"));
		releaseIndicator.setText(Html.fromHtml("Release Indicator: <b>X Blocked</b>"));
		
		TextView code = (TextView) findViewById(R.id.code);
		TextView desc = (TextView) findViewById(R.id.description);
		TextView status = (TextView) findViewById(R.id.status);
		
		// These approval step values are constants and do not depend on which requisition was
		// passed in.
		code.setText(Html.fromHtml("Code: <b>P1</b>"));
		desc.setText(Html.fromHtml("Description: <b>Supervisor</b>"));
		status.setText(Html.fromHtml("Status: <b>Release Possible</b>"));
	}

}
