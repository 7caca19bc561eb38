/*
 * Same as DemoTravelDetailDetail1: CaseId chooses the layout and every handled case shows the
 * report Id in bold. The difference is that case 3 uses screend and attaches no dialog. Values
 * outside 1–5 set no layout.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class DemoTravelDetailDetail2 extends Activity {

	private String Id;
	TextView vendorText;
	private int CaseId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		Id = bundle.getString("Id");
		CaseId = bundle.getInt("CaseId");

		// Cases 1, 4 and 5 share screena, case 2 uses screenb and case 3 uses screend.
		switch (CaseId) {

		case 1:
			// first screen
			setContentView(R.layout.demo_travel_detail_screena);
						
			vendorText = (TextView) findViewById(R.id.shopping_cart);		
			vendorText
			.setText(Html.fromHtml("Expense Report: <b>" + Id + "</b>"));

			break;
			
		case 2:
			// second screen
			setContentView(R.layout.demo_travel_detail_screenb);
						
			vendorText = (TextView) findViewById(R.id.shopping_cart);		
			vendorText
			.setText(Html.fromHtml("Expense Report: <b>" + Id + "</b>"));

			break;
			
		case 3:
			// third screen
			setContentView(R.layout.demo_travel_detail_screend);
						
			vendorText = (TextView) findViewById(R.id.shopping_cart);		
			vendorText
			.setText(Html.fromHtml("Expense Report: <b>" + Id + "</b>"));
			
			break;
			
		case 4:
			// fourth screen
			setContentView(R.layout.demo_travel_detail_screena);
						
			vendorText = (TextView) findViewById(R.id.shopping_cart);		
			vendorText
			.setText(Html.fromHtml("Expense Report: <b>" + Id + "</b>"));

			break;
			
		case 5:
			// fifth screen
			setContentView(R.layout.demo_travel_detail_screena);
						
			vendorText = (TextView) findViewById(R.id.shopping_cart);		
			vendorText
			.setText(Html.fromHtml("Expense Report: <b>" + Id + "</b>"));

			break;
			
		// No layout is set on this path, so vendorText stays null.
		default:			
			break;

		}
	}
}
