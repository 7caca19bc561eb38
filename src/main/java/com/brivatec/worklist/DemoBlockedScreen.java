/*
 * Lists the blocked items held in the shared static BlockedItemDetails.results, using
 * BlockedItemListbaseAdapter. Tapping a row rebuilds
 * BlockedItemDetails.ShoppingCartDetailScreenList for that item's Id and opens one of two detail
 * screens, passing the Id as the "Id" extra.
 */
package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivatec.global.BlockedItemDetails;
import com.brivatec.global.BlockedItemListbaseAdapter;

import java.util.ArrayList;

public class DemoBlockedScreen extends Activity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_blocked_list);


        // The static list itself is handed to the adapter, so the rows show whatever
        // BlockedItemDetails.results holds when the screen is created.
        final ArrayList<BlockedItemDetails> image_details = BlockedItemDetails.results;

        final ListView lv1 = (ListView) findViewById(R.id.listP_main);


        lv1.invalidateViews();
        lv1.setAdapter(new BlockedItemListbaseAdapter(this, image_details));
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                Object o = lv1.getItemAtPosition(position);
                BlockedItemDetails obj_itemDetails = (BlockedItemDetails) o;
                // Both branches call getItems with the tapped Id; the list is cleared first only
                // when it is non-null and already has entries.
                if ((BlockedItemDetails.ShoppingCartDetailScreenList != null) && (BlockedItemDetails.ShoppingCartDetailScreenList.size() > 0)) {
                    BlockedItemDetails.ShoppingCartDetailScreenList.clear();
                    BlockedItemDetails.getItems(obj_itemDetails.getId());
                } else {
                    BlockedItemDetails.getItems(obj_itemDetails.getId());
                }
                // Id 1 opens DemoBlockedDetailScreen, which releases by quantity; any other Id,
                // such as 2, opens DemoBlockedDetailScreen2, which sends an email notice.
                if (obj_itemDetails.getId() == 1) {
                    Intent i = new Intent(DemoBlockedScreen.this, DemoBlockedDetailScreen.class);
                    i.putExtra("Id", obj_itemDetails.getId());
                    DemoBlockedScreen.this.startActivity(i);
                    return;
                }
                Intent i = new Intent(DemoBlockedScreen.this, DemoBlockedDetailScreen2.class);
                i.putExtra("Id", obj_itemDetails.getId());
                DemoBlockedScreen.this.startActivity(i);
            }
        });
    }
}
