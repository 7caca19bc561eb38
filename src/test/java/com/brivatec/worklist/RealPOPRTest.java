/*
 * Drives the purchase order and requisition screens under Robolectric against the real-mode
 * gateway that RealModeSupport points at, then reads the gateway back over HTTP to check what the
 * app sent. Each gateway flow logs on, opens the WorkList tab, reads a category's pending count,
 * taps into a header list and then a detail screen. It follows each started intent with next,
 * which builds the started activity from the intent it was given. Releases and rejections pass a
 * confirmation dialog; the test then checks the gateway entry's Action and Comments, the header
 * list and the lowered WorkList count. The last test uses no gateway and fakes an offline network
 * instead.
 */
package com.brivatec.worklist;

import static com.brivatec.worklist.RealModeSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.PurchaseOrdersBO;

/** Purchase orders and requisitions in real mode; each test decides documents of its own. */
@RunWith(RobolectricTestRunner.class)
public class RealPOPRTest {
	/**
	 * Adapter positions of the purchase order and requisition categories in the WorkList main
	 * list; both count and the category tap in open index that list with them.
	 */
	private static final int PO_ROW = 1, PR_ROW = 2;

	/**
	 * Walks one purchase order from detail to release: the header and line texts, the line's
	 * product screen, the release strategy screen, then a confirmed release whose gateway entry
	 * must carry Action A. The order must then be gone from the header list, and the PO count must
	 * be exactly one lower.
	 */
	@Test
	public void poDetailItemsAndStrategyThenReleaseLeavesListAndCount() throws Exception {
		WorkListScreen worklist = workList();
		int before = count(worklist, PO_ROW);
		PODetailsScreen detail = open(worklist, PO_ROW, PurchaseOrdersScreen.class, "4500000101", PODetailsScreen.class);
		assertEquals("Vendor: Northwind Office Supply", text(detail, R.id.vendor));
		assertEquals(2, detail.getListAdapter().getCount());
		// getView with a null convertView inflates a fresh row, so the texts read here are what
		// the adapter binds for position 0.
		View line = detail.getListAdapter().getView(0, null, detail.getListView());
		assertEquals("Copy paper A4", text(line, R.id.po));
		assertEquals("Qty 20 BOX", text(line, R.id.qty));
		assertEquals("Value 240.00 USD", text(line, R.id.value));

		// Robolectric does not launch the started screen itself; next takes this intent off the
		// detail activity's queue and builds that screen.
		line.performClick();
		Activity product = next(detail);
		assertEquals("00010", text(product, R.id.line_item_value));
		assertEquals("4800.0 USD", text(product, R.id.total_price_value));
		assertEquals("CC1001", text(product, R.id.cost_value));

		detail.findViewById(R.id.release_strategy).performClick();
		Activity strategy = next(detail);
		assertEquals("Release Strategy: S1", text(strategy, R.id.rel_strategy));
		assertEquals("Code: X", text(strategy, R.id.code));
		assertEquals("Description: Two-step release", text(strategy, R.id.description));

		// Nothing is sent until the confirmation dialog's positive button is pressed; waitFor then
		// waits for the released screen that the answer opens.
		detail.findViewById(R.id.release_button).performClick();
		confirm();
		POReleasedScreen released = waitFor(POReleasedScreen.class);
		assertEquals("Purchase Order 4500000101 has been released.", text(released, R.id.po_released));
		// The gateway entry is Atom XML, so a substring check on the Action element shows the
		// release reached the server and not only the screen.
		assertTrue(get("POHeaderCollection('4500000101')").contains(">A</d:Action>"));
		released.onBackPressed();
		assertFalse(numbers(waitFor(PurchaseOrdersScreen.class)).contains("4500000101"));
		// The options button on the same released activity leads to WorkList, whose fresh count
		// must be one below the count read before the order was opened.
		released.findViewById(R.id.optionsButton).performClick();
		assertEquals(before - 1, count(waitFor(WorkListScreen.class), PO_ROW));
	}

	/**
	 * Rejection goes through a separate screen that takes a note; the gateway entry must carry
	 * Action R and the note as Comments.
	 */
	@Test
	public void rejectingAPoWithANoteSendsItAndLeavesTheList() throws Exception {
		PODetailsScreen detail = open(workList(), PO_ROW, PurchaseOrdersScreen.class, "4500000102", PODetailsScreen.class);
		detail.findViewById(R.id.reject_button).performClick();
		PORejectingScreen rejecting = (PORejectingScreen) next(detail);
		type(rejecting, R.id.note, "Price too high");
		rejecting.findViewById(R.id.reject_button).performClick();
		confirm();
		PORejectedScreen rejected = waitFor(PORejectedScreen.class);
		assertEquals("Purchase Order 4500000102 has been rejected.", text(rejected, R.id.po_released));
		String entry = get("POHeaderCollection('4500000102')");
		assertTrue(entry.contains(">R</d:Action>") && entry.contains(">Price too high</d:Comments>"));
		rejected.onBackPressed();
		assertFalse(numbers(waitFor(PurchaseOrdersScreen.class)).contains("4500000102"));
	}

