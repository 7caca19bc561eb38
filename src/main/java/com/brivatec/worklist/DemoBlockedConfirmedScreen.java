/*
 * Shows a fixed confirmation screen for a demo blocked invoice, and every value on it is a literal
 * rather than data from the intent. Its button returns to DemoTabBarActivity and the back key goes
 * to DemoBlockedScreen, both with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DemoBlockedConfirmedScreen extends Activity {

	String BlockedInvoice,Vendor,PoLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_blocked_confirmed);

		// getExtras() is used without a null check, so the launching intent must carry extras.
		Bundle bundle = getIntent().getExtras();
		BlockedInvoice = bundle.getString("Id");
		Vendor = bundle.getString("Id");
		PoLine = bundle.getString("Id");
		
		TextView BlockedInvoiceText = (TextView) findViewById(R.id.purchase_order);
		TextView VendorText = (TextView) findViewById(R.id.requisitioner);
		TextView PoLineText = (TextView) findViewById(R.id.PoLine);
		TextView DescText = (TextView) findViewById(R.id.description);
		
		DescText.setText("Your Confirmation on Purchase Order 4500004232 has been successfully posted to SAP. Confirmation Number is 30089830. The Blocked Invoice will be resolved as a result.");
		PoLineText.setText(Html.fromHtml("PO/Line: <b>"+"4500004232/10"+"</b>"));   
		BlockedInvoiceText.setText(Html.fromHtml("Blocked Invoice: <b>"+"20000125"+"</b>"));   
		VendorText.setText(Html.fromHtml("Vendor: <b>"+"1045 Acme Supplies"+"</b>"));		
		
		Button worklist = (Button) findViewById(R.id.optionsButton);

		worklist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing DemoTabBarActivity in the task is
				// brought forward and the screens above it, this one included, are finished.
				Intent i = new Intent(DemoBlockedConfirmedScreen.this,DemoTabBarActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				
			}
		});
		
	}
	
	/**
	 * super is not called, so the back key does not just finish this screen. It starts
	 * DemoBlockedScreen with FLAG_ACTIVITY_CLEAR_TOP, which also finishes this screen when
	 * DemoBlockedScreen is already below it in the task.
	 */
	@Override
	public void onBackPressed() {
		
		Intent i = new Intent(DemoBlockedConfirmedScreen.this,DemoBlockedScreen.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		
	}

}
