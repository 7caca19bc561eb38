/*
 * Checks how SDMRequestManager reacts to a refused log-on and to a later corrected one. It runs
 * against a loopback HttpServer that answers 200 for one Authorization header and 401 for any
 * other, echoing the request URI in the body. Each request is a bundle holding one GET, and
 * Listener counts callbacks down on a latch so the test can wait for a known number of them. After
 * the refusal the test waits for the manager to stop, changes the password on the same parameters
 * object and sends again.
 */
package com.sap.mobile.lib.sdmconnectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.mobile.lib.sdmconfiguration.SDMConstants;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.supportability.SDMLogger;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDMRequestManagerTest {

	/**
	 * Records the first error code and the body of a success; the latch count is the number of
	 * callbacks the test expects.
	 */
	static class Listener implements ISDMNetListener {
		final CountDownLatch done;
		volatile String body;
		/**
		 * -1 means no error yet; only the first error is kept, because a refusal is followed by
		 * further callbacks.
		 */
		volatile int errorCode = -1;

		Listener(int calls) {
			done = new CountDownLatch(calls);
		}

		@Override
		public void onSuccess(ISDMRequest request, HttpResponse response) {
			try {
				body = EntityUtils.toString(response.getEntity(), "UTF-8");
			} catch (Exception e) {
				// A body that cannot be read is replaced by the exception text, so a failing
				// assertion shows the cause.
				body = e.toString();
			}
			done.countDown();
		}

		@Override
		public void onError(ISDMRequest request, HttpResponse response, ISDMRequestStateElement state) {
			if (errorCode == -1) {
				errorCode = state.getErrorCode();
			}
			done.countDown();
		}
	}

	/**
	 * Wraps one request in a bundle, sends it, and fails if fewer than calls callbacks arrive
	 * within 20 seconds.
	 */
	private static Listener get(SDMRequestManager manager, String url, int calls) throws Exception {
		Listener listener = new Listener(calls);
		SDMBaseRequest request = new SDMBaseRequest();
		request.setRequestUrl(url);
		request.setListener(listener);
		SDMBundleRequest bundle = new SDMBundleRequest();
		bundle.addRequest(request);
		manager.makeRequest(bundle);
		assertTrue(listener.done.await(20, TimeUnit.SECONDS));
		return listener;
	}

	@Test
	public void refusedCredentialsAreAnAuthenticationErrorAndACorrectedGetReachesOnSuccess() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The body echoes the path and query the manager actually sent, so the test can see any
		// parameters it adds.
		server.createContext("/", exchange -> {
			// Basic u:p
			boolean known = "Basic dTpw".equals(exchange.getRequestHeaders().getFirst("Authorization"));
			byte[] body = ("<feed>" + exchange.getRequestURI() + "</feed>").getBytes("UTF-8");
			exchange.sendResponseHeaders(known ? 200 : 401, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			SDMLogger logger = new SDMLogger();
			SDMPreferences preferences = new SDMPreferences(RuntimeEnvironment.getApplication(), logger);
			// Chooses the HTTP handler class for connectivity before the manager is built from
			// these preferences.
			preferences.setStringPreference("SDM_CONNECTIVITY_HANDLER_CLASS_NAME", SDMConstants.SDM_HTTP_HANDLER_CLASS);
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/App/POHeaderCollection";
			SDMConnectivityParameters parameters = new SDMConnectivityParameters();
			parameters.setUserName("u");
			parameters.setUserPassword("wrong");
			SDMRequestManager manager = new SDMRequestManager(logger, preferences, parameters, 1);

			// a refusal is reported, then the manager stops (code 6); the next request starts it again
			assertEquals(4, get(manager, url, 2).errorCode);
			// Allows up to ten seconds, 200 polls of 50 ms, for the manager to clear mMainHandler
			// before the next request is sent.
			for (int i = 0; i < 200 && manager.mMainHandler != null; i++) {
				Thread.sleep(50);
			}
			// The manager keeps using this same parameters object, so changing the password here
			// is enough for the next request.
			parameters.setUserPassword("p");
			// The plain URL comes back with a language query parameter that the manager appended
			// itself.
			assertEquals("<feed>/App/POHeaderCollection?sap-language=en</feed>", get(manager, url, 1).body);
			manager.terminate();
		} finally {
			// Stopping the server in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
