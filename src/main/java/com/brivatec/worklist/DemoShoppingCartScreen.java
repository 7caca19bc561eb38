/*
 * Lists shopping carts from the static ShoppingCartItemDetails.results. Tapping a row loads that
 * cart's line items into the shared detail list and then opens the detail screen with the cart's
 * id, so the detail screen reads the items of the tapped cart.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivatec.global.SessionManager;
import com.brivatec.global.ShoppingCartItemDetails;
import com.brivatec.global.ShoppingCartItemListBaseAdapter;

import java.util.ArrayList;

public class DemoShoppingCartScreen extends Activity {

	    @Override
		public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.demo_shopping_cart_list);
	        
	        // Session Manager
	        new SessionManager(getApplicationContext());
	        	        
	        // initialize the Array Adapter
	        final ArrayList<ShoppingCartItemDetails> image_details = ShoppingCartItemDetails.results;
	        // locate list view in xml
	        final ListView lv1 = (ListView) findViewById(R.id.listS_main); 
	        lv1.invalidateViews();

	        lv1.setAdapter(new ShoppingCartItemListBaseAdapter(this, image_details));
	        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, final View v, int position, long id)
	        {
	            Object item = lv1.getItemAtPosition(position);
	            ShoppingCartItemDetails obj_itemDetails = (ShoppingCartItemDetails) item;
	            
	    		// The shared list is emptied first only when it has entries, and both branches
	    		// then call getItems with the tapped cart's id. This must happen before
	    		// startActivity, because the detail screen reads the list in its onCreate.
	    		if ((ShoppingCartItemDetails.ShoppingCartDetailScreenList != null) && (ShoppingCartItemDetails.ShoppingCartDetailScreenList.size()>0)){
		        	ShoppingCartItemDetails.ShoppingCartDetailScreenList.clear();
	                ShoppingCartItemDetails.getItems(obj_itemDetails.getId()); 
		        }else{
	                ShoppingCartItemDetails.getItems(obj_itemDetails.getId()); 
		        }
	            
                Intent i = new Intent(DemoShoppingCartScreen.this, DemoShoppingCartDetailScreen.class);
	            // The detail screen passes this id to getItemById to fetch the cart header.
	            i.putExtra("Id", obj_itemDetails.getId());
	            
	            startActivity(i);            
	        }
	        }
	        );
	        
	    }
}
