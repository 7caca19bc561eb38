/*
 * Displays the fields of one shopping-cart line, received as string extras when a row is tapped in
 * SCDetailsScreen. It does no calculation or network work; each value is copied into its TextView
 * once, in onCreate.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SCProductOrServices extends Activity {
	String SCNumber;
	String LineNo;
	String MatGroup;
	String Description;
	String ProductID;
	String CategText;
	String QUANTITY;
	String Unit;
	String AccCat;
	String Price;
	String Total;
	String DeliveryDate;
	String CostCenter;
	String GLAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_product_services);
		// The keys read here match those put by SCDetailsScreen's row click handler. A missing key
		// gives null, which setText shows as empty.
		Bundle bundle = this.getIntent().getExtras();
		SCNumber = bundle.getString("SCNumber");
		LineNo = bundle.getString("LineNo");
		MatGroup = bundle.getString("MatGroup");
		Description = bundle.getString("Description");
		ProductID = bundle.getString("ProductID");
		CategText = bundle.getString("CategText");

		QUANTITY = bundle.getString("QUANTITY");
		Unit = bundle.getString("Unit");
		AccCat = bundle.getString("AccCat");
		Price = bundle.getString("Price");
		Total = bundle.getString("Total");
		DeliveryDate = bundle.getString("DeliveryDate");
		CostCenter = bundle.getString("CostCenter");
		GLAccount = bundle.getString("GLAccount");

		TextView shoppingCartText = (TextView) this
				.findViewById(R.id.shopping_cart);
		TextView lineitemText = (TextView) this
				.findViewById(R.id.line_item_value);

		TextView descriptionText = (TextView) this
				.findViewById(R.id.description_value);
		TextView productText = (TextView) this
				.findViewById(R.id.product_value);
		TextView categoryText = (TextView) this
				.findViewById(R.id.category_value);
		TextView qtyText = (TextView) this
				.findViewById(R.id.qty_value);
		TextView uomText = (TextView) this
				.findViewById(R.id.uom_value);
		TextView unitPriceText = (TextView) this
				.findViewById(R.id.unit_price_value);
		TextView totalPriceText = (TextView) this
				.findViewById(R.id.total_price_value);
		TextView delivDateText = (TextView) this
				.findViewById(R.id.deliv_date_value);
		TextView costText = (TextView) this.findViewById(R.id.cost_value);
		TextView assignmentText = (TextView) this
				.findViewById(R.id.assignment_value);
		
		lineitemText.setText(LineNo);
		shoppingCartText.setText("Shopping Cart " + SCNumber);
		// The material group and description share one view, separated by a space.
		descriptionText.setText(MatGroup + " " + Description);
		productText.setText(ProductID);
		categoryText.setText(CategText);
		qtyText.setText(QUANTITY);
		uomText.setText(Unit);
		// Price and Total already end with the currency text appended by the sender.
		unitPriceText.setText(Price);
		totalPriceText.setText(Total);
		delivDateText.setText(DeliveryDate);
		// The account category and cost center share one view, separated by a space.
		costText.setText(AccCat + " " + CostCenter);
		assignmentText.setText(GLAccount);

	}

}
