/*
 * Shows one purchase-order line item as read-only text. onCreate copies twelve string extras from
 * the launching Intent into fields and writes each one into its TextView in
 * po_product_and_service_screen. The Intent must carry extras: getExtras returns null otherwise,
 * and the first getString would then throw. A single missing key only gives a null value for that
 * field.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class POProductOrService extends Activity {
	
	/**
	 * These fields are filled once in onCreate and read only there. They hold the raw extra
	 * strings, with no parsing or formatting.
	 */
	String PoNumber,LineItem,Cost,Quantity,BaseUOM,PriceUnit,NetValue,DeliveryDate,MaterialDesc,GLAccount,MaterialGrp,MaterialGroupDesc;
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.po_product_and_service_screen);
			
			Bundle bundle = getIntent().getExtras();
			PoNumber = bundle.getString("PoNumber");
			LineItem = bundle.getString("LineItem");
			MaterialDesc = bundle.getString("MaterialDesc");
			MaterialGrp = bundle.getString("MaterialGrp");
			MaterialGroupDesc = bundle.getString("MaterialGroupDesc");
			Quantity = bundle.getString("Quantity");
			BaseUOM = bundle.getString("BaseUOM");
			PriceUnit = bundle.getString("PriceUnit");
			NetValue = bundle.getString("NetValue");
			DeliveryDate = bundle.getString("DeliveryDate");
			GLAccount = bundle.getString("GLAccount");
			Cost = bundle.getString("Cost");
			
			// The view ids don't follow the field names one to one. For example, MaterialGrp goes
			// to product_value and GLAccount to assignment_value, so check the layout before
			// moving a value.
			TextView PoNumberText = (TextView) findViewById(R.id.shopping_cart);
			TextView LineItemText = (TextView) findViewById(R.id.line_item_value);
			TextView MaterialDescText = (TextView) findViewById(R.id.description_value);
			TextView MaterialGrpText = (TextView) findViewById(R.id.product_value);
			TextView MaterialGroupDescText = (TextView) findViewById(R.id.category_value);
			TextView QuantityText = (TextView) findViewById(R.id.qty_value);
			TextView BaseUOMText = (TextView) findViewById(R.id.uom_value);
			TextView PriceUnitText = (TextView) findViewById(R.id.unit_price_value);
			TextView NetValueText = (TextView) findViewById(R.id.total_price_value);
			TextView DeliveryDateText = (TextView) findViewById(R.id.deliv_date_value);
			TextView GLAccountText = (TextView) findViewById(R.id.assignment_value);
			TextView CostText = (TextView) findViewById(R.id.cost_value);
			
			// Only the PO number gets a label prefix. String concatenation turns a missing
			// PoNumber into the text "Purchase Order null".
			PoNumberText.setText("Purchase Order " + PoNumber);
			LineItemText.setText(LineItem);
			MaterialDescText.setText(MaterialDesc);
			MaterialGrpText.setText(MaterialGrp);
			MaterialGroupDescText.setText(MaterialGroupDesc);
			QuantityText.setText(Quantity);
			BaseUOMText.setText(BaseUOM);
			PriceUnitText.setText(PriceUnit);
			NetValueText.setText(NetValue);
			DeliveryDateText.setText(DeliveryDate);
			GLAccountText.setText(GLAccount);
			CostText.setText(Cost);
			
			
		}
}
