/*
 * Exercises the demo substitute screens: the My Substitutes list and its sync dialog, the detail
 * screen that assigns new dates, the Add Substitute search and assign, and the email and call
 * screen that both assign flows end on. Screens are built from a tab's content intent or from the
 * intent the previous activity started. The assign helper relies on AsyncTasks running inline, so
 * that one looper idle finishes the task and shows its success dialog. Dates that are assigned
 * persist across fresh builds of the My Substitutes tab, and two tests check this by rebuilding
 * the tab and rereading the list.
 */
package com.brivatec.worklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivatec.global.SubstituteItemDetails;
import com.markupartist.android.widget.ActionBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemoSubstitutesTest {
	/**
	 * Holds the process-wide default handler as it was before the test, so tearDown can put it
	 * back.
	 */
	private Thread.UncaughtExceptionHandler handler;

	@Before
	public void setUp() {
		// The substitute screens install a handler that exits the process; keep it out of later tests.
		handler = Thread.getDefaultUncaughtExceptionHandler();
		// AsyncTasks run on the caller; their results still wait for the main looper to idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		// Restoring it keeps a handler installed by these screens from affecting the other tests
		// in the same JVM.
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/** HomeScreen → demo tabs → the tab with this title. */
	private static <T extends Activity> T tab(String title, Class<T> cls) {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.findViewById(R.id.demo_button1).performClick();
		DemoTabBarActivity tabs = start(home, DemoTabBarActivity.class);
		Intent tab = shadowOf(shadowOf((TabHost) tabs.findViewById(android.R.id.tabhost)).getSpecByTag(title)).getContentAsIntent();
		return Robolectric.buildActivity(cls, tab).setup().get();
	}

	private static <T extends Activity> T start(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The started intent is consumed here; if nothing was started, the null intent makes
		// getComponent throw.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * setText fires the field's text watchers, which the Add Substitute filter needs: typing
	 * changes the list count.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps assign, lets the task finish and taps OK on its success dialog. */
	private static void assign(Activity a, String message) {
		// Taps assign, then idles so the inline task's result shows its dialog. It then taps OK
		// and idles again, so whatever OK starts is queued before the caller reads it.
		a.findViewById(R.id.new_date_assign).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		// The exact message tells an update ("Substitute was added") from a new entry ("New
		// substitute was added").
		assertEquals(message, shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dates shown on the last row with this name. */
	private static String rowDates(ListView list, String name) {
		// The search runs from the end, so if a name occurs more than once the row nearest the end
		// wins; with no match the method returns null and the caller's assertEquals fails.
		for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
			SubstituteItemDetails item = (SubstituteItemDetails) list.getAdapter().getItem(i);
			if (name.equals(item.getName())) {
				// A fresh row view is built from the adapter, so the row need not be visible.
				return ((TextView) list.getAdapter().getView(i, null, list)
						.findViewById(R.id.last_substitution_date_detail_screen)).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void mySubstitutesNewDatesReachTheListAndTheEmailScreen() {
		DemoPastSubstitutions past = tab("My Substitutes", DemoPastSubstitutions.class);
		ActionBar bar = (ActionBar) past.findViewById(R.id.actionbar);
		// Child 0 of the action bar holds the title and child 1 holds the action buttons; the
		// first button starts the sync.
		assertEquals("My Substitutes", ((TextView) bar.getChildAt(0)).getText().toString());
		((ViewGroup) bar.getChildAt(1)).getChildAt(0).performClick();
		Dialog sync = ShadowDialog.getLatestDialog();
		assertTrue(sync.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		// The sync dialog stays up until the looper delivers the task's result, which dismisses
		// it.
		assertFalse(sync.isShowing());

		ListView list = (ListView) past.findViewById(R.id.listV_main);
		SubstituteItemDetails first = (SubstituteItemDetails) list.getAdapter().getItem(0);
		// The item click passes a null view, so the screen's listener works from the position
		// alone.
		list.performItemClick(null, 0, 0);
		DemoPastSubstitutionsDetail detail = start(past, DemoPastSubstitutionsDetail.class);
		assertEquals(first.getName(), ((TextView) detail.findViewById(R.id.substitute_name_detail_screen)).getText().toString());

		type(detail, R.id.from_date, "03/01/2013");
		type(detail, R.id.to_date, "03/10/2013");
		// The assign succeeds only when the dates are in order and parse; the refused cases are
		// tested separately.
		assign(detail, "Substitute was added");
		DemoEmailPastSubstitutes email = start(detail, DemoEmailPastSubstitutes.class);
		assertEquals(first.getEmail(), ((EditText) email.findViewById(R.id.email_editbox)).getText().toString());
		email.findViewById(R.id.phone_button1).performClick();
		// Without the permission the tap asks for it and places no call.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(email).getNextStartedActivity().getAction());
		assertEquals("android.permission.CALL_PHONE", shadowOf(email).getLastRequestedPermission().requestedPermissions[0]);
		// Granting the permission for the whole application lets the second tap place the call.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
		email.findViewById(R.id.phone_button1).performClick();
		// The call URI is built from the substitute's stored phone number.
		assertEquals("tel:" + first.getphone(), shadowOf(email).getNextStartedActivity().getData().toString());

		// Rebuilding the tab from scratch shows that the dates were stored, not just held by the
		// old activity.
		past = tab("My Substitutes", DemoPastSubstitutions.class);
		list = (ListView) past.findViewById(R.id.listV_main);
		// The row prints the dates as "From <from> - <to>".
		assertEquals("From 03/01/2013 - 03/10/2013", rowDates(list, first.getName()));
	}

	@Test
	public void newDatesOutOfOrderOrMalformedAreRefused() {
		DemoPastSubstitutions past = tab("My Substitutes", DemoPastSubstitutions.class);
		((ListView) past.findViewById(R.id.listV_main)).performItemClick(null, 0, 0);
		DemoPastSubstitutionsDetail detail = start(past, DemoPastSubstitutionsDetail.class);

		type(detail, R.id.from_date, "03/10/2013");
		type(detail, R.id.to_date, "03/01/2013");
		detail.findViewById(R.id.new_date_assign).performClick();
		// The order check fires for dates that parse but are reversed.
		assertEquals("From Date should be less than To Date", ShadowToast.getTextOfLatestToast());

		type(detail, R.id.to_date, "2013-03-20");
		detail.findViewById(R.id.new_date_assign).performClick();
		// A to-date that does not parse gets a separate toast.
		assertEquals("Error in parsing dates", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// After the looper idles there is no dialog and no started activity, so neither refused
		// input started the assign task.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void addSubstituteJoinsMySubstitutesAndOffersEmailAndCall() {
		DemoNewSubstitute add = tab("Add Substitute", DemoNewSubstitute.class);
		ListView people = (ListView) add.findViewById(R.id.ListView01);
		assertEquals(2, people.getAdapter().getCount());
		type(add, R.id.EditText01, "bl");
		people = (ListView) add.findViewById(R.id.ListView01);
		// Typing two letters narrows the two candidates to one.
		assertEquals(1, people.getAdapter().getCount());
		assertEquals("Blake Jordan", ((TextView) people.getAdapter().getView(0, null, people)
				.findViewById(R.id.new_name)).getText().toString());

		// Dates without zero padding are echoed as typed, in the list row and in the email text.
		type(add, R.id.from_date, "4/2/2013");
		type(add, R.id.to_date, "4/9/2013");
		assign(add, "New substitute was added");
		DemoEmailPastSubstitutes email = start(add, DemoEmailPastSubstitutes.class);

		DemoPastSubstitutions past = tab("My Substitutes", DemoPastSubstitutions.class);
		assertEquals("From 4/2/2013 - 4/9/2013", rowDates((ListView) past.findViewById(R.id.listV_main), "Blake Jordan"));

		email.findViewById(R.id.email_button).performClick();
		Intent chooser = shadowOf(email).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("substitute@company.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("from 4/2/2013 to 4/9/2013"));

		// With the permission already granted, the tap starts ACTION_CALL directly instead of a
		// permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
		email.findViewById(R.id.phone_button1).performClick();
		Intent call = shadowOf(email).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+15550100002", call.getData().toString());
	}

	@Test
	public void assignWithoutNameOrDatesIsRefused() {
		DemoNewSubstitute add = tab("Add Substitute", DemoNewSubstitute.class);
		add.findViewById(R.id.new_date_assign).performClick();
		// With no name chosen the assign is refused with this toast, and a name comes before the
		// date check.
		assertEquals("Multiple substitutes cannot process", ShadowToast.getTextOfLatestToast());

		type(add, R.id.EditText01, "Avery");
		add.findViewById(R.id.new_date_assign).performClick();
		assertEquals("Fill date fields", ShadowToast.getTextOfLatestToast());
		// Neither refusal starts an activity.
		assertNull(shadowOf(add).getNextStartedActivity());
	}
}
