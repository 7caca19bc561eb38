/*
 * Runs the shopping-cart, expense-report and blocked-invoice flows in real mode, against the local
 * Gateway server that RealModeSupport starts once per JVM, logging on through the form in each
 * test. The server's data is shared and is changed by every write, so each test uses its own
 * document numbers and compares counts before and after. Results are checked on screen and in the
 * stored entries read back over HTTP by get. Network work runs in the background, so navigation
 * goes through waitFor; open and tap find rows by the document number in a given text view, not by
 * position.
 */
package com.brivatec.worklist;

import static com.brivatec.worklist.RealModeSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shopping carts, travel and expenses, blocked invoices in real mode; each test decides its own documents. */
@RunWith(RobolectricTestRunner.class)
public class RealCartsTravelInvoicesTest {
	/**
	 * These are row positions in the worklist, in the order the category list shows them: carts
	 * first, invoices fourth, travel fifth.
	 */
	private static final int CARTS = 0, INVOICES = 3, TRAVEL = 4;

	@Test
	public void releasingACartSendsEachLineAsTickedAndTheCartLeaves() throws Exception {
		WorkListScreen worklist = openTab(logOn(), "WorkList", WorkListScreen.class);
		// The count is read before the release, so entries written by other tests don't break the
		// comparison.
		int before = count(worklist, CARTS);
		SCDetailsScreen cart = (SCDetailsScreen) open(worklist, CARTS, SCScreen.class, R.id.shopping_cart, "1000000301", SCDetailsScreen.class);
		TextView release = (TextView) cart.findViewById(R.id.release_button);
		// In real mode both cart lines start ticked, so the counts read 2/0.
		assertEquals("Approve(2)/Reject(0)", release.getText().toString());

		ListView lines = cart.getListView();
		// The click goes to the row view's own listener, not to a list item click.
		lines.getAdapter().getView(0, null, lines).performClick();
		Activity product = Robolectric.buildActivity(SCProductOrServices.class, shadowOf(cart).getNextStartedActivity()).setup().get();
		assertEquals("IT01 Headset", text(product, R.id.description_value));
		assertEquals("312.5 USD", text(product, R.id.total_price_value));

		CheckBox second = (CheckBox) lines.getAdapter().getView(1, null, lines).findViewById(R.id.check);
		assertTrue(second.isChecked());
		// setChecked(false) fires the box's listener, which turns the counts into 1/1.
		second.setChecked(false);
		assertEquals("Approve(1)/Reject(1)", release.getText().toString());
		release.performClick();
		// Confirms the dialog the release shows before anything is sent.
		yes();
		SCReleasedScreen released = waitFor(SCReleasedScreen.class);
		assertEquals("Shopping Cart 1000000301 has been Approved/Rejected.", text(released, R.id.po_released));
		assertTrue(get("SCItemsCollection(SCNumber='1000000301',LineNo='1')").contains("<d:Action>APPROVED</d:Action>"));
		// Each line's action is stored on its own entry: the ticked line as APPROVED, the unticked
		// one as REJECTED.
		assertTrue(get("SCItemsCollection(SCNumber='1000000301',LineNo='2')").contains("<d:Action>REJECTED</d:Action>"));

		released.onBackPressed();
		// Going back rebuilds the cart list without the released cart.
		assertFalse(rows(waitFor(SCScreen.class), R.id.shopping_cart).contains("1000000301"));
		released.findViewById(R.id.optionsButton).performClick();
		// The worklist count drops by one once the released cart leaves.
		assertEquals(before - 1, count(waitFor(WorkListScreen.class), CARTS));
	}

	@Test
	public void approvingAndRejectingExpenseReportsSendTheActionAndNote() throws Exception {
		WorkListScreen worklist = openTab(logOn(), "WorkList", WorkListScreen.class);
		int before = count(worklist, TRAVEL);
		TEDetailsScreen report = (TEDetailsScreen) open(worklist, TRAVEL, TEScreen.class, R.id.expense_report, "0000000401", TEDetailsScreen.class);
		assertEquals("Period: 02/10/2025 - 02/12/2025", text(report, R.id.period));
		ListView lines = report.getListView();
		assertEquals(2, lines.getAdapter().getCount());
		lines.getAdapter().getView(1, null, lines).performClick();
		// The line screen is built from the intent the detail started at once, with no background
		// wait.
		Activity line = Robolectric.buildActivity(TEItemDetailScreen.class, shadowOf(report).getNextStartedActivity()).setup().get();
		assertEquals("333.60 USD", text(line, R.id.amount_value));
		assertEquals("02/10/2025 to 02/12/2025", text(line, R.id.date_value));

		report.findViewById(R.id.release_button).performClick();
		yes();
		TEReleasedScreen approved = waitFor(TEReleasedScreen.class);
		assertEquals("Expense Report 0000000401 has been approved.", text(approved, R.id.po_released));
		approved.onBackPressed();
		TEScreen list = waitFor(TEScreen.class);
		// The approved report leaves the list.
		assertFalse(rows(list, R.id.expense_report).contains("0000000401"));

		tap(list, R.id.expense_report, "0000000402");
		TEDetailsScreen second = waitFor(TEDetailsScreen.class);
		second.findViewById(R.id.reject_button).performClick();
		// The reject button starts the rejecting screen directly, so the intent is read without
		// waitFor.
		Activity rejecting = Robolectric.buildActivity(TERejectingScreen.class, shadowOf(second).getNextStartedActivity()).setup().get();
		type(rejecting, R.id.note, "Receipts missing");
		rejecting.findViewById(R.id.reject_button).performClick();
		yes();
		TERejectedScreen rejected = waitFor(TERejectedScreen.class);
		assertEquals("Expense Report 0000000402 has been rejected.", text(rejected, R.id.po_released));
		String header = get("TEHeaderCollection(PersonnelNumber='00001002',TripNumber='0000000402')");
		// The rejection is stored as action R, with the note as its comments.
		assertTrue(header.contains("<d:Action>R</d:Action>") && header.contains("<d:Comments>Receipts missing</d:Comments>"));
		rejected.findViewById(R.id.optionsButton).performClick();
		// Both reports left, so the count drops by two.
		assertEquals(before - 2, count(waitFor(WorkListScreen.class), TRAVEL));
	}

