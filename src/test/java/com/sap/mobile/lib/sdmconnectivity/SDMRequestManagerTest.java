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

	static class Listener implements ISDMNetListener {
		final CountDownLatch done = new CountDownLatch(1);
		volatile String body;
		volatile int errorCode;

		@Override
		public void onSuccess(ISDMRequest request, HttpResponse response) {
			try {
				body = EntityUtils.toString(response.getEntity(), "UTF-8");
			} catch (Exception e) {
				body = e.toString();
			}
			done.countDown();
		}

		@Override
		public void onError(ISDMRequest request, HttpResponse response, ISDMRequestStateElement state) {
			if (done.getCount() > 0) {
				errorCode = state.getErrorCode();
			}
			done.countDown();
		}
	}

	private static Listener get(SDMPreferences preferences, SDMLogger logger, String url, String password)
			throws Exception {
		SDMConnectivityParameters parameters = new SDMConnectivityParameters();
		parameters.setUserName("u");
		parameters.setUserPassword(password);
		SDMRequestManager manager = new SDMRequestManager(logger, preferences, parameters, 1);
		Listener listener = new Listener();
		SDMBaseRequest request = new SDMBaseRequest();
		request.setRequestUrl(url);
		request.setListener(listener);
		SDMBundleRequest bundle = new SDMBundleRequest();
		bundle.addRequest(request);
		manager.makeRequest(bundle);
		assertTrue(listener.done.await(20, TimeUnit.SECONDS));
		manager.terminate();
		return listener;
	}

	@Test
	public void getReachesOnSuccessAndRefusedCredentialsAreAnAuthenticationError() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
			preferences.setStringPreference("SDM_CONNECTIVITY_HANDLER_CLASS_NAME", SDMConstants.SDM_HTTP_HANDLER_CLASS);
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/App/POHeaderCollection";

			assertEquals("<feed>/App/POHeaderCollection?sap-language=en</feed>", get(preferences, logger, url, "p").body);
			assertEquals(4, get(preferences, logger, url, "wrong").errorCode);
		} finally {
			server.stop(0);
		}
	}
}
