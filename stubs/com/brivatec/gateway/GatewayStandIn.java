// Stand-in for the OData Gateway that real mode reads and writes: a small loopback server (JDK
// HttpServer) that serves the entity sets of a data file (stubs/gateway-data.xml) as Atom under any
// application path, and applies the client's writes in memory. See "The Gateway stand-in" in README.md.
package com.brivatec.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Serves the users and entity sets read from an XML data file over loopback HTTP, answering
 * Basic-authenticated OData requests in Atom XML. serve takes path segments before the first one
 * naming a set or $metadata as the base path, then gives the service document, metadata, a feed,
 * one entry or a navigation feed. A PUT with a CSRF token issued alongside its session cookie
 * edits the entry in memory and may close it or its parent, which list then drops from feeds and
 * from the derived UserListCollection.
 */
public class GatewayStandIn {

	static final String ATOM = "http://www.w3.org/2005/Atom";
	static final String APP = "http://www.w3.org/2007/app";
	static final String M = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
	static final String D = "http://schemas.microsoft.com/ado/2007/08/dataservices";
	static final String EDMX = "http://schemas.microsoft.com/ado/2007/06/edmx";
	static final String NS = "WORKLIST";
	static final String USER_LIST = "UserListCollection";
	/** The properties a PUT may change. */
	static final List<String> WRITABLE = Arrays.asList("Action", "Comments", "ConfQty", "Note");
	static final Pattern KEY = Pattern.compile("(?:(\\w+)=)?('(?:[^']|'')*'|[^,')]+)");
	static final Pattern FILTER = Pattern.compile("\\s*(\\w+)\\s+eq\\s+'((?:[^']|'')*)'\\s*");
	static final Pattern SESSION = Pattern.compile("GW_SESSION=(\\w+)");

	static class Entry extends LinkedHashMap<String, String> {
		/** A decided document: it leaves its feed and UserListCollection. */
		boolean closed;
	}

	static class EntitySet {
		String name, type, app, nav;
		EntitySet parent;
		List<String> props, keys, join;
		List<Entry> entries = new ArrayList<Entry>();
	}

