/*
 * Shows one detail page of an expense report, with CaseId choosing the layout. Every handled case
 * sets the title to the report Id in bold, and case 3 also opens a policy dialog from an image
 * button. A CaseId outside 1–5 sets no layout, so the window stays empty.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class DemoTravelDetailDetail1 extends Activity {

	private String Id;
	TextView vendorText;
	private int CaseId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		// Unlike the shopping screens, this Id is a String; getString returns null when the key is
		// absent, and the title would then show "null".
		Id = bundle.getString("Id");
		CaseId = bundle.getInt("CaseId");

		// Cases 1, 4 and 5 share screena, case 2 uses screenb and case 3 uses screenc.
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
			setContentView(R.layout.demo_travel_detail_screenc);
						
			vendorText = (TextView) findViewById(R.id.shopping_cart);		
			vendorText
			.setText(Html.fromHtml("Expense Report: <b>" + Id + "</b>"));

			// The dialog text is fixed. The Ok handler is empty because AlertDialog dismisses
			// itself when a button is tapped.
			ImageButton image = (ImageButton) findViewById(R.id.imagebutton);	
			image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	new AlertDialog.Builder(DemoTravelDetailDetail1.this)
                    .setTitle("Policy")
                    .setMessage("Meal expense limit for "+  "Las Vegas, USA" +" is $" + "50.00" + " USD")
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) { }
                    })
                    .create().show();
                }
            });

			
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
