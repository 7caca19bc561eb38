/*
 * Exercises the substitute screens against the real-mode gateway: listing the user's substitutes,
 * searching for a person and assigning a date range, with each result read back from the gateway
 * over HTTP. The screens load asynchronously, so the helpers use idleUntil to wait for a new list
 * adapter or for an alert with the expected message instead of reading views at once. Each test
 * logs on and opens its tab through RealModeSupport. The default uncaught exception handler is
 * saved before every test and put back after it.
 */
package com.brivatec.worklist;

import static com.brivatec.worklist.RealModeSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealSubstitutesTest {
	/**
	 * The handler in place before the test, put back afterwards so the one a detail screen
	 * installs does not outlive the test.
	 */
	private Thread.UncaughtExceptionHandler handler;

	@Before
	public void keepHandler() {
		// the detail screens install a handler that ends the process
		handler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void restoreHandler() {
		// An @After method runs even when the test fails, so the next test always starts with the
		// handler saved here.
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * Checks that the list shows one row per gateway entry and that a From date after the To date
	 * is refused with a toast. It then checks that a valid range is posted to the gateway and
	 * appears in the list once it is reloaded from the action bar.
	 */
	@Test
	public void mySubstitutesListsTheGatewayAndNewDatesArePosted() throws Exception {
		MySubstitutes my = openTab(logOn(), "My Substitutes", MySubstitutes.class);
		// Child 0 of the action bar is its title text; child 1 holds the action buttons, and the
		// first of these is clicked below before the test waits for a new adapter.
		ActionBar bar = (ActionBar) my.findViewById(R.id.actionbar);
		assertEquals("My Substitutes", ((TextView) bar.getChildAt(0)).getText().toString());
		ListAdapter shown = listed(my, null);
		// Counts entries by splitting the feed on "<entry": a feed with three entries splits into
		// four pieces, so length minus one gives three.
		assertEquals(get("SubstitutionCollection").split("<entry").length - 1, shown.getCount());

		int maria = row(my, "Maria Lopez", "From 03/03/2025 - 03/14/2025");
		shown.getView(maria, null, my.getListView()).performClick();
		PastSubstitutionDetails detail = waitFor(PastSubstitutionDetails.class);
		assertEquals("Maria Lopez", text(detail, R.id.substitute_name_detail_screen));

		assign(detail, "04/20/2031", "04/10/2031");
		assertEquals("From Date should be less than To Date", ShadowToast.getTextOfLatestToast());
		assign(detail, "04/01/2031", "04/10/2031");
		awaitAlert("Substitute was added");
		// The gateway filter takes the start date in year-month-day form while the screen uses
		// month/day/year; the entry found this way must name the chosen person's user name as
		// substitute.
		assertTrue(get("SubstitutionCollection?$filter=StartDate%20eq%20'2031-04-01'").contains("<d:SubstituteUserName>MLOPEZ<"));

		((ViewGroup) bar.getChildAt(1)).getChildAt(0).performClick();
		// The previous adapter is passed so listed waits for the reloaded list and not the one
		// already shown.
		listed(my, shown);
		row(my, "Maria Lopez", "From 04/01/2031 - 04/10/2031");
	}

	/**
	 * Searches with a wildcard pattern and checks the row count against the same name filter on
	 * the gateway. It assigns dates to the first match and expects the entry on the gateway and
	 * then in My Substitutes.
	 */
	@Test
	public void addSubstituteFindsAPersonAndTheAssignmentReachesMySubstitutes() throws Exception {
		TabBarActivity tabs = logOn();
		NewSubstitutes search = openTab(tabs, "Add Substitute", NewSubstitutes.class);
		ListAdapter found = search(search, "Fio* *ller", null);
		assertEquals(get("SubstitutionCollection?$filter=SubstituteName%20eq%20'Fio*%20*ller'").split("<entry").length - 1, found.getCount());
		assertEquals("Fiona Miller", ((TextView) found.getView(0, null, search.getListView()).findViewById(R.id.new_name)).getText().toString());

		found.getView(0, null, search.getListView()).performClick();
		NewSubstituteDetails detail = waitFor(NewSubstituteDetails.class);
		assertEquals("Phone: 555-0112", text(detail, R.id.phone_detail_screen));
		assign(detail, "05/01/2032", "05/15/2032");
		awaitAlert("Substitute was added");
		String posted = get("SubstitutionCollection?$filter=StartDate%20eq%20'2032-05-01'");
		// The posted entry must name the logged-on user as owner, the chosen person as substitute,
		// and the To date as its end date.
		assertTrue(posted.contains("<d:UserName>supuser<") && posted.contains("<d:SubstituteUserName>FMILLER<")
				&& posted.contains("<d:EndDate>2032-05-15<"));

		MySubstitutes my = openTab(tabs, "My Substitutes", MySubstitutes.class);
		listed(my, null);
		row(my, "Fiona Miller", "From 05/01/2032 - 05/15/2032");
	}

	/**
	 * An empty box gives a toast and a single word gives the search format dialog. A name with no
	 * match must still install a new, empty adapter.
	 */
	@Test
	public void searchRefusesEmptyAndMalformedNamesAndShowsNoMatchAsAnEmptyList() throws Exception {
		NewSubstitutes search = openTab(logOn(), "Add Substitute", NewSubstitutes.class);
		EditText box = (EditText) search.findViewById(R.id.editbox_search);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Empty search data", ShadowToast.getTextOfLatestToast());

		box.setText("Frank");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Search Formats", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		ListAdapter found = search(search, "Frank Wilson", null);
		assertEquals("Frank Wilson", ((TextView) found.getView(0, null, search.getListView()).findViewById(R.id.new_name)).getText().toString());
		// found is passed as the previous list, so the empty result counts only once the screen
		// has replaced the earlier adapter.
		assertEquals(0, search(search, "Nobody Known", found).getCount());
	}

	/** Types the name, searches and waits for a list other than the one before. */
	private static ListAdapter search(NewSubstitutes screen, String name, ListAdapter before) {
		EditText box = (EditText) screen.findViewById(R.id.editbox_search);
		box.setText(name);
		// IME_ACTION_SEARCH stands for the keyboard's search key, which is how the screen starts a
		// search.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return listed(screen, before);
	}

	private static ListAdapter listed(ListActivity screen, ListAdapter before) {
		// Compares by identity: a refreshed list counts only when the screen installs a new
		// adapter object; with before null, any adapter will do.
		idleUntil(() -> screen.getListAdapter() != null && screen.getListAdapter() != before);
		return screen.getListAdapter();
	}

	/** The position of the row with that name and those dates; fails when there is none. */
	private static int row(MySubstitutes my, String name, String dates) {
		ListAdapter list = my.getListAdapter();
		// Matches on both the name and the date text, since the same person can appear once for
		// each assigned range.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getView(i, null, my.getListView());
			if (name.equals(text(row, R.id.substitute_name)) && dates.equals(text(row, R.id.last_substitution_date_detail_screen)))
				return i;
		}
		throw new AssertionError("no row " + name + " " + dates);
	}

	/**
	 * Types both date fields and presses assign; the outcome comes later as a toast or an alert,
	 * so callers check for it afterwards.
	 */
	private static void assign(Activity detail, String from, String to) {
		type(detail, R.id.from_date, from);
		type(detail, R.id.to_date, to);
		detail.findViewById(R.id.new_date_assign).performClick();
	}

	private static void awaitAlert(String message) {
		// Waits until the latest dialog is showing with exactly this message; an earlier dialog
		// with another message keeps it waiting.
		idleUntil(() -> {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			return alert != null && alert.isShowing() && message.equals(shadowOf(alert).getMessage().toString());
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String get(String collection) throws Exception {
		// Builds the gateway URL from the collection path, which may carry a $filter query that is
		// already URL-encoded, and authenticates with Basic auth for the test user.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + gatewayPort() + "/" + APP_ID + "/" + collection).openConnection();
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
