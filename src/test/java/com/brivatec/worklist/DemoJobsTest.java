/*
 * Robolectric tests that walk the demo screens from HomeScreen. openWorkList clicks the demo
 * button, takes the current tab's intent from DemoTabBarActivity's TabHost, and builds
 * DemoWorkListScreen from it. follow builds each next screen from the intent its predecessor
 * started. AsyncTasks run inline, and idling the main looper delivers their posted results and
 * button callbacks, so each assertion sees finished state. The row counts pin the sizes of the
 * demo data.
 */
package com.brivatec.worklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivatec.global.ShoppingCartItemDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Demo mode jobs, each driven from HomeScreen's demo button through the WorkList tab on the
 * project's hard-coded data.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest {

	/**
	 * Runs before every test, so each test's tasks use the inline executor.
	 */
	@Before
	public void runTasksInline() {
		// The screens' tasks only sleep and report "success"; run them on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void purchaseOrders() {
		DemoPOScreen list = openCategory(1, DemoPOScreen.class);
		// The demo list has four purchase orders; tapping index 1 opens the second.
		assertEquals(4, rows(list, R.id.listP_main));
		tapRow(list, R.id.listP_main, 1);
		DemoPODetailScreen detail = follow(list, DemoPODetailScreen.class);
		assertText("Purchase Order: 450000135", detail, R.id.purchase_order);
		assertText("Vendor: 104567 Vodafone Inc.", detail, R.id.vendor);
		// The opened order has two lines, and index 1 leads to the keyboard line.
		assertEquals(2, rows(detail, R.id.po_demo_list));
		tapRow(detail, R.id.po_demo_list, 1);
		DemoPOProductServicesScreen line = follow(detail, DemoPOProductServicesScreen.class);
		assertText("Purchase Order 450000135", line, R.id.shopping_cart);
		assertText("Keyboard", line, R.id.description_value);
		assertText("1000 USD", line, R.id.total_price_value);

		releaseAndReject(detail, DemoPOReleaseStrategyScreen.class, "Purchase Order 450000135",
				DemoPOReleasedScreen.class, DemoPORejectingScreen.class, DemoPORejectedScreen.class, DemoPOScreen.class);
	}

	@Test
	public void purchaseRequisitions() {
		DemoPRScreen list = openCategory(2, DemoPRScreen.class);
		assertEquals(3, rows(list, R.id.listP_main));
		// Index 2 is the third of the three requisitions.
		tapRow(list, R.id.listP_main, 2);
		DemoPRDetailScreen detail = follow(list, DemoPRDetailScreen.class);
		assertText("Purchase Requisition: 10000156", detail, R.id.purchase_order);
		assertText("Requisitioner: Sam Porter", detail, R.id.requisitioner);
		assertEquals(2, rows(detail, R.id.pr_demo_list));
		tapRow(detail, R.id.pr_demo_list, 0);
		DemoPRProductServicesScreen line = follow(detail, DemoPRProductServicesScreen.class);
		assertText("Purchase Requisition 10000156", line, R.id.shopping_cart);
		assertText("Note Books", line, R.id.description_value);

		releaseAndReject(detail, DemoPRReleaseStrategyScreen.class, "Purchase Requisition 10000156",
				DemoPRReleasedScreen.class, DemoPRRejectingScreen.class, DemoPRRejectedScreen.class, DemoPRScreen.class);
	}

	@Test
	public void blockedInvoicesConfirmQuantityAndSendEmail() {
		DemoBlockedScreen list = openCategory(3, DemoBlockedScreen.class);
		assertEquals(2, rows(list, R.id.listP_main));

		tapRow(list, R.id.listP_main, 0);
		DemoBlockedDetailScreen quantity = follow(list, DemoBlockedDetailScreen.class);
		assertText("Blocked Invoice: 20000125", quantity, R.id.purchase_order);
		((EditText) quantity.findViewById(R.id.confirmed_quantity_value)).setText("3");
		// Release opens a confirmation first; yes() answers it and lets the task finish before
		// follow looks for the started screen.
		quantity.findViewById(R.id.release_button).performClick();
		yes();
		DemoBlockedConfirmedScreen confirmed = follow(quantity, DemoBlockedConfirmedScreen.class);
		assertText("Blocked Invoice: 20000125", confirmed, R.id.purchase_order);
		assertResultButtons(confirmed, DemoBlockedScreen.class);

		// The same list activity is reused: follow already consumed its first started intent, so
		// the next one comes from this tap.
		tapRow(list, R.id.listP_main, 1);
		DemoBlockedDetailScreen2 price = follow(list, DemoBlockedDetailScreen2.class);
		assertText("Price Mismatch", price, R.id.reason_s_for_block_value);
		((EditText) price.findViewById(R.id.email_input)).setText("buyer@mail.example");
		price.findViewById(R.id.email_button).performClick();
		yes();
		DemoBlockedEmailScreen sent = follow(price, DemoBlockedEmailScreen.class);
		assertText("Your Email for the Blocked Invoice Price Mismatch has been sent to <buyer@mail.example>",
				sent, R.id.description);
		assertResultButtons(sent, DemoBlockedScreen.class);
	}

	@Test
	public void blockedInvoicesRefuseMissingInput() {
		DemoBlockedScreen list = openCategory(3, DemoBlockedScreen.class);
		tapRow(list, R.id.listP_main, 0);
		DemoBlockedDetailScreen quantity = follow(list, DemoBlockedDetailScreen.class);
		EditText field = (EditText) quantity.findViewById(R.id.confirmed_quantity_value);
		// Both an empty field and " 0 " must be refused with the same message and without starting
		// any screen.
		for (String refused : new String[] { "", " 0 " }) {
			field.setText(refused);
			quantity.findViewById(R.id.release_button).performClick();
			assertEquals("Please enter a quantity to Confirm", latestMessage());
			// null means no intent was queued after the click.
			assertEquals(null, shadowOf(quantity).getNextStartedActivity());
		}

		tapRow(list, R.id.listP_main, 1);
		DemoBlockedDetailScreen2 price = follow(list, DemoBlockedDetailScreen2.class);
		// The email field is left empty here.
		price.findViewById(R.id.email_button).performClick();
		assertEquals("Please input the email address", latestMessage());
		assertEquals(null, shadowOf(price).getNextStartedActivity());
	}

	@Test
	public void travelAndExpenseReports() {
		DemoTravelScreen list = openCategory(4, DemoTravelScreen.class);
		assertEquals(2, rows(list, R.id.listP_main));
		// Each report's index equals its list row.
		String[] reports = { "5000089463", "5000389000" };
		for (int r = 0; r < reports.length; r++) {
			tapRow(list, R.id.listP_main, r);
			// Each report row opens its own detail screen class.
			Activity detail = follow(list, r == 0 ? DemoTravelDetailScreen1.class : DemoTravelDetailScreen2.class);
			assertText("Expense Report: " + reports[r], detail, R.id.expense_report);
			int[] lines = { R.id.relative1, R.id.relative2, R.id.relative3, R.id.relative4, R.id.relative5 };
			// Each of the five line rows opens a screen, and that screen's intent is consumed
			// before the next click.
			for (int l = 0; l < lines.length; l++) {
				detail.findViewById(lines[l]).performClick();
				// The second report's third line has its own screen, without the policy button.
				Activity line = follow(detail, r == 1 && l == 2 ? DemoTravelDetailDetail2.class : DemoTravelDetailDetail1.class);
				assertText("Expense Report: " + reports[r], line, R.id.shopping_cart);
				// Only the first report's third line shows the policy message through the image
				// button.
				if (r == 0 && l == 2) {
					line.findViewById(R.id.imagebutton).performClick();
					assertEquals("Meal expense limit for Las Vegas, USA is $50.00 USD", latestMessage());
				}
			}
			detail.findViewById(R.id.release_button).performClick();
			yes();
			DemoTravelApproved approved = follow(detail, DemoTravelApproved.class);
			assertText("Expense Report " + reports[r] + " has been released.", approved, R.id.po_released);
			assertResultButtons(approved, DemoTravelScreen.class);

			// Reject opens the rejecting screen directly, with no confirmation dialog.
			detail.findViewById(R.id.reject_button).performClick();
			DemoTravelRejectingScreen rejecting = follow(detail, DemoTravelRejectingScreen.class);
			rejecting.findViewById(R.id.reject_button).performClick();
			// The rejecting task's result is only posted, so idling delivers it before follow.
			idle();
			DemoTravelRejected rejected = follow(rejecting, DemoTravelRejected.class);
			assertText("Expense Report " + reports[r] + " has been rejected.", rejected, R.id.po_released);
			assertResultButtons(rejected, DemoTravelScreen.class);
		}
	}

	@Test
	public void delegatedWork() {
		DemoWorkListScreen worklist = openWorkList();
		worklist.findViewById(R.id.optionsButton).performClick();
		DemoDelegatedScreen delegated = follow(worklist, DemoDelegatedScreen.class);
		int[] rows = { R.id.rel1, R.id.rel2, R.id.rel3, R.id.rel4, R.id.rel5 };
		Class<?>[] lists = { DemoShoppingCartScreen.class, DemoPOScreen.class, DemoTravelScreen.class,
				DemoShoppingCartScreen.class, DemoTravelScreen.class };
		// Each assertion consumes that click's intent, so the next check sees only the next row's
		// target.
		for (int i = 0; i < rows.length; i++) {
			delegated.findViewById(rows[i]).performClick();
			assertEquals(lists[i].getName(), shadowOf(delegated).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(4, ShoppingCartItemDetails.results.size());
		// rel2 and rel3 are clicked again, because the earlier checks consumed their intents
		// without building the lists.
		delegated.findViewById(R.id.rel2).performClick();
		assertEquals(4, rows(follow(delegated, DemoPOScreen.class), R.id.listP_main));
		delegated.findViewById(R.id.rel3).performClick();
		assertEquals(2, rows(follow(delegated, DemoTravelScreen.class), R.id.listP_main));
	}

	/** Release strategy, Release (confirmed) and Reject from a PO or PR detail screen. */
	private static void releaseAndReject(Activity detail, Class<? extends Activity> strategyClass, String document,
			Class<? extends Activity> releasedClass, Class<? extends Activity> rejectingClass,
			Class<? extends Activity> rejectedClass, Class<? extends Activity> listClass) {
		// The strategy screen must show the same document title as the confirmation screens.
		detail.findViewById(R.id.release_strategy).performClick();
		assertText(document, follow(detail, strategyClass), R.id.purchase_order);

		detail.findViewById(R.id.release_button).performClick();
		yes();
		Activity released = follow(detail, releasedClass);
		assertText(document + " has been released.", released, R.id.po_released);
		assertResultButtons(released, listClass);

		// Reject runs from the same detail activity after the release, and follow sees only the
		// newest intent.
		detail.findViewById(R.id.reject_button).performClick();
		Activity rejecting = follow(detail, rejectingClass);
		rejecting.findViewById(R.id.reject_button).performClick();
		idle();
		Activity rejected = follow(rejecting, rejectedClass);
		assertText(document + " has been rejected.", rejected, R.id.po_released);
		assertResultButtons(rejected, listClass);
	}

	private static DemoWorkListScreen openWorkList() {
		// setup() drives the activity through create, start and resume, so its views and listeners
		// exist.
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.findViewById(R.id.demo_button1).performClick();
		DemoTabBarActivity tabs = follow(home, DemoTabBarActivity.class);
		TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
		// The worklist comes from the tab spec's content intent rather than from a started
		// activity, so it is built directly instead of through follow.
		Intent tab = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(DemoWorkListScreen.class, tab).setup().get();
	}

	private static <T extends Activity> T openCategory(int row, Class<T> cls) {
		DemoWorkListScreen worklist = openWorkList();
		// row is the worklist position: 1 purchase orders, 2 requisitions, 3 blocked invoices, 4
		// travel.
		tapRow(worklist, R.id.listV_main, row);
		return follow(worklist, cls);
	}

	/** Builds the activity that {@code from} started last, checking it is the expected screen. */
	private static <T extends Activity> T follow(Activity from, Class<? extends T> cls) {
		// getNextStartedActivity removes the intent it returns. With none queued it returns null,
		// and the test fails on getComponent.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		// Building with the started intent makes its extras available to the new screen's
		// onCreate.
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	/** A result screen's worklist button goes back to the tab host; back goes to the list. */
	private static void assertResultButtons(Activity result, Class<? extends Activity> listClass) {
		result.findViewById(R.id.optionsButton).performClick();
		Intent tabs = shadowOf(result).getNextStartedActivity();
		assertEquals(DemoTabBarActivity.class.getName(), tabs.getComponent().getClassName());
		// Only the CLEAR_TOP bit is tested, so other flags set alongside it do not fail the check.
		assertTrue((tabs.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// onBackPressed is called directly; result screens answer it by starting the list screen.
		result.onBackPressed();
		assertEquals(listClass.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	private static int rows(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	private static void tapRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// getView with a null convertView builds a fresh row for the click. Position and id are
		// both the row index.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void assertText(String expected, Activity a, int id) {
		assertEquals(expected, ((TextView) a.findViewById(id)).getText().toString());
	}

	private static String latestMessage() {
		// Takes the most recent dialog of the test, so it must be read right after the click that
		// showed it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Answers Yes on the confirmation dialog and lets the task finish. */
	private static void yes() {
		// The positive button is the "Yes" of the confirmation dialogs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void idle() {
		// Runs every message queued on the main looper, including results the inline tasks posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