	/**
	 * Does the same for two requisitions in one run: it releases the first, then rejects the
	 * second from the header list that the back press lands on, so the PR count must drop by two.
	 */
	@Test
	public void prDetailStrategyReleaseAndRejectLeaveListAndCount() throws Exception {
		WorkListScreen worklist = workList();
		int before = count(worklist, PR_ROW);
		PRDetailsScreen detail = open(worklist, PR_ROW, PRScreen.class, "10000201", PRDetailsScreen.class);
		assertEquals(2, detail.getListAdapter().getCount());
		assertEquals("Standing desk", text(detail.getListAdapter().getView(0, null, detail.getListView()), R.id.po));
		detail.findViewById(R.id.release_strategy).performClick();
		Activity strategy = next(detail);
		assertEquals("Code: X", text(strategy, R.id.code));
		detail.findViewById(R.id.release_button).performClick();
		confirm();
		PRReleasedScreen released = waitFor(PRReleasedScreen.class);
		assertEquals("Purchase Rquisition 10000201 has been released.", text(released, R.id.po_released));
		released.onBackPressed();
		PRScreen list = waitFor(PRScreen.class);
		assertFalse(numbers(list).contains("10000201"));

		// Uses the list-level open because the requisition list is already showing, so the
		// WorkList row is not tapped again.
		detail = open(list, "10000202", PRDetailsScreen.class);
		detail.findViewById(R.id.reject_button).performClick();
		PRRejectingScreen rejecting = (PRRejectingScreen) next(detail);
		type(rejecting, R.id.note, "Not budgeted");
		rejecting.findViewById(R.id.reject_button).performClick();
		confirm();
		PRRejectedScreen rejected = waitFor(PRRejectedScreen.class);
		assertEquals("Purchase Rquisition 10000202 has been rejected.", text(rejected, R.id.po_released));
		assertTrue(get("PRHeaderCollection('10000202')").contains(">Not budgeted</d:Comments>"));
		rejected.findViewById(R.id.optionsButton).performClick();
		assertEquals(before - 2, count(waitFor(WorkListScreen.class), PR_ROW));
	}

	/**
	 * Needs no gateway: one empty PurchaseOrdersBO in GlobalBO gives the header list a single row
	 * to tap.
	 */
	@Test
	public void tappingAnOrderOnAnOfflineTabletWithoutAMobileRadioSaysNoConnection() {
		ArrayList<PurchaseOrdersBO> orders = new ArrayList<PurchaseOrdersBO>();
		orders.add(new PurchaseOrdersBO());
		GlobalBO.setPurchaseOrders(orders);
		PurchaseOrdersScreen headers = Robolectric.setupActivity(PurchaseOrdersScreen.class);
		ConnectivityManager connectivity = (ConnectivityManager) headers.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null mobile entry models a device with no mobile radio, and the Wi-Fi entry is present
		// but disconnected, so no network of either kind is up when the row is tapped.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		headers.getListAdapter().getView(0, null, headers.getListView()).performClick();
		assertEquals("No connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Logs on through RealModeSupport and opens the WorkList tab, so each test starts from a fresh
	 * log-on.
	 */
	private static WorkListScreen workList() throws Exception {
		return openTab(logOn(), "WorkList", WorkListScreen.class);
	}

	/** The "To be approved - nn" count of a WorkList row. */
	private static int count(WorkListScreen worklist, int row) {
		// Parses what follows the last space: "To be approved - 12" gives the substring "12" and
		// so 12. A text without a space would be parsed whole and throw NumberFormatException.
		ListView list = (ListView) worklist.findViewById(R.id.listV_main);
		String text = text(list.getAdapter().getView(row, null, list), R.id.itemDescription);
		return Integer.parseInt(text.substring(text.lastIndexOf(' ') + 1));
	}

	/** Taps a WorkList category, then the header with that number in the list it opens. */
	private static <T extends Activity> T open(WorkListScreen worklist, int row, Class<? extends ListActivity> headers,
			String number, Class<T> details) {
		// performItemClick goes through the ListView's item click listener, as a real tap on the
		// category would.
		shadowOf((ListView) worklist.findViewById(R.id.listV_main)).performItemClick(row);
		return open(waitFor(headers), number, details);
	}

	/**
	 * Clicks every row whose purchase_order text ends with the number, so a label printed before
	 * the number still matches; then it waits for the details screen.
	 */
	private static <T extends Activity> T open(ListActivity headers, String number, Class<T> details) {
		ListView list = headers.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.purchase_order).endsWith(number))
				row.performClick();
		}
		return waitFor(details);
	}

	/**
	 * Joins each row's purchase_order text with a newline; callers look for a number in the joined
	 * text with contains.
	 */
	private static String numbers(ListActivity headers) {
		StringBuilder all = new StringBuilder();
		ListView list = headers.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			all.append(text(list.getAdapter().getView(i, null, list), R.id.purchase_order)).append('\n');
		return all.toString();
	}

	/** Yes on the confirmation dialog. */
	private static void confirm() {
		// getLatestAlertDialog gives the most recently created dialog, so this has to run right
		// after the click that raised the confirmation.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Builds the screen that from has just started. */
	private static Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the oldest intent not yet taken, so successive calls
		// return screens in the order they were started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is looked up from the intent's component and built with that same intent;
		// setup runs it through create, start and resume so its views are filled.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String get(String entry) throws Exception {
		// Reads an entry directly from the gateway, outside the app, with HTTP Basic auth for the
		// test user. HttpURLConnection throws on an error status, which fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + gatewayPort() + "/" + APP_ID + "/" + entry).openConnection();
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
		try (InputStream in = c.getInputStream()) {
			// The whole Atom body comes back as UTF-8 text for substring checks.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
