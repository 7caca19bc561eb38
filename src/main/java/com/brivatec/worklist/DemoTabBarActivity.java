/*
 * Hosts three tabs, each running its own activity inside the TabHost through an Intent. The title,
 * icon and activity arrays are parallel and are read at the same index.
 */
package com.brivatec.worklist;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TabHost;

public class DemoTabBarActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState); 
       // This must come before setContentView, otherwise Android throws an
       // AndroidRuntimeException.
       requestWindowFeature(Window.FEATURE_NO_TITLE);   
        setContentView(R.layout.tab);
        
        String[]tab_title = {"WorkList","My Substitutes","Add Substitute"};  
        int[] tab_drawables = {
        			R.drawable.worklist_custom_tab,
        			R.drawable.my_substitute_custom_tab,
        			R.drawable.add_substitute_custom_tab
        };
        
        // Index i of tab_title, tab_drawables and tab_act describes one tab; the loop runs over
        // tab_act.length, so the other arrays must be at least that long.
        Object[] tab_act= {DemoWorkListScreen.class,DemoPastSubstitutions.class,DemoNewSubstitute.class};
        
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        
        for(int i = 0;i<tab_act.length;i++)
        {
            // The title doubles as the tab's tag.
            TabHost.TabSpec tab_spec = tabHost.newTabSpec(tab_title[i]);
            tab_spec.setIndicator(tab_title[i], this.getResources().getDrawable(tab_drawables[i]));
            tab_spec.setContent(new Intent(this,(Class<?>) tab_act[i] ));
            
            tabHost.addTab(tab_spec);
        }
        tabHost.setCurrentTab(0);
   }

 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
       boolean status = false;
       // Back finishes the host itself, which closes every tab at once, and the key is reported as
       // handled.
       if (keyCode == KeyEvent.KEYCODE_BACK) {
           finish();
             status = true;
       } else {
             status = super.onKeyDown(keyCode, event);
       }
       return status;
 }
}
