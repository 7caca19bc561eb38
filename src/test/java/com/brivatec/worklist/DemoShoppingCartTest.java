/*
 * Drives the demo shopping-cart flow under Robolectric, from HomeScreen through the demo tabs to
 * the first cart's detail screen. It ticks line check boxes and checks how the release button's
 * Approve/Reject counts follow; an unticked line counts as a rejection, so the untouched cart
 * shows 0 approved and 2 rejected. Screens are chained by taking the intent the current activity
 * last started, asserting its class and building that activity from it, so each step has to come
 * right after the click that launches it. A partly ticked cart goes through the rejecting screen,
 * while a fully ticked one is approved at once.
 */
package com.brivatec.worklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DemoShoppingCartTest {

	@Before
	public void runTasksInline() {
		// AsyncTasks run on the caller; their results still wait for the main looper to idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** HomeScreen → demo tabs → WorkList tab → Shopping Carts row → the first cart's detail. */
	private DemoShoppingCartDetailScreen openFirstCart() {
		// setup() drives the activity through create, start and resume, so its views exist before
		// the click.
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.findViewById(R.id.demo_button1).performClick();
		DemoTabBarActivity tabs = start(home, DemoTabBarActivity.class);
		// The tab content is only an intent, read through the shadow TabHost and then built into
		// DemoWorkListScreen by hand.
		Intent tab = shadowOf(shadowOf((TabHost) tabs.findViewById(android.R.id.tabhost)).getSpecByTag("WorkList")).getContentAsIntent();
		DemoWorkListScreen worklist = Robolectric.buildActivity(DemoWorkListScreen.class, tab).setup().get();
		click((ListView) worklist.findViewById(R.id.listV_main), 0);
		DemoShoppingCartScreen carts = start(worklist, DemoShoppingCartScreen.class);
		ListView list = (ListView) carts.findViewById(R.id.listS_main);
		// The demo data must hold four carts, so a change to the demo list fails here before any
		// cart step runs.
		assertEquals(4, list.getAdapter().getCount());
		click(list, 0);
		return start(carts, DemoShoppingCartDetailScreen.class);
	}

	private static void click(ListView list, int position) {
		// The row view comes from the adapter with no convertView, so the row need not be laid
		// out; the position is passed as both position and id, so a listener reading either gets
		// the same value.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static CheckBox lineCheck(Activity detail, int position) {
		// Idling first lets pending layout run, because getChildAt only returns rows that are laid
		// out and visible.
		shadowOf(Looper.getMainLooper()).idle();
		return (CheckBox) ((ListView) detail.findViewById(R.id.demo_list)).getChildAt(position).findViewById(R.id.check);
	}

	private static <T extends Activity> T start(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each started intent is read
		// once; with none queued it returns null and getComponent throws.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void someLinesUntickedRejectThroughTheRejectingScreen() {
		DemoShoppingCartDetailScreen detail = openFirstCart();
		Button release = (Button) detail.findViewById(R.id.release_button);
		assertEquals("Approve(0)/Reject(2)", release.getText().toString());
		lineCheck(detail, 0).performClick();
		assertEquals("Approve(1)/Reject(1)", release.getText().toString());

		ListView lines = (ListView) detail.findViewById(R.id.demo_list);
		// The row text is captured before the click so the product screen can be compared against
		// it.
		String description = ((TextView) lines.getChildAt(0).findViewById(R.id.shopping_cart)).getText().toString();
		click(lines, 0);
		DemoShoppingProductServicesScreen line = start(detail, DemoShoppingProductServicesScreen.class);
		assertEquals(description, text(line, R.id.description_value));

		detail.findViewById(R.id.approvers).performClick();
		DemoShoppingApproversScreen approvers = start(detail, DemoShoppingApproversScreen.class);
		assertTrue(text(approvers, R.id.shopping_cart).startsWith("Shopping Cart "));

		release.performClick();
		// With one line still unticked, the release opens the approval screen in rejecting mode,
		// with the same counts on its button.
		DemoShoppingCartApprovalScreen rejecting = start(detail, DemoShoppingCartApprovalScreen.class);
		Button reject = (Button) rejecting.findViewById(R.id.reject_button);
		assertEquals("Approve(1)/Reject(1)", reject.getText().toString());
		rejecting.onBackPressed();
		// Back returns to the detail screen below instead of stacking another one.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(rejecting).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		DemoShoppingCartDetailScreen again = start(rejecting, DemoShoppingCartDetailScreen.class);
		assertTrue(lineCheck(again, 0).isChecked());

		reject.performClick();
		// The reject result is posted to the main looper and only starts the next screen once the
		// looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		// The rejected screen is read from the rejecting screen, because that screen launches it.
		DemoShoppingRejectedScreen rejected = start(rejecting, DemoShoppingRejectedScreen.class);
		assertTrue(text(rejected, R.id.po_released).endsWith(" has been rejected/approved."));
		rejected.onBackPressed();
		start(rejected, DemoShoppingCartScreen.class);
	}

	@Test
	public void everyLineTickedApprovesTheCart() {
		DemoShoppingCartDetailScreen detail = openFirstCart();
		lineCheck(detail, 0).performClick();
		// With both lines ticked the counts become 2/0.
		lineCheck(detail, 1).performClick();
		Button release = (Button) detail.findViewById(R.id.release_button);
		assertEquals("Approve(2)/Reject(0)", release.getText().toString());
		release.performClick();
		// With no rejections the approval screen shows the approved message directly, with no
		// reject step.
		DemoShoppingCartApprovalScreen approved = start(detail, DemoShoppingCartApprovalScreen.class);
		assertTrue(text(approved, R.id.po_released).endsWith(" has been approved."));
		approved.onBackPressed();
		start(approved, DemoShoppingCartScreen.class);
		approved.findViewById(R.id.optionsButton).performClick();
		// The options button leads back to the demo tabs.
		start(approved, DemoTabBarActivity.class);
	}
}