	private final Map<String, String> users = new HashMap<String, String>();
	private final Map<String, EntitySet> sets = new LinkedHashMap<String, EntitySet>();
	/** Session cookie value -> CSRF token issued with it. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	private HttpServer server;

	/** Reads users and entity sets from the data file. */
	public GatewayStandIn(String dataFile) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataFile));
		NodeList list = doc.getElementsByTagName("user");
		for (int i = 0; i < list.getLength(); i++) {
			Element u = (Element) list.item(i);
			users.put(u.getAttribute("name"), u.getAttribute("password"));
		}
		EntitySet userList = new EntitySet();
		userList.name = USER_LIST;
		userList.props = Arrays.asList("WorkItemId", "AppId");
		userList.keys = userList.props.subList(0, 1);
		sets.put(USER_LIST, userList);
		list = doc.getElementsByTagName("set");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			EntitySet s = new EntitySet();
			s.name = e.getAttribute("name");
			s.app = e.hasAttribute("app") ? e.getAttribute("app") : null;
			s.nav = e.getAttribute("nav");
			s.parent = sets.get(e.getAttribute("parent"));
			s.props = words(e.getAttribute("properties"));
			s.keys = words(e.getAttribute("key"));
			s.join = words(e.getAttribute("join"));
			NodeList rows = e.getElementsByTagName("entry");
			for (int r = 0; r < rows.getLength(); r++) {
				Element row = (Element) rows.item(r);
				Entry entry = new Entry();
				for (String p : s.props) {
					entry.put(p, row.getAttribute(p));
				}
				s.entries.add(entry);
			}
			sets.put(s.name, s);
		}
		for (EntitySet s : sets.values()) {
			s.type = s.name.replaceFirst("Collection$", "");
		}
	}

	/** Starts serving on the loopback interface; port 0 takes a free port. Returns the bound port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Arguments: port, data file (default stubs/gateway-data.xml). */
	public static void main(String[] args) throws Exception {
		String data = args.length > 1 ? args[1] : "stubs/gateway-data.xml";
		int port = new GatewayStandIn(data).start(Integer.parseInt(args[0]));
		System.out.println("Gateway stand-in serving " + data + " on http://127.0.0.1:" + port + "/<AppId>/");
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			serve(x);
		} catch (Exception e) {
			reply(x, 500, error(500, e.toString()), "application/xml");
		}
	}

	private void serve(HttpExchange x) throws Exception {
		String auth = x.getRequestHeaders().getFirst("Authorization");
		String[] cred = auth == null || !auth.startsWith("Basic ") ? new String[0]
				: new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		if (cred.length != 2 || !cred[1].equals(users.get(cred[0]))) {
			x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Gateway\"");
			reply(x, 401, error(401, "Wrong user name or password"), "application/xml");
			return;
		}
		String method = x.getRequestMethod();
		String path = x.getRequestURI().getPath();
		List<String> seg = new ArrayList<String>();
		for (String s : path.split("/")) {
			if (!s.isEmpty()) {
				seg.add(s);
			}
		}
		int i = 0;
		while (i < seg.size() && !seg.get(i).equals("$metadata") && !sets.containsKey(seg.get(i).replaceFirst("\\(.*", ""))) {
			i++;
		}
		String host = x.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/"
				+ String.join("/", seg.subList(0, i)) + (i > 0 ? "/" : "");
		if (method.equals("GET") && "Fetch".equalsIgnoreCase(x.getRequestHeaders().getFirst("X-CSRF-Token"))) {
			String session = UUID.randomUUID().toString().replace("-", "");
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.put(session, token);
			x.getResponseHeaders().set("x-csrf-token", token);
			x.getResponseHeaders().set("Set-Cookie", "GW_SESSION=" + session + "; path=/");
		}
		if (i == seg.size()) {
			if (method.equals("GET") && (path.endsWith("/") || seg.size() <= 1)) {
				reply(x, 200, serviceDocument(base), "application/atomsvc+xml");
			} else {
				reply(x, 404, error(404, "Resource not found: " + path), "application/xml");
			}
			return;
		}
		if (seg.get(i).equals("$metadata") || seg.size() > i + 2) {
			if (method.equals("GET") && seg.size() == i + 1) {
				reply(x, 200, metadata(), "application/xml");
			} else {
				reply(x, 404, error(404, "Resource not found: " + path), "application/xml");
			}
			return;
		}
		String first = seg.get(i);
		EntitySet set = sets.get(first.replaceFirst("\\(.*", ""));
		Entry entry = null;
		if (first.contains("(")) {
			entry = find(set, first.substring(first.indexOf('(') + 1, first.lastIndexOf(')') < 0 ? first.length() : first.lastIndexOf(')')));
			if (entry == null) {
				reply(x, 404, error(404, "No entry " + first), "application/xml");
				return;
			}
		}
		EntitySet items = null;
		if (seg.size() == i + 2) {
			for (EntitySet s : sets.values()) {
				if (s.parent == set && s.nav.equals(seg.get(i + 1))) {
					items = s;
				}
			}
			if (items == null || entry == null) {
				reply(x, 404, error(404, "Resource not found: " + path), "application/xml");
				return;
			}
		}
		if (method.equals("GET")) {
			if (items != null) {
				reply(x, 200, feed(items, children(items, entry), base, first + "/" + items.nav), "application/atom+xml;type=feed");
			} else if (entry != null) {
				reply(x, 200, entry(set, entry, base, true), "application/atom+xml;type=entry");
			} else {
				// Only $filter is read from the query; other OData system query options such as
				// $top, $skip, $orderby or $format are ignored here, so a feed always comes back
				// whole and in Atom.
				List<Entry> list = filter(list(set), query(x).get("$filter"));
				if (list == null) {
					reply(x, 400, error(400, "Unsupported $filter"), "application/xml");
				} else {
					reply(x, 200, feed(set, list, base, set.name), "application/atom+xml;type=feed");
				}
			}
		} else if (method.equals("PUT") && entry != null && items == null && set != sets.get(USER_LIST)) {
			String token = x.getRequestHeaders().getFirst("X-CSRF-Token");
			String cookie = x.getRequestHeaders().getFirst("Cookie");
			Matcher m = SESSION.matcher(cookie == null ? "" : cookie);
			if (token == null || !m.find() || !token.equals(sessions.get(m.group(1)))) {
				x.getResponseHeaders().set("x-csrf-token", "Required");
				reply(x, 403, error(403, "CSRF token validation failed"), "application/xml");
				return;
			}
			Map<String, String> body = properties(x);
			// OData's PUT replaces the whole entry, but here only the four WRITABLE properties
			// change, and only when both the body and the entry have them; any other property in
			// the body is ignored.
			for (String p : WRITABLE) {
				if (body.containsKey(p) && entry.containsKey(p)) {
					entry.put(p, body.get(p));
				}
			}
			if (set.parent != null) {
				// an item decides its document: every line decided (carts) or any confirmation (invoices)
				Entry head = null;
				for (Entry p : set.parent.entries) {
					if (children(set, p).contains(entry)) {
						head = p;
					}
				}
				boolean all = true;
				if (set.props.contains("Action")) {
					for (Entry c : children(set, head)) {
						all &= !c.get("Action").isEmpty();
					}
				}
				if (head != null && all) {
					head.closed = true;
				}
			} else if (!entry.getOrDefault("Action", "").isEmpty()) {
				entry.closed = true;
			}
			// OData's PUT answers 204 with no body on success; this answers 200 with the updated
			// entry.
			reply(x, 200, entry(set, entry, base, true), "application/atom+xml;type=entry");
		} else if (method.equals("POST") && entry == null && items == null && set.app == null && set.parent == null
				&& set != sets.get(USER_LIST)) {
			Map<String, String> body = properties(x);
			Entry created = new Entry();
			for (String p : set.props) {
				created.put(p, body.getOrDefault(p, ""));
			}
			set.entries.add(created);
			x.getResponseHeaders().set("Location", base + set.name + "(" + keyText(set, created) + ")");
			reply(x, 201, entry(set, created, base, true), "application/atom+xml;type=entry");
		} else {
			reply(x, 405, error(405, "Method " + method + " not allowed on " + path), "application/xml");
		}
	}

	/** The entries a feed lists: open documents only; UserListCollection is made from them. */
	private List<Entry> list(EntitySet set) {
		List<Entry> list = new ArrayList<Entry>();
		if (set.name.equals(USER_LIST)) {
			for (EntitySet s : sets.values()) {
				for (Entry e : s.app == null ? new ArrayList<Entry>() : list(s)) {
					Entry item = new Entry();
					item.put("WorkItemId", s.app + "-" + String.join("-", keyValues(s, e)));
					item.put("AppId", s.app);
					list.add(item);
				}
			}
			return list;
		}
		for (Entry e : set.entries) {
			if (!e.closed) {
				list.add(e);
			}
		}
		return list;
	}

	private List<Entry> children(EntitySet items, Entry head) {
		List<Entry> list = new ArrayList<Entry>();
		for (Entry e : items.entries) {
			boolean match = head != null;
			for (int k = 0; match && k < items.join.size(); k++) {
				match = e.get(items.join.get(k)).equals(head.get(items.parent.keys.get(k)));
			}
			if (match) {
				list.add(e);
			}
		}
		return list;
	}

	/** Keeps the entries matching "Property eq 'value'", where * in the value matches any text. */
	private static List<Entry> filter(List<Entry> list, String filter) {
		if (filter == null) {
			return list;
		}
		Matcher m = FILTER.matcher(filter);
		// Only one Property eq 'literal' clause is understood; OData's and, or, other operators
		// and functions fail this match, and the caller then answers 400.
		if (!m.matches()) {
			return null;
		}
		StringBuilder regex = new StringBuilder();
		// OData's eq tests plain equality, but here an asterisk splits the literal into quoted
		// parts joined by .*, and matching ignores case: 'ab*' becomes \Qab\E.*\Q\E and keeps
		// AB12.
		for (String part : m.group(2).replace("''", "'").split("\\*", -1)) {
			regex.append(regex.length() > 0 ? ".*" : "").append(Pattern.quote(part));
		}
		Pattern p = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		List<Entry> kept = new ArrayList<Entry>();
		for (Entry e : list) {
			if (e.containsKey(m.group(1)) && p.matcher(e.get(m.group(1))).matches()) {
				kept.add(e);
			}
		}
		return kept;
	}

	/** The entry of the set whose keys the text "'v'" or "A='v',B='w'" (any order) names. */
	private Entry find(EntitySet set, String keyText) {
		Map<String, String> key = new HashMap<String, String>();
		Matcher m = KEY.matcher(keyText);
		while (m.find()) {
			String v = m.group(2);
			if (v.startsWith("'")) {
				v = v.substring(1, v.length() - 1).replace("''", "'");
			}
			key.put(m.group(1) != null ? m.group(1) : set.keys.get(0), v);
		}
		for (Entry e : set.name.equals(USER_LIST) ? list(set) : set.entries) {
			if (key.size() == set.keys.size() && keyValues(set, e).equals(keyValues(set, key))) {
				return e;
			}
		}
		return null;
	}

	private static List<String> keyValues(EntitySet set, Map<String, String> e) {
		List<String> values = new ArrayList<String>();
		for (String k : set.keys) {
			values.add(e.get(k));
		}
		return values;
	}

	private static String keyText(EntitySet set, Entry e) {
		if (set.keys.size() == 1) {
			return "'" + e.get(set.keys.get(0)).replace("'", "''") + "'";
		}
		List<String> parts = new ArrayList<String>();
		for (String k : set.keys) {
			parts.add(k + "='" + e.get(k).replace("'", "''") + "'");
		}
		return String.join(",", parts);
	}

	/** The d:* properties of the m:properties element of a request's Atom entry. */
	private static Map<String, String> properties(HttpExchange x) throws Exception {
		// read by prefixed names, so a body that leaves its prefixes undeclared still reads
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(x.getRequestBody().readAllBytes()));
		Map<String, String> props = new HashMap<String, String>();
		NodeList list = doc.getElementsByTagName("*");
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n.getParentNode().getNodeName().replaceFirst(".*:", "").equals("properties")) {
				props.put(n.getNodeName().replaceFirst(".*:", ""), n.getTextContent());
			}
		}
		return props;
	}

	private Map<String, String> query(HttpExchange x) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = x.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private String serviceDocument(String base) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><app:service xml:base=\"")
				.append(esc(base)).append("\" xmlns:app=\"").append(APP).append("\" xmlns:atom=\"").append(ATOM)
				.append("\"><app:workspace><atom:title type=\"text\">Data</atom:title>");
		for (EntitySet s : sets.values()) {
			b.append("<app:collection href=\"").append(s.name).append("\"><atom:title type=\"text\">").append(s.name)
					.append("</atom:title></app:collection>");
		}
		return b.append("</app:workspace></app:service>").toString();
	}

	private String metadata() {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><edmx:Edmx Version=\"1.0\" xmlns:edmx=\"")
				.append(EDMX).append("\"><edmx:DataServices m:DataServiceVersion=\"2.0\" xmlns:m=\"").append(M)
				.append("\"><Schema Namespace=\"").append(NS).append("\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\">");
		StringBuilder container = new StringBuilder("<EntityContainer Name=\"" + NS + "_Entities\" m:IsDefaultEntityContainer=\"true\">");
		for (EntitySet s : sets.values()) {
			b.append("<EntityType Name=\"").append(s.type).append("\"><Key>");
			for (String k : s.keys) {
				b.append("<PropertyRef Name=\"").append(k).append("\"/>");
			}
			b.append("</Key>");
			for (String p : s.props) {
				b.append("<Property Name=\"").append(p).append("\" Type=\"Edm.String\" Nullable=\"")
						.append(!s.keys.contains(p)).append("\"/>");
			}
			container.append("<EntitySet Name=\"").append(s.name).append("\" EntityType=\"").append(NS).append('.')
					.append(s.type).append("\"/>");
			for (EntitySet c : sets.values()) {
				if (c.parent == s) {
					String a = s.type + "_" + c.nav;
					b.append("<NavigationProperty Name=\"").append(c.nav).append("\" Relationship=\"").append(NS).append('.')
							.append(a).append("\" FromRole=\"From_").append(a).append("\" ToRole=\"To_").append(a).append("\"/>");
					container.append("<AssociationSet Name=\"").append(a).append("Set\" Association=\"").append(NS).append('.')
							.append(a).append("\"><End EntitySet=\"").append(s.name).append("\" Role=\"From_").append(a)
							.append("\"/><End EntitySet=\"").append(c.name).append("\" Role=\"To_").append(a).append("\"/></AssociationSet>");
				}
			}
			b.append("</EntityType>");
			if (s.parent != null) {
				String a = s.parent.type + "_" + s.nav;
				b.append("<Association Name=\"").append(a).append("\"><End Type=\"").append(NS).append('.').append(s.parent.type)
						.append("\" Multiplicity=\"1\" Role=\"From_").append(a).append("\"/><End Type=\"").append(NS).append('.')
						.append(s.type).append("\" Multiplicity=\"*\" Role=\"To_").append(a).append("\"/></Association>");
			}
		}
		return b.append(container).append("</EntityContainer></Schema></edmx:DataServices></edmx:Edmx>").toString();
	}

	private String feed(EntitySet set, List<Entry> list, String base, String href) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xml:base=\"").append(esc(base))
				.append("\" xmlns=\"").append(ATOM).append("\" xmlns:m=\"").append(M).append("\" xmlns:d=\"").append(D)
				.append("\"><id>").append(esc(base + href)).append("</id><title type=\"text\">").append(set.name)
				.append("</title><updated>").append(now()).append("</updated><author><name/></author><link href=\"")
				.append(esc(href)).append("\" rel=\"self\" title=\"").append(set.name).append("\"/>");
		for (Entry e : list) {
			b.append(entry(set, e, base, false));
		}
		return b.append("</feed>").toString();
	}

	private String entry(EntitySet set, Entry e, String base, boolean root) {
		String id = set.name + "(" + keyText(set, e) + ")";
		StringBuilder b = new StringBuilder(root ? "<?xml version=\"1.0\" encoding=\"utf-8\"?>" : "").append("<entry");
		if (root) {
			b.append(" xml:base=\"").append(esc(base)).append("\" xmlns=\"").append(ATOM).append("\" xmlns:m=\"").append(M)
					.append("\" xmlns:d=\"").append(D).append('"');
		}
		b.append("><id>").append(esc(base + id)).append("</id><title type=\"text\">").append(esc(id)).append("</title><updated>")
				.append(now()).append("</updated><author><name/></author><category term=\"").append(NS).append('.').append(set.type)
				.append("\" scheme=\"").append(D).append("/scheme\"/><link href=\"").append(esc(id)).append("\" rel=\"edit\" title=\"")
				.append(set.type).append("\"/>");
		for (EntitySet c : sets.values()) {
			if (c.parent == set) {
				b.append("<link href=\"").append(esc(id + "/" + c.nav)).append("\" rel=\"").append(D).append("/related/")
						.append(c.nav).append("\" type=\"application/atom+xml;type=feed\" title=\"").append(c.nav).append("\"/>");
			}
		}
		b.append("<content type=\"application/xml\"><m:properties>");
		for (String p : set.props) {
			b.append("<d:").append(p).append('>').append(esc(e.get(p))).append("</d:").append(p).append('>');
		}
		return b.append("</m:properties></content></entry>").toString();
	}

	private static String error(int code, String message) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><error xmlns=\"" + M + "\"><code>" + code
				+ "</code><message xml:lang=\"en\">" + esc(message) + "</message></error>";
	}

	private static void reply(HttpExchange x, int code, String body, String type) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
		x.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String now() {
		return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
	}

	private static List<String> words(String text) {
		return text.trim().isEmpty() ? new ArrayList<String>() : Arrays.asList(text.trim().split("\\s+"));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
