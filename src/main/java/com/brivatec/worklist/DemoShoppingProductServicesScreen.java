/*
 * Read-only view of a single cart line item. It takes the list id and the cart number from the
 * intent, looks the item up with getListItemById, and copies the item's fields into labelled text
 * views; it keeps no state beyond onCreate.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brivatec.global.ShoppingCartItemDetails;

public class DemoShoppingProductServicesScreen extends Activity {

	private int Id;
	private String shoppingCart;
	ShoppingCartItemDetails itemDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_shopping_product_services);

		// getExtras returns null when the intent has no extras, so the launcher must always supply
		// them; getInt yields 0 for a missing "Id".
		Bundle extras = getIntent().getExtras();
		Id = extras.getInt("Id");
		shoppingCart = extras.getString("shoppingCart");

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

		// The setText calls below need a non-null result here.
		itemDetails = ShoppingCartItemDetails.getListItemById(Id);
		
		lineitemText.setText(itemDetails.getLine());
		// The cart number shown comes from the launching screen, not from the item.
		shoppingCartText.setText("Shopping Cart "
				+ shoppingCart);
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
