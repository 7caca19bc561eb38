/*
 * Runs device registration and a plain GET through the Lite client classes and SDMRequestManager,
 * with a loopback HttpServer as the only server. registerDevice repeats the same steps on one
 * worker thread: it reuses a stored registration if there is one, otherwise it sets the connection
 * profile and registers manually or with SSO2, and then it reads the application and push
 * endpoints. The server records the method, path and Authorization header of the last request in
 * seen and answers with UTF-8 text. newProcess clears the client's static singletons by reflection
 * before and after every test, so each test starts as a fresh process would.
 */
package com.sybase.mobile.lib.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconnectivity.ISDMNetListener;
import com.sap.mobile.lib.sdmconnectivity.ISDMRequest;
import com.sap.mobile.lib.sdmconnectivity.ISDMRequestStateElement;
import com.sap.mobile.lib.sdmconnectivity.SDMBaseRequest;
import com.sap.mobile.lib.sdmconnectivity.SDMConnectivityParameters;
import com.sap.mobile.lib.sdmconnectivity.SDMRequestManager;
import com.sap.mobile.lib.supportability.SDMLogger;
import com.sun.net.httpserver.HttpServer;
import com.sybase.mo.MessagingClientException;
import com.sybase.mo.MessagingClientLib;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Registration and requests through the SUP client as com.brivatec.odata.Model drives them, with
 * the stand-in messaging client and a loopback HTTP server in place of the servers.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteRegistrationTest {
	private static final String APP_ID = "MobileWorkList";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * A single thread runs every registration, and its futures pass failures back as
	 * ExecutionException.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private HttpServer server;
	/**
	 * Written on the server's thread and read by the test thread, hence volatile.
	 */
	private volatile String seen;

	@Before
	@After
	public void newProcess() throws Exception {
		// The client keeps its singletons in statics; each test starts as a new process would.
		forget(LiteUserManager.class, "liteUserRegistrationManager", null);
		forget(LiteMessagingClient.class, "liteMessagingClient", null);
		forget(LiteMessagingClient.class, "isClientStarted", false);
		forget(MessagingClientLib.class, "instance", null);
	}

	/**
	 * Sets a static field by reflection, with setAccessible reaching private fields; a renamed
	 * field fails with NoSuchFieldException.
	 */
	private static void forget(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Records what arrived so the test can check the method, the path without its query,
			// and the credential the request carried.
			seen = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
					+ exchange.getRequestHeaders().getFirst("Authorization");
			// Non-ASCII text with an explicit UTF-8 charset checks that the body is decoded as
			// UTF-8 and not with a default encoding.
			byte[] body = "<feed>äöü</feed>".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/atom+xml;charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
		// shutdownNow interrupts any registration still running so the worker does not outlive the
		// test.
		worker.shutdownNow();
	}

	private String profileUrl() {
		// The application endpoint that registration is expected to yield: loopback host, server
		// port and the application id.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + APP_ID;
	}

	/** Model.registerDevice then getEndPointURLs; returns the application endpoint. */
	private String registerDevice(final String host, final String mode) throws Exception {
		// The call runs on the worker and is waited for up to 30 seconds; anything it throws
		// reaches the caller wrapped in ExecutionException.
		return worker.submit(new Callable<String>() {
			@Override
			public String call() throws Exception {
				LiteUserManager.initInstance(context, APP_ID);
				LiteUserManager lurm = LiteUserManager.getInstance();
				// A registration stored by an earlier run is reused: the messaging client is
				// started and push registration repeated, and the profile is left as it is.
				if (lurm.isRegistered()) {
					LiteMessagingClient.initInstance(context, APP_ID);
					LiteMessagingClient lm = LiteMessagingClient.getInstance();
					lm.startClient();
					lm.doPushRegistration(new Listener());
				} else {
					// A fresh registration first clears the stored server verification key, then
					// points the profile at the loopback port.
					lurm.clearServerVerificationKey();
					lurm.setConnectionProfile(host, server.getAddress().getPort(), "0");
					if (mode.equals("Manual"))
						lurm.registerUser("supuser", "482913");
					else
						lurm.registerUser("gwuser", "SSO2ERD", "secret");
					LiteMessagingClient.initInstance(context, APP_ID);
					LiteMessagingClient.getInstance().doPushRegistration(new Listener());
				}
				LiteAppSettings las = new LiteAppSettings();
				String appEndPoint = las.getApplicationEndPoint();
				// The push endpoint must be a path below the application endpoint.
				assertTrue(las.getPushEndPoint().startsWith(appEndPoint + "/"));
				return appEndPoint;
			}
		}).get(30, TimeUnit.SECONDS);
	}

	/**
	 * Registers manually as supuser, then sends a GET whose credential comes from the connectivity
	 * parameters and not from the registration, as seen shows.
	 */
	@Test
	public void manualRegistrationThenGetReachesServer() throws Exception {
		assertEquals(profileUrl(), registerDevice("127.0.0.1", "Manual"));
		assertTrue(LiteUserManager.getInstance().isRegistered());

		Listener listener = get(profileUrl() + "/UserListCollection?");
		assertNull(listener.error);
		assertEquals(200, listener.status);
		assertEquals("<feed>äöü</feed>", listener.body);
		// get puts gwuser and secret into the connectivity parameters; the trailing ? of the URL
		// leaves no query in the recorded path.
		String credential = Base64.getEncoder().encodeToString("gwuser:secret".getBytes(StandardCharsets.UTF_8));
		assertEquals("GET /" + APP_ID + "/UserListCollection Basic " + credential, seen);
	}

	/** A GET through SDMRequestManager, as the models send it; waits for the answer. */
	private Listener get(String url) throws Exception {
		SDMLogger logger = new SDMLogger();
		SDMConnectivityParameters parameters = new SDMConnectivityParameters();
		parameters.setUserName("gwuser");
		parameters.setUserPassword("secret");
		SDMRequestManager manager = new SDMRequestManager(logger, new SDMPreferences(context, logger), parameters, 4);
		Listener listener = new Listener();
		SDMBaseRequest request = new SDMBaseRequest();
		request.setRequestMethod(1);
		request.setRequestUrl(url);
		request.setListener(listener);
		manager.makeRequest(request);
		boolean answered = listener.done.await(20, TimeUnit.SECONDS);
		// Terminating before the assertion stops the manager even when no answer came.
		manager.terminate();
		assertTrue(answered);
		return listener;
	}

	/**
	 * Stops the server after registering, so the GET meets a closed port. Since no server answers,
	 * the error code 1 and the application/xml reply come from the client side.
	 */
	@Test
	public void unreachableGatewayIsAnsweredAsAnHttpErrorReply() throws Exception {
		registerDevice("127.0.0.1", "Manual");
		server.stop(0);

		Listener listener = get(profileUrl() + "/UserListCollection?");
		assertEquals(1, listener.error.getErrorCode());
		assertEquals("application/xml", listener.reply.getFirstHeader("content-type").getValue());
	}

	/**
	 * Registers with SSO2, clears all statics as a restart would, then calls registerDevice with a
	 * null host and mode. A null mode would throw in the fresh-registration branch, so passing
	 * shows that the stored registration was found and the device ID kept.
	 */
	@Test
	public void sso2RegistrationIsKeptAfterRestart() throws Exception {
		assertEquals(profileUrl(), registerDevice("127.0.0.1", "SSO2"));
		String deviceId = LiteMessagingClient.getInstance().getDeviceID();

		newProcess();
		assertEquals(profileUrl(), registerDevice(null, null));
		assertEquals(deviceId, LiteMessagingClient.getInstance().getDeviceID());
	}

	/**
	 * An empty host must make registration throw a MessagingClientException with a positive error
	 * code and leave the user unregistered.
	 */
	@Test
	public void registrationWithoutHostFails() throws Exception {
		try {
			registerDevice("", "Manual");
			fail("registered without a host");
		} catch (ExecutionException e) {
			assertTrue(((MessagingClientException) e.getCause()).getErrorCode() > 0);
		}
		assertFalse(LiteUserManager.getInstance().isRegistered());
	}

	/**
	 * Keeps either the status and UTF-8 body of a success or the state element and reply of an
	 * error, and releases the waiting test on the first callback.
	 */
	private static class Listener implements ISDMNetListener {
		final CountDownLatch done = new CountDownLatch(1);
		volatile int status;
		volatile String body;
		volatile ISDMRequestStateElement error;
		volatile HttpResponse reply;

		@Override
		public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {
			try {
				status = aResponse.getStatusLine().getStatusCode();
				body = EntityUtils.toString(aResponse.getEntity(), "UTF-8");
			} catch (Exception e) {
				body = e.toString();
			}
			done.countDown();
		}

		@Override
		public void onError(ISDMRequest aRequest, HttpResponse aResponse, ISDMRequestStateElement aRequestStateElement) {
			error = aRequestStateElement;
			reply = aResponse;
			done.countDown();
		}
	}
}
