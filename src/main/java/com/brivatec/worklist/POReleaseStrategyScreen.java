/*
 * Displays the release strategy details of one purchase order. onCreate copies seven string extras
 * from the launching Intent and writes them into po_release_strategy_screen. Every value except
 * the PO number appears as a "Label: value" line with the value in bold. The Intent must carry
 * extras, since a null Bundle would make the first getString throw.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class POReleaseStrategyScreen extends Activity {
	/**
	 * These fields hold the raw extra strings and are read only in onCreate.
	 */
	String PoNumber, RelCode, RelDesc, RelStatus, RelGrp, RelStrgy, RelIndi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_release_strategy_screen);
		Bundle bundle = getIntent().getExtras();
		PoNumber = bundle.getString("PoNumber");
		RelCode = bundle.getString("RelCode");
		RelDesc = bundle.getString("RelDesc");
		RelStatus = bundle.getString("RelStatus");
		RelGrp = bundle.getString("RelGrp");
		RelStrgy = bundle.getString("RelStrgy");
		RelIndi = bundle.getString("RelIndi");

		TextView PoNumberText = (TextView) findViewById(R.id.purchase_order);
		TextView RelGrpText = (TextView) findViewById(R.id.rel_grp);
		TextView RelStrgyText = (TextView) findViewById(R.id.rel_strategy);
		TextView RelIndiText = (TextView) findViewById(R.id.rel_indicator);
		TextView RelCodeText = (TextView) findViewById(R.id.code);
		TextView RelDescText = (TextView) findViewById(R.id.description);
		TextView RelStatusText = (TextView) findViewById(R.id.status);

		PoNumberText.setText("Purchase Order " + PoNumber);
		// Values go into the markup as they are, so a missing key shows as a bold "null" and any
		// markup characters in a value are interpreted.
		RelGrpText.setText(Html.fromHtml("Release Group: <b>" + RelGrp + "</b>"));
		RelStrgyText.setText(Html.fromHtml("Release Strategy: <b>" + RelStrgy + "</b>"));
		RelIndiText.setText(Html.fromHtml("Release Indicator: <b>" + RelIndi + "</b>"));
		RelCodeText.setText(Html.fromHtml("Code: <b>" + RelCode + "</b>"));
		RelDescText.setText(Html.fromHtml("Description: <b>" + RelDesc + "</b>"));
		RelStatusText.setText(Html.fromHtml("Status: <b>" + RelStatus + "</b>"));
	}
}
