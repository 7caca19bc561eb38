/*
 * Builds a three-tab screen in which each tab hosts its own activity, with a title and an icon,
 * and opens on the first tab. The Back key finishes this activity directly.
 */
package com.brivatec.worklist;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

public class TabBarActivity  extends TabActivity 
{

	    @Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	      super.onCreate(savedInstanceState);
	      requestWindowFeature(Window.FEATURE_NO_TITLE);
	      setContentView(R.layout.tab);
	      
	      // These three arrays are parallel: index i gives a tab's tag and label, its icon and its
	      // activity. They must keep the same length and order, since the loop runs over
	      // tab_act.length.
	      String[] tab_title = {"WorkList", "My Substitutes", "Add Substitute"};
	    int[] tab_drawables = {R.drawable.worklist_custom_tab, R.drawable.my_substitute_custom_tab, R.drawable.add_substitute_custom_tab};
	      Class<?>[] tab_act = {WorkListScreen.class, MySubstitutes.class, NewSubstitutes.class};
	      
	      TabHost tabHost = (TabHost) this.findViewById(android.R.id.tabhost);
	      // setup() is called before any tab is added to this TabHost.
	      tabHost.setup();
	      
	      for(int i =0 ; i< tab_act.length ; i++)
	      {
	      
	        TabSpec tab_spec = tabHost.newTabSpec(tab_title[i]);
	        tab_spec.setIndicator(tab_title[i], getResources().getDrawable(tab_drawables[i]));

	        tab_spec.setContent(new Intent(this, tab_act[i]));
	        tabHost.addTab(tab_spec);
	      }
	    
	      tabHost.setCurrentTab(0);
	    }
	    
	    /**
	     * Back finishes this activity and consumes the event, and every other key falls through to
	     * the default handling.
	     */
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				handled = true;
			}
			if (handled) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
	
}
