package com.brivatec.worklist;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import com.brivatec.gateway.GatewayStandIn;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Real mode for tests: one Gateway stand-in per JVM on a free loopback port (the messaging client
 * keeps its first app id and profile for the process), and the log on as HomeScreen reaches it.
 */
public final class RealModeSupport {
	public static final String APP_ID = "MobileWorkList";
	public static final String USER = "approver";
	public static final String PASSWORD = "approve123";
	private static int port;

	/** Starts the stand-in on first use; its data then changes with every write of any test. */
	public static synchronized int gatewayPort() throws Exception {
		if (port == 0)
			port = new GatewayStandIn("stubs/gateway-data.xml").start(0);
		return port;
	}

	/** HomeScreen, setup button, the log-on form. */
	public static ServerSettingsScreen openLogOn() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.findViewById(R.id.setup_button).performClick();
		return Robolectric.buildActivity(ServerSettingsScreen.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** Types this machine, the stand-in's port, the app id, a SUP user and code, the Gateway user. */
	public static void fill(Activity form, String gatewayPassword) throws Exception {
		type(form, R.id.sup_host_address, "127.0.0.1");
		type(form, R.id.MBS_port, String.valueOf(gatewayPort()));
		type(form, R.id.domain, APP_ID);
		type(form, R.id.sup_user_name, "supuser");
		type(form, R.id.sup_activation_code, "123");
		type(form, R.id.gateway_user_name, USER);
		type(form, R.id.gateway_activation_code, gatewayPassword);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Manual log on from HomeScreen; returns the tab host it opens. */
	public static TabBarActivity logOn() throws Exception {
		ServerSettingsScreen form = openLogOn();
		fill(form, PASSWORD);
		form.findViewById(R.id.activate_and_log_on).performClick();
		return waitFor(TabBarActivity.class);
	}

	/** Builds the activity of the tab with that title ("WorkList", "My Substitutes", "Add Substitute"). */
	public static <T extends Activity> T openTab(TabBarActivity tabs, String title, Class<T> screen) {
		TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(title)).getContentAsIntent();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Idles the main looper until an activity of that class is started (30 s at most); builds it. */
	public static <T extends Activity> T waitFor(Class<T> screen) {
		Intent[] started = new Intent[1];
		idleUntil(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(screen.getName()))
				started[0] = next;
			return started[0] != null;
		});
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** Idles the main looper while background work runs, until done says so (30 s at most). */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
