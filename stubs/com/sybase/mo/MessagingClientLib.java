// Stand-in for the SUP native messaging client (MessagingClientLib); the real client and its server are not available here.
package com.sybase.mo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonReader;
import com.sybase.messaging.common.AndroidContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain client with no SUP server behind it. It keeps the connection profile and the settings per
 * application id (persisted in SharedPreferences), answers device registration itself, sends the
 * connection and settings events on start, and relays the SUP message channel (SupMessageChannel
 * Execute) as a real HTTP request to the URL it names.
 * Property ids: 1 host, 2 port (Integer), 3 farm, 7 domain, 1302 trace level, 1303 log file size
 * in KB, 2300 performance logging, 3000 application endpoint, 3001 push endpoint, 10001 user,
 * 10002 activation code, 10004 server verification key; event 20000 = settings exchange complete.
 */
public class MessagingClientLib {
	/**
	 * Plays both client and server on the device: settings are written through to local
	 * preferences, and calls are answered in-process; start, shutdown and the senders share one
	 * run counter that silences stale starts.
	 */
	private static final String TAG = "MessagingClientLib";
	private static final int ERR_NOT_REACHABLE = 14813;
	private static final int ERR_REFUSED = 14899;
	private static final int DM_RET_REGISTRATION_NOT_FOUND = 104;

	private static MessagingClientLib instance = null;
	// Kept for HTTPS and proxy challenges, which the stand-in's plain HTTP relay never meets.
	private static MessagingClientListeners.HTTPAuthChallengeListener httpAuthChallengeListener = null;
	private static MessagingClientListeners.CertificateChallengeListener certificateChallengeListener = null;

	private String appID;
	private String deviceID;
	private SharedPreferences store = null;
	private Map<Integer, Object> settings = new HashMap<Integer, Object>();
	// Objects the server may call on the device; no server calls them here.
	private Map<String, MocaObject> mocaObjects = new HashMap<String, MocaObject>();
	private List<MessagingClientListeners.ConnectionStateListener> stateListeners = new CopyOnWriteArrayList<MessagingClientListeners.ConnectionStateListener>();
	private List<MessagingClientListeners.ConfigurationChangeListener> configListeners = new CopyOnWriteArrayList<MessagingClientListeners.ConfigurationChangeListener>();
	private boolean started = false;
	// Raised on every start and shutdown, so events of an older start are dropped.
	private int connection = 0;

	public static synchronized void initInstance(String appID) {
		if (instance == null)
			instance = new MessagingClientLib(appID);
	}

	public static MessagingClientLib getInstance() {
		return instance;
	}

	private MessagingClientLib(String appID) {
		this.appID = appID;
		Context context = AndroidContext.getContext();
		if (context != null) {
			// Settings are kept in plain SharedPreferences, not an encrypted store, under the
			// property id as a string, which Integer.valueOf turns back into the key.
			store = context.getSharedPreferences(TAG + "." + appID, Context.MODE_PRIVATE);
			for (Map.Entry<String, ?> e : store.getAll().entrySet())
				settings.put(Integer.valueOf(e.getKey()), e.getValue());
			SharedPreferences device = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
			deviceID = device.getString("deviceID", null);
			if (deviceID == null) {
				deviceID = newDeviceID();
				device.edit().putString("deviceID", deviceID).commit();
			}
		} else {
			deviceID = newDeviceID();
		}
	}

	private static String newDeviceID() {
		// The device id is random here, e.g. 123e4567-e89b-12d3-a456-426614174000 gives
		// 123E4567E89B12D3, and one id is shared by every application id on the device.
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
	}

	public static void setHTTPAuthChallengeListener(MessagingClientListeners.HTTPAuthChallengeListener listener) {
		httpAuthChallengeListener = listener;
	}

	public static void setCertificateChallengeListener(MessagingClientListeners.CertificateChallengeListener listener) {
		certificateChallengeListener = listener;
	}

	public Object getConfigProperty(int key) throws MessagingClientException {
		synchronized (settings) {
			return settings.get(key);
		}
	}

	public void setConfigProperty(int key, Object value) throws MessagingClientException {
		synchronized (settings) {
			if (value == null)
				settings.remove(key);
			else
				settings.put(key, value);
			if (store == null)
				return;
			SharedPreferences.Editor editor = store.edit();
			String name = String.valueOf(key);
			if (value == null)
				editor.remove(name);
			else if (value instanceof Integer)
				editor.putInt(name, (Integer) value);
			else if (value instanceof Boolean)
				editor.putBoolean(name, (Boolean) value);
			else
				editor.putString(name, value.toString());
			editor.commit();
		}
	}

	public void setConnectionProperties(String host, int port, String farmID, String user, String activationCode) throws MessagingClientException {
		setConfigProperty(1, host);
		setConfigProperty(2, port);
		setConfigProperty(3, farmID);
		setConfigProperty(10001, user);
		setConfigProperty(10002, activationCode);
	}

	public boolean isConfigured() throws MessagingClientException {
		String host = (String) getConfigProperty(1);
		return host != null && host.length() > 0;
	}

