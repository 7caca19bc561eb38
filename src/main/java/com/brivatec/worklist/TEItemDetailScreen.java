/*
 * Shows one travel expense item read-only: each value arrives as a string extra on the launching
 * intent and is written into its own text view of the detail layout, with the receipt flag shown
 * as Yes or No.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TEItemDetailScreen  extends Activity {
	/**
	 * These fields keep the raw extras; they are read only within onCreate.
	 */
	String TripNumber;
	String ExpItem; 
	String ExpType;
	String Amount;  
	String Location;
	String Date;
	String ChargedTo;
	String ReceiptSub;
	String Note;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_item_list_detail);

		Bundle extras = getIntent().getExtras();

		TripNumber = extras.getString("TripNumber");
		ExpItem = extras.getString("ExpItem") ;
		ExpType = extras.getString("ExpType");
		Amount = extras.getString("Amount");
		Location = extras.getString("Location");
		Date = extras.getString("Date");
		ChargedTo = extras.getString("ChargedTo");
		ReceiptSub = extras.getString("ReceiptSub");
		Note = extras.getString("Note");

		TextView ExpItemText = (TextView) findViewById(R.id.expense_item_value);
		TextView TripNumberText = (TextView) findViewById(R.id.purchase_order);
		TextView ExpTypeText = (TextView) findViewById(R.id.expense_type_value);
		TextView AmountText = (TextView) findViewById(R.id.amount_value);
		TextView LocationText = (TextView) findViewById(R.id.location_value);
		TextView DateText = (TextView) findViewById(R.id.date_value);
		TextView ChargedToText = (TextView) findViewById(R.id.charged_to_value);
		TextView ReceiptSubText = (TextView) findViewById(R.id.submitted_value);
		TextView NoteText = (TextView) findViewById(R.id.note_value);

		// The trip number goes into the header view with a fixed prefix, so 12 shows as "Expense
		// Report 12".
		TripNumberText.setText("Expense Report "+TripNumber);
		ExpItemText.setText(ExpItem);
		ExpTypeText.setText(ExpType);
		AmountText.setText(Amount);
		LocationText.setText(Location);
		DateText.setText(Date);
		ChargedToText.setText(ChargedTo);
		// ReceiptSub must be present because equalsIgnoreCase is called on it; "x" or "X" shows
		// Yes, and any other text, including empty, shows No.
		if(ReceiptSub.equalsIgnoreCase("x"))
			ReceiptSubText.setText("Yes");
		else
			ReceiptSubText.setText("No");
		NoteText.setText(Note);


	}
}
