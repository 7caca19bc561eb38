/*
 * Checks real-mode log on and the worklist against the local Gateway server. It covers a manual
 * log on, the second log-on option, refusal of an empty field and of a wrong password, and whether
 * each worklist category's count and header list match the UserListCollection the server returns.
 * Log on and screen loads run in the background, so the tests idle the looper through waitFor or
 * idleUntil. get reads a collection with the same basic credentials the app uses.
 */
package com.brivatec.worklist;

import static com.brivatec.worklist.RealModeSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealModeTest {

	@Test
	public void manualLogOnOpensTheTabHostOnTheWorkList() throws Exception {
		TabBarActivity tabs = logOn();
		TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
		// A successful log on lands on the WorkList tab.
		assertEquals("WorkList", tabHost.getCurrentTabTag());
	}

	@Test
	public void sso2HidesTheActivationCodeAndLogsOn() throws Exception {
		ServerSettingsScreen form = openLogOn();
		// This option hides the activation code field and relabels the user field and its heading.
		form.findViewById(R.id.button_two).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.sup_activation_code).getVisibility());
		assertEquals("Security Configuration", ((EditText) form.findViewById(R.id.sup_user_name)).getHint().toString());
		assertEquals("Security Configuration", ((TextView) form.findViewById(R.id.sup_logon_credentials)).getText().toString());
		fill(form, PASSWORD);
		form.findViewById(R.id.activate_and_log_on).performClick();
		waitFor(TabBarActivity.class);
	}

	@Test
	public void emptyFieldAndWrongPasswordAreRefusedThenTheCorrectedLogOnSucceeds() throws Exception {
		ServerSettingsScreen form = openLogOn();
		fill(form, "wrong");
		// Emptying one field triggers the form's local check, which raises a toast before any
		// request is made.
		type(form, R.id.domain, "");
		form.findViewById(R.id.activate_and_log_on).performClick();
		assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());

		type(form, R.id.domain, APP_ID);
		form.findViewById(R.id.activate_and_log_on).performClick();
		// The error dialog appears only after the server refuses the password, so the test idles
		// until it is showing.
		idleUntil(() -> {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			return alert != null && alert.isShowing() && "Error !".equals(shadowOf(alert).getTitle().toString());
		});
		assertEquals("Authentication Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A refused log on starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The same form is reused; correcting the password is enough for the log on to succeed.
		type(form, R.id.gateway_activation_code, PASSWORD);
		form.findViewById(R.id.activate_and_log_on).performClick();
		waitFor(TabBarActivity.class);
	}

	@Test
	public void workListShowsTheGatewayCountsAndEachCategoryOpensItsHeaders() throws Exception {
		WorkListScreen worklist = openTab(logOn(), "WorkList", WorkListScreen.class);
		ListView list = (ListView) worklist.findViewById(R.id.listV_main);

		String users = get("UserListCollection");
		String[] apps = { "APP4", "APP1", "APP2", "APP5", "APP3" };
		Class<?>[] screens = { SCScreen.class, PurchaseOrdersScreen.class, PRScreen.class, BIScreen.class, TEScreen.class };
		for (int i = 0; i < apps.length; i++) {
			// Splits on the app code as element text, with limit -1 so trailing empty pieces are
			// kept. Pieces minus one gives the number of occurrences: "a>APP4<b>APP4<" splits into
			// 3 pieces, so the count is 2.
			int count = users.split(">" + apps[i] + "<", -1).length - 1;
			View row = list.getAdapter().getView(i, null, list);
			// %02d pads the count to two digits, so 4 reads "To be approved - 04".
			assertEquals(String.format("To be approved - %02d", count),
					((TextView) row.findViewById(R.id.itemDescription)).getText().toString());

			shadowOf(list).performItemClick(i);
			ListActivity headers = waitFor(screens[i].asSubclass(ListActivity.class));
			assertEquals(count, headers.getListAdapter().getCount());
			// Building the first row checks that a header row renders without throwing.
			if (count > 0)
				headers.getListAdapter().getView(0, null, headers.getListView());
		}
	}

	private static String get(String collection) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + gatewayPort() + "/" + APP_ID + "/" + collection).openConnection();
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

}