	@Test
	public void quantityMismatchIsConfirmedAndPriceMismatchOffersAnEmail() throws Exception {
		WorkListScreen worklist = openTab(logOn(), "WorkList", WorkListScreen.class);
		BIDetailsScreen invoice = (BIDetailsScreen) open(worklist, INVOICES, BIScreen.class, R.id.purchase_order, "5105600501", BIDetailsScreen.class);
		assertEquals("120", text(invoice, R.id.invoice_quantity_value));
		// An empty field and "0" are both refused with the same dialog title; no confirmation is
		// tapped, so nothing is sent.
		for (String refused : new String[] { "", "0" }) {
			type(invoice, R.id.confirmed_quantity_value, refused);
			invoice.findViewById(R.id.release_button).performClick();
			assertEquals("Quantity is 0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}
		type(invoice, R.id.confirmed_quantity_value, "100");
		invoice.findViewById(R.id.release_button).performClick();
		// A confirmed 100 against the invoiced 120 still goes through the confirmation dialog
		// before it is stored.
		yes();
		BIConfirmedScreen confirmed = waitFor(BIConfirmedScreen.class);
		assertEquals("PO/Line: 4500000501/00010", text(confirmed, R.id.PoLine));
		assertTrue(get("BIItemsCollection(BINumber='5105600501',FiscalYear='2025',PONumber='4500000501',ItemNumber='00010')")
				.contains("<d:ConfQty>100</d:ConfQty>"));
		confirmed.onBackPressed();
		BIScreen list = waitFor(BIScreen.class);
		assertFalse(rows(list, R.id.purchase_order).contains("5105600501"));

		tap(list, R.id.purchase_order, "5105600502");
		// This invoice opens the email screen instead of the details screen, since it is blocked
		// for price.
		BIDetailsEmailScreen email = waitFor(BIDetailsEmailScreen.class);
		assertEquals("Invoiced price above order price", text(email, R.id.reason_s_for_block_value));
		type(email, R.id.email_input, "buyer@example.com");
		email.findViewById(R.id.email_button).performClick();
		Intent chooser = shadowOf(email).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "buyer@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	/** Taps the worklist row, then the header row showing that number; returns the next screen. */
	private static Activity open(WorkListScreen worklist, int row, Class<? extends ListActivity> headers, int id, String number,
			Class<? extends Activity> detail) {
		// The shadow performs the item click by position, so the row need not be visible.
		shadowOf((ListView) worklist.findViewById(R.id.listV_main)).performItemClick(row);
		tap(waitFor(headers), id, number);
		return waitFor(detail);
	}

	private static void tap(ListActivity list, int id, String number) {
		ListAdapter adapter = list.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list.getListView());
			// The match uses contains, so a number must not be a substring of another listed row's
			// text; when no row matches, the test fails.
			if (text(row, id).contains(number)) {
				row.performClick();
				return;
			}
		}
		fail(number + " not listed");
	}

	private static String rows(ListActivity list, int id) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getListAdapter().getCount(); i++)
			all.append(text(list.getListAdapter().getView(i, null, list.getListView()), id)).append('\n');
		return all.toString();
	}

	private static int count(WorkListScreen worklist, int row) {
		ListView list = (ListView) worklist.findViewById(R.id.listV_main);
		// Strips the label prefix before parsing, so "To be approved - 04" gives 4.
		return Integer.parseInt(text(list.getAdapter().getView(row, null, list), R.id.itemDescription).replace("To be approved - ", ""));
	}

	private static void yes() {
		// Taps the positive button of the latest dialog; the caller must have raised one just
		// before.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String get(String entry) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + gatewayPort() + "/" + APP_ID + "/" + entry).openConnection();
		// Uses HTTP basic authentication with the same Gateway user and password the app logs on
		// with.
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
