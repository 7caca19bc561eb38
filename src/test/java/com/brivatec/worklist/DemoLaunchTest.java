package com.brivatec.worklist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class DemoLaunchTest {

	@Test
	public void demoButtonOpensTabsWithTheFiveCategories() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.findViewById(R.id.demo_button1).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(DemoTabBarActivity.class.getName(), started.getComponent().getClassName());

		DemoTabBarActivity tabs = Robolectric.buildActivity(DemoTabBarActivity.class, started).setup().get();
		// The activity reads its TabHost from the layout; that is the one holding the tabs.
		TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
		ShadowTabHost host = shadowOf(tabHost);
		String[] titles = { "WorkList", "My Substitutes", "Add Substitute" };
		Class<?>[] screens = { DemoWorkListScreen.class, DemoPastSubstitutions.class, DemoNewSubstitute.class };
		for (int i = 0; i < titles.length; i++) {
			ShadowTabHost.ShadowTabSpec spec = shadowOf(host.getSpecByTag(titles[i]));
			assertEquals(titles[i], spec.getIndicatorLabel());
			assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
		}
		assertEquals("WorkList", tabHost.getCurrentTabTag());

		Intent tab = shadowOf(host.getCurrentTabSpec()).getContentAsIntent();
		DemoWorkListScreen worklist = Robolectric.buildActivity(DemoWorkListScreen.class, tab).setup().get();
		ListView list = (ListView) worklist.findViewById(R.id.listV_main);
		String[] names = { "Shopping Carts", "Purchase Orders", "Purchase Requisitions",
				"Blocked Invoice Notifications", "Travel & Expense Reports" };
		int[] images = { R.drawable.shopping_cart, R.drawable.po, R.drawable.pr, R.drawable.invoice, R.drawable.travel };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
			ImageView photo = (ImageView) row.findViewById(R.id.photo);
			assertEquals(images[i], shadowOf(photo.getDrawable()).getCreatedFromResId());
		}
	}
}
