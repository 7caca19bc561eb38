/*
 * Shows a "Shopping Cart" title built from the "shoppingCart" extra. getExtras() is null when the
 * intent has no extras, so this screen must be started with one.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DemoShoppingApproversScreen extends Activity {


    private String shoppingCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_shopping_approvers);


        shoppingCart = (String) getIntent().getExtras().getString("shoppingCart");

        TextView shopping = (TextView) findViewById(R.id.shopping_cart);
        shopping.setText("Shopping Cart " + shoppingCart);
    }
}