	public void provisionApplicationIfRequired() throws MessagingClientException {
		// Always refuses in this stub, so provisioning never succeeds here.
		throw new MessagingClientException(ERR_REFUSED, "No Afaria client on this device");
	}

	public void provisionApplicationIfRequired(String filePath) throws MessagingClientException {
		throw new MessagingClientException(ERR_REFUSED, "Provisioning from a file is not supported: " + filePath);
	}

	public void clearServerVerificationKey() throws MessagingClientException {
		setConfigProperty(10004, null);
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void log(String message, int level) {
		Log.println(level <= 1 ? Log.ERROR : Log.INFO, TAG, message);
	}

	public void register(MocaObject object) {
		mocaObjects.put(object.getName(), object);
	}

	public void addConnectionStateListener(MessagingClientListeners.ConnectionStateListener listener) {
		stateListeners.add(listener);
	}

	public void addConfigurationChangeListener(MessagingClientListeners.ConfigurationChangeListener listener) {
		configListeners.add(listener);
	}

	/**
	 * Connects on a thread of its own, as the native client did: with a host it reports CONNECTED,
	 * then sends the server's settings and 20000 = true; without one it reports an error.
	 */
	public void startClient() throws MessagingClientException {
		final int run;
		synchronized (this) {
			started = true;
			run = ++connection;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				connect(run);
			}
		}, TAG).start();
	}

	private void connect(int run) {
		try {
			if (!isConfigured()) {
				sendState(run, eConnectionStatus.DISCONNECTED, 1, ERR_NOT_REACHABLE, "No server host in the connection profile");
				return;
			}
			sendState(run, eConnectionStatus.CONNECTED, 0, 0, "");
			String endpoint = "http://" + getConfigProperty(1) + ":" + getConfigProperty(2) + "/" + appID;
			if (getConfigProperty(7) == null)
				setConfigProperty(7, "default");
			sendSetting(run, 1302, 1);
			sendSetting(run, 1303, 512);
			sendSetting(run, 2300, false);
			sendSetting(run, 3000, endpoint);
			sendSetting(run, 3001, endpoint + "/push");
			sendSetting(run, 20000, true);
		} catch (MessagingClientException e) {
			sendState(run, eConnectionStatus.DISCONNECTED, 1, e.getErrorCode(), e.getMessage());
		}
	}

	private synchronized boolean isCurrent(int run) {
		return started && run == connection;
	}

	private void sendSetting(int run, int key, Object value) throws MessagingClientException {
		if (key != 20000)
			setConfigProperty(key, value);
		for (MessagingClientListeners.ConfigurationChangeListener listener : configListeners) {
			if (!isCurrent(run))
				return;
			try {
				listener.onConfigurationChange(key, value);
			} catch (RuntimeException e) {
				log("Configuration listener failed: " + e, 1);
			}
		}
	}

	private void sendState(int run, eConnectionStatus status, int errorCode, int errorCodeDetail, String message) {
		for (MessagingClientListeners.ConnectionStateListener listener : stateListeners) {
			// Run 0, used by shutdown and suspend, is never filtered, so those disconnects reach
			// every listener.
			if (run != 0 && !isCurrent(run))
				return;
			try {
				listener.onConnectionStateChanged(status, errorCode, errorCodeDetail, message);
			} catch (RuntimeException e) {
				log("Connection state listener failed: " + e, 1);
			}
		}
	}

	public void shutdownClient() throws MessagingClientException {
		synchronized (this) {
			started = false;
			connection++;
		}
		sendState(0, eConnectionStatus.DISCONNECTED, 0, 0, "");
	}

	public void restartClient() throws MessagingClientException {
		shutdownClient();
		startClient();
	}

	public void suspendConnection() throws MessagingClientException {
		// Only reports a disconnect; started and the run number stay unchanged, so
		// resumeConnection can report CONNECTED again.
		sendState(0, eConnectionStatus.DISCONNECTED, 0, 0, "");
	}

	public void resumeConnection() throws MessagingClientException {
		int run;
		synchronized (this) {
			if (!started)
				return;
			run = connection;
		}
		if (isConfigured())
			sendState(run, eConnectionStatus.CONNECTED, 0, 0, "");
	}

	public void connectNow() throws MessagingClientException {
		resumeConnection();
	}

	/**
	 * Answers a remote call in place of the server: DeviceManagement's registration methods, and
	 * SupMessageChannel Execute for handler GWCRequest. Sets the command to 101 when answered.
	 */
	void execute(MoRequestOptions options, String object, String method, MoParamList params) throws MoException {
		try {
			if (!isConfigured())
				throw new MoException(ERR_NOT_REACHABLE, "No server host in the connection profile");
			if (object.endsWith(":DeviceManagement") && method.equals("AddDeviceRegistration")) {
				// The activation code is drawn here, a random six-digit number from 100000 to
				// 999999, instead of being issued by a server.
				params.getParamByName("sActivationCode").set(0, String.valueOf(100000 + new SecureRandom().nextInt(900000)));
				answer(params, 0, "");
			} else if (object.endsWith(":DeviceManagement") && method.equals("DeleteDeviceRegistration")) {
				String code = (String) getConfigProperty(10002);
				// Deletion is answered as successful whenever an activation code is stored;
				// nothing is removed.
				if (code == null || code.length() == 0)
					answer(params, DM_RET_REGISTRATION_NOT_FOUND, "Registration not found");
				else
					answer(params, 0, "");
			} else if (object.toLowerCase().endsWith(":supmessagechannel") && method.equals("Execute")) {
				relay(options, params);
			} else {
				throw new MoException(ERR_REFUSED, "No such server method: " + object + " " + method);
			}
		} catch (MessagingClientException e) {
			throw new MoException(e.getErrorCode(), e.getMessage());
		}
		options.setCommand(101);
	}

	private static void answer(MoParamList params, int errorCode, String errorMessage) {
		params.getParamByName("iErrorCode").set(7, errorCode);
		params.getParamByName("sErrorMessage").set(0, errorMessage);
	}

	/**
	 * baHeaders is the JSON array [{"url":..},{"request":"GET"},{header:value}..], sUpa the Basic
	 * credential, baData the body. The reply replaces baData: JSON with responseCode, responseMsg,
	 * headers (always content-type and content-length) and body, Base64 unless text.
	 */
	private void relay(MoRequestOptions options, MoParamList params) throws MoException {
		synchronized (this) {
			if (!started)
				throw new MoException(ERR_NOT_REACHABLE, "The client is not started");
		}
		String handler = params.getParamByName("sHandlerId").getString();
		if (!"GWCRequest".equals(handler))
			throw new MoException(ERR_REFUSED, "No such message handler: " + handler);
		HttpURLConnection connection = null;
		try {
			JsonArray request = (JsonArray) JsonReader.parse(new String(params.getParamByName("baHeaders").getBinary().getBytes(), "UTF-8"));
			connection = (HttpURLConnection) new URL(((JsonObject) request.get(0)).getString("url")).openConnection();
			connection.setRequestMethod(((JsonObject) request.get(1)).getString("request"));
			// The timeout is taken as seconds, e.g. 30 gives 30000 ms for both connect and read.
			connection.setConnectTimeout(options.getClientTimeout() * 1000);
			connection.setReadTimeout(options.getClientTimeout() * 1000);
			boolean hasAuthorization = false;
			for (int i = 2; i < request.size(); i++) {
				JsonObject header = (JsonObject) request.get(i);
				for (String name : header.keySet()) {
					connection.setRequestProperty(name, header.getString(name));
					hasAuthorization |= name.equalsIgnoreCase("Authorization");
				}
			}
			String upa = params.getParamByName("sUpa").getString();
			if (upa != null && !hasAuthorization)
				connection.setRequestProperty("Authorization", "Basic " + upa);
			byte[] data = params.getParamByName("baData").getBinary().getBytes();
			if (data.length > 0) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(data);
				out.close();
			}

			int code = connection.getResponseCode();
			byte[] body = readAll(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
			JsonObject headers = new JsonObject();
			Set<String> seen = new HashSet<String>();
			for (int i = 0; connection.getHeaderField(i) != null; i++) {
				String name = connection.getHeaderFieldKey(i);
				if (name == null || !seen.add(name.toLowerCase()))
					continue;
				// Content-Type and Content-Length are set again below for the rewritten body, and
				// Transfer-Encoding is dropped because the body is returned whole.
				if (!name.equalsIgnoreCase("Content-Type") && !name.equalsIgnoreCase("Content-Length") && !name.equalsIgnoreCase("Transfer-Encoding"))
					headers.put(name, connection.getHeaderField(i));
			}
			String type = connection.getContentType() == null ? "application/octet-stream" : connection.getContentType();
			String encoding = connection.getContentEncoding() == null ? "" : connection.getContentEncoding();
			String lower = type.toLowerCase();
			String text;
			int length;
			if ((lower.contains("xml") || lower.contains("html") || lower.contains("text")) && !encoding.toLowerCase().contains("gzip")) {
				int charset = lower.indexOf("charset=");
				// Text is decoded with the declared charset, e.g. text/xml; charset="ISO-8859-1"
				// gives ISO-8859-1, and content-length then counts the UTF-8 bytes of that text,
				// not the bytes received.
				text = new String(body, charset < 0 ? "UTF-8" : type.substring(charset + 8).split(";")[0].trim().replace("\"", ""));
				length = text.getBytes("UTF-8").length;
			} else {
				text = Base64.getEncoder().encodeToString(body);
				length = body.length;
			}
			headers.put("content-type", type);
			headers.put("content-length", String.valueOf(length));

			JsonObject reply = new JsonObject();
			reply.put("responseCode", code);
			reply.put("responseMsg", connection.getResponseMessage() == null ? "" : connection.getResponseMessage());
			reply.put("headers", headers);
			reply.put("body", text);
			params.getParamByName("baData").set(6, reply.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			// A bad URL or unknown charset is an IOException too, so it is reported as
			// unreachable.
			throw new MoException(ERR_NOT_REACHABLE, e.toString());
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null)
			return out.toByteArray();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
