/*
 * Shows the full details of one purchase order line item. onCreate reads the "Id" and
 * "shoppingCart" extras, fetches the item with POItemDetails.getListItemById, and copies each
 * getter's value into its matching text view.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brivatec.global.POItemDetails;

/* 
 * This is a new screen which opens with more details onclick of a line item from the PODetailScreen. 
 */
public class DemoPOProductServicesScreen extends Activity {

	POItemDetails itemDetails;
	private String shoppingCart;
	private int Id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_po_product_services);
		Bundle bundle = getIntent().getExtras();
		// Id is the list id sent from DemoPODetailScreen's row click, and shoppingCart is the PO
		// number. The intent must carry extras, since getExtras is used without a null check.
		Id = bundle.getInt("Id");
		shoppingCart = bundle.getString("shoppingCart");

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

		// The lookup uses the list id, not the PO id, so it matches the getListId value the detail
		// screen passed.
		itemDetails = POItemDetails.getListItemById(Id);

		lineitemText.setText(itemDetails.getLine());
		// The PO number comes from the intent extra rather than from the looked-up item.
		shoppingCartText.setText("Purchase Order " + shoppingCart);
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
