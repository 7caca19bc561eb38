/*
 * Offers a menu of five delegated work rows, each of which opens a list screen. rel1 and rel4 open
 * the shopping cart list, rel2 opens the purchase order list, and rel3 and rel5 open the travel
 * list. Before navigating, each handler fills the matching static results list through its
 * getItems method, but only when that list is null or empty, so a list loaded earlier is reused
 * instead of being built again.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivatec.global.POItemDetails;
import com.brivatec.global.ShoppingCartItemDetails;
import com.brivatec.global.TravelItemDetails;

public class DemoDelegatedScreen extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.demo_delegated_screen);
        RelativeLayout rel1 = (RelativeLayout) findViewById(R.id.rel1);
        RelativeLayout rel2 = (RelativeLayout) findViewById(R.id.rel2);
        RelativeLayout rel3 = (RelativeLayout) findViewById(R.id.rel3);
        RelativeLayout rel4 = (RelativeLayout) findViewById(R.id.rel4);
        RelativeLayout rel5 = (RelativeLayout) findViewById(R.id.rel5);
        rel1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If results already holds entries, for example three, getItems is skipped and the
                // screen opens on the existing list.
                if ((ShoppingCartItemDetails.results == null) || (ShoppingCartItemDetails.results.size() <= 0)) {
                    ShoppingCartItemDetails.getItems();
                }
                // The application context is used only to name the target class; the activity's
                // own startActivity launches it.
                Intent i = new Intent(DemoDelegatedScreen.this.getApplicationContext(), DemoShoppingCartScreen.class);
                DemoDelegatedScreen.this.startActivity(i);
            }
        });
        rel2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the same load-once rule for the purchase order list.
                if ((POItemDetails.results == null) || (POItemDetails.results.size() <= 0)) {
                    POItemDetails.getItems();
                }
                Intent j = new Intent(DemoDelegatedScreen.this.getApplicationContext(), DemoPOScreen.class);
                DemoDelegatedScreen.this.startActivity(j);
            }
        });
        rel3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the same load-once rule for the travel list.
                if ((TravelItemDetails.results == null) || (TravelItemDetails.results.size() <= 0)) {
                    TravelItemDetails.getItems();
                }
                Intent m = new Intent(DemoDelegatedScreen.this.getApplicationContext(), DemoTravelScreen.class);
                DemoDelegatedScreen.this.startActivity(m);
            }
        });
        rel4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Has the same check and target as rel1, so both rows share one shopping cart
                // list.
                if ((ShoppingCartItemDetails.results == null) || (ShoppingCartItemDetails.results.size() <= 0)) {
                    ShoppingCartItemDetails.getItems();
                }
                Intent i = new Intent(DemoDelegatedScreen.this.getApplicationContext(), DemoShoppingCartScreen.class);
                DemoDelegatedScreen.this.startActivity(i);
            }
        });
        rel5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Has the same check and target as rel3, so both rows share one travel list.
                if ((TravelItemDetails.results == null) || (TravelItemDetails.results.size() <= 0)) {
                    TravelItemDetails.getItems();
                }
                Intent m = new Intent(DemoDelegatedScreen.this.getApplicationContext(), DemoTravelScreen.class);
                DemoDelegatedScreen.this.startActivity(m);
            }
        });
    }
}
