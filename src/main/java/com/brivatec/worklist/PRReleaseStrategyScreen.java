/*
 * Displays the release strategy details of one purchase requisition. It reads seven string extras
 * from the starting Intent and writes each into a labelled text view, with the value in bold. It
 * loads no data itself, so every value must come from the caller; a missing extra appears as the
 * text "null" through string concatenation.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class PRReleaseStrategyScreen extends Activity{

	String PrNumber;
	String RelGrp;
	String RelStrgy;
	String RelIndi;
	String RelCode;
	String RelDesc;
	String RelStatus;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pr_release_strategy_screen);
		
		// The keys must match the ones the launching screen puts, for example "PrNumber" and
		// "RelCode". A missing Bundle would fail on the first getString.
		Bundle bundle = getIntent().getExtras();
		PrNumber = bundle.getString("PrNumber");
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
		
		// Only the heading is plain text; the other labels go through Html.fromHtml so that their
		// values render in bold.
		PoNumberText.setText("Purchase Requisition " + PrNumber);
		
		RelGrpText.setText(Html.fromHtml("Release Group: <b>" + RelGrp + "</b>"));
		RelStrgyText.setText(Html.fromHtml("Release Strategy: <b>" + RelStrgy + "</b>"));
		RelIndiText.setText(Html.fromHtml("Release Indicator: <b>" + RelIndi + "</b>"));
		RelCodeText.setText(Html.fromHtml("Code: <b>" + RelCode + "</b>"));
		RelDescText.setText(Html.fromHtml("Description: <b>" + RelDesc + "</b>"));
		RelStatusText.setText(Html.fromHtml("Status: <b>" + RelStatus + "</b>"));
	}

}
