/*
 * Shows the details of one requisition line item. The item is found by the list id in the "Id"
 * extra, and the header uses the requisition number from the "shoppingCart" extra. Each getter of
 * the looked-up item fills one labelled TextView.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brivatec.global.PRItemDetails;

public class DemoPRProductServicesScreen extends Activity {

	private int Id;
	PRItemDetails itemDetails;
	private String shoppingCart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_pr_product_services);

		Bundle b = getIntent().getExtras();
		// This is the line's list id, as sent by the detail screen's row click, not the
		// requisition's own id.
		Id = b.getInt("Id");
		shoppingCart = b.getString("shoppingCart"); 
		
		TextView shoppingCartText = (TextView) findViewById(R.id.shopping_cart);
		TextView lineitemText = (TextView) findViewById(R.id.line_item_value);
		TextView descriptionText = (TextView) findViewById(R.id.description_value);
		TextView productText = (TextView) findViewById(R.id.product_value);
		TextView categoryText = (TextView) findViewById(R.id.category_value);
		TextView qtyText = (TextView) findViewById(R.id.qty_value);
		TextView uomText = (TextView) findViewById(R.id.uom_value);
		TextView unitPriceText = (TextView) findViewById(R.id.unit_price_value);
		TextView totalPriceText = (TextView) findViewById(R.id.total_price_value);
		TextView delivDateText = (TextView) findViewById(R.id.deliv_date_value);
		TextView costText = (TextView) findViewById(R.id.cost_value);
		TextView assignmentText = (TextView) findViewById(R.id.assignment_value);
		
		// The lookup goes through getListItemById, matching the id kind passed in. If the
		// requisition Id were passed instead, a different or missing item would be shown.
		itemDetails = PRItemDetails.getListItemById(Id); 
		
		lineitemText.setText(itemDetails.getLine());
		// The header is built from the extra, not from itemDetails, so it shows whatever number
		// the caller passed.
		shoppingCartText.setText("Purchase Requisition "+shoppingCart);
		descriptionText.setText(itemDetails.getDescription());
		productText.setText(itemDetails.getProduct());
		categoryText.setText(itemDetails.getCategory());
		qtyText.setText(itemDetails.getQty());
		uomText.setText(itemDetails.getUom());
		unitPriceText.setText(itemDetails.getUnitPrice());
		totalPriceText.setText(itemDetails.getValue());
		delivDateText.setText(itemDetails.getDelivDate());
		costText.setText(itemDetails.getCost());
		assignmentText.setText(itemDetails.getAssignment());
		
	}

}
