/*
 * Stand-in for the SDK's parser document, written from its callers in this project: a tree of
 * elements with attributes, children and text. Element and attribute names are kept as
 * prefix:local, the prefix being the canonical one of the namespace URI in the shared name map
 * (not the one the parsed document used); names without a namespace are kept bare. A path
 * segment without a prefix matches by local name.
 */
package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class SDMParserDocument implements ISDMParserDocument {

	private static final String XML_URI = "http://www.w3.org/XML/1998/namespace";

	/**
	 * Namespace URI to canonical prefix, shared by all documents. A parse that meets a new
	 * namespace adds it; SDMParser keeps the map in a file.
	 */
	private static final Map<String, String> nameMap = new ConcurrentHashMap<String, String>();

	static {
		nameMap.put(XMLNS_ATOM_URI, "atom");
		nameMap.put(XMLNS_APPLICATION_URI, "app");
		nameMap.put(XMLNS_METADATA_URI, "m");
		nameMap.put(XMLNS_DATASERVICES_URI, "d");
		nameMap.put(XMLNS_EDMX_URI, "edmx");
		nameMap.put(XMLNS_EDM_URI, "edm");
		nameMap.put(XMLNS_SAP_URI, "sap");
		nameMap.put(XMLNS_GENERICPLAYER_URI, "fc");
		nameMap.put(XML_URI, "xml");
	}

	protected Map<String, String> prefixMapping = nameMap;
	protected String name;
	protected Map<String, String> attributes = new LinkedHashMap<String, String>();
	protected List<SDMParserDocument> children = new ArrayList<SDMParserDocument>();
	/** The element's text; null when it has none. */
	protected String value;

	public SDMParserDocument(String name) {
		setElementName(name);
	}

	/**
	 * Shares the other document's content, so both see later changes.
	 */
	public SDMParserDocument(SDMParserDocument doc) {
		name = doc.name;
		attributes = doc.attributes;
		children = doc.children;
		value = doc.value;
	}

	/**
	 * Rebuilds a document from its flat form, see {@link #getStrings()}.
	 */
	protected SDMParserDocument(int[] routes, String[] strings) {
		this(routes, strings, new int[2]);
	}

	private SDMParserDocument(int[] routes, String[] strings, int[] pos) {
		unflatten(routes, strings, pos);
	}

	//------------------------------------------------------------------------------------------------------
	// Name map
	//------------------------------------------------------------------------------------------------------

	public static String getPrefix(String uri) {
		return nameMap.get(uri);
	}

	public static Map<String, String> getNameMap() {
		return nameMap;
	}

	/**
	 * The canonical name for a parsed name. A new namespace keeps the document's own prefix when no
	 * other namespace has it, else gets a numbered one.
	 */
	static synchronized String canonicalName(String uri, String localName, String qName) {
		if (uri == null || uri.length() == 0) {
			return (localName == null || localName.length() == 0) ? qName : localName;
		}
		String prefix = nameMap.get(uri);
		if (prefix == null) {
			int colon = qName.indexOf(':');
			String wanted = (colon > 0) ? qName.substring(0, colon) : "ns";
			prefix = wanted;
			for (int i = 1; nameMap.containsValue(prefix); i++) {
				prefix = wanted + i;
			}
			nameMap.put(uri, prefix);
		}
		return prefix + ":" + localName;
	}

	static String uriOf(String prefix) {
		for (Map.Entry<String, String> entry : nameMap.entrySet()) {
			if (entry.getValue().equals(prefix)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Lines of "prefix uri"; a namespace or prefix already known keeps its present mapping.
	 */
	public static synchronized void readNameMap(BufferedReader reader) throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			int space = line.indexOf(' ');
			if (space > 0) {
				String prefix = line.substring(0, space);
				String uri = line.substring(space + 1);
				if (!nameMap.containsKey(uri) && !nameMap.containsValue(prefix)) {
					nameMap.put(uri, prefix);
				}
			}
		}
	}

	public static synchronized void writeNameMap(BufferedWriter writer) throws IOException {
		for (Map.Entry<String, String> entry : nameMap.entrySet()) {
			writer.write(entry.getValue() + " " + entry.getKey());
			writer.newLine();
		}
	}

	protected static String resolveUrl(String baseUrl, String relativeUrl) {
		if (baseUrl == null || relativeUrl.indexOf("://") > 0) {
			return relativeUrl;
		}
		return baseUrl + (baseUrl.endsWith("/") ? "" : "/") + relativeUrl;
	}

	//------------------------------------------------------------------------------------------------------
	// Paths
	//------------------------------------------------------------------------------------------------------

	private static boolean matches(String name, String segment) {
		if (segment.indexOf(':') >= 0) {
			return segment.equals(name);
		}
		return segment.equals(name.substring(name.indexOf(':') + 1));
	}

	private static void checkPath(String[] path) {
		if (path == null || path.length == 0) {
			throw new IllegalArgumentException("Argument 'path' must not be empty");
		}
	}

	/** The documents reached by the first length segments of the path. */
	private List<SDMParserDocument> find(String[] path, int length) {
		List<SDMParserDocument> current = Collections.singletonList(this);
		for (int i = 0; i < length; i++) {
			List<SDMParserDocument> next = new ArrayList<SDMParserDocument>();
			for (SDMParserDocument doc : current) {
				for (SDMParserDocument child : doc.children) {
					if (matches(child.name, path[i])) {
						next.add(child);
					}
				}
			}
			current = next;
		}
		return current;
	}

	/** Like find, but follows the first match and creates what is missing. */
	private SDMParserDocument make(String[] path, int length) {
		SDMParserDocument doc = this;
		for (int i = 0; i < length; i++) {
			SDMParserDocument next = null;
			for (SDMParserDocument child : doc.children) {
				if (matches(child.name, path[i])) {
					next = child;
					break;
				}
			}
			if (next == null) {
				next = new SDMParserDocument(path[i]);
				doc.children.add(next);
			}
			doc = next;
		}
		return doc;
	}

	private String attributeKey(String attribute) {
		if (attributes.containsKey(attribute)) {
			return attribute;
		}
		for (String key : attributes.keySet()) {
			if (matches(key, attribute)) {
				return key;
			}
		}
		return null;
	}

	private String attribute(String attribute) {
		String key = attributeKey(attribute);
		return (key == null) ? null : attributes.get(key);
	}

	private static List<ISDMParserDocument> withAttribute(List<SDMParserDocument> docs, String attribute,
			String attributeValue, boolean ignoreCase) {
		List<ISDMParserDocument> result = new ArrayList<ISDMParserDocument>();
		for (SDMParserDocument doc : docs) {
			String v = doc.attribute(attribute);
			if (v != null && (ignoreCase ? v.equalsIgnoreCase(attributeValue) : v.equals(attributeValue))) {
				result.add(doc);
			}
		}
		return result;
	}

	private List<SDMParserDocument> childrenAt(String[] path) {
		List<SDMParserDocument> result = new ArrayList<SDMParserDocument>();
		for (SDMParserDocument doc : find(path, path.length)) {
			result.addAll(doc.children);
		}
		return result;
	}

	//------------------------------------------------------------------------------------------------------
	// ISDMParserDocument interface
	//------------------------------------------------------------------------------------------------------

	@Override
	public String getAttribute(String... path) throws IllegalArgumentException {
		checkPath(path);
		List<SDMParserDocument> docs = find(path, path.length - 1);
		return docs.isEmpty() ? null : docs.get(0).attribute(path[path.length - 1]);
	}

	@Override
	public void putAttribute(String value, String... path) throws IllegalArgumentException {
		checkPath(path);
		SDMParserDocument doc = make(path, path.length - 1);
		String key = doc.attributeKey(path[path.length - 1]);
		doc.attributes.put(key == null ? path[path.length - 1] : key, value);
	}

	@Override
	public String getValue(String... path) throws IllegalArgumentException {
		checkPath(path);
		List<SDMParserDocument> docs = find(path, path.length);
		if (docs.isEmpty()) {
			return null;
		}
		String v = docs.get(0).value;
		return (v == null) ? "" : v;
	}

	@Override
	public List<String> getValues(String... path) throws IllegalArgumentException {
		checkPath(path);
		List<String> result = new ArrayList<String>();
		for (SDMParserDocument doc : find(path, path.length)) {
			result.add(doc.value == null ? "" : doc.value);
		}
		return result;
	}

	@Override
	public void putValue(String value, String... path) throws IllegalArgumentException {
		checkPath(path);
		make(path, path.length).value = value;
	}

	@Override
	public void setValues(List<String> docs, String... path) throws IllegalArgumentException {
		checkPath(path);
		List<ISDMParserDocument> newDocs = new ArrayList<ISDMParserDocument>();
		for (String v : docs) {
			SDMParserDocument doc = new SDMParserDocument(path[path.length - 1]);
			doc.value = v;
			newDocs.add(doc);
		}
		setDocuments(newDocs, path);
	}

	@Override
	public ISDMParserDocument getDocument(String... path) throws IllegalArgumentException {
		checkPath(path);
		List<SDMParserDocument> docs = find(path, path.length);
		return docs.isEmpty() ? null : docs.get(0);
	}

	@Override
	public ISDMParserDocument getDocumentWithAttribute(String attribute, String attributeValue, String... path) {
		return getDocumentWithAttribute(attribute, attributeValue, false, path);
	}

	@Override
	public ISDMParserDocument getDocumentWithAttribute(String attribute, String attributeValue, boolean ignoreCase,
			String... path) {
		List<ISDMParserDocument> docs = getDocumentsWithAttribute(attribute, attributeValue, ignoreCase, path);
		return docs.isEmpty() ? null : docs.get(0);
	}

	@Override
	public List<ISDMParserDocument> getDocuments(String... path) throws IllegalArgumentException {
		checkPath(path);
		return new ArrayList<ISDMParserDocument>(find(path, path.length));
	}

	@Override
	public List<ISDMParserDocument> getDocumentsWithAttribute(String attribute, String attributeValue,
			String... path) {
		return getDocumentsWithAttribute(attribute, attributeValue, false, path);
	}

	@Override
	public List<ISDMParserDocument> getDocumentsWithAttribute(String attribute, String attributeValue,
			boolean ignoreAttributeValueCase, String... path) {
		checkPath(path);
		return withAttribute(find(path, path.length), attribute, attributeValue, ignoreAttributeValueCase);
	}

	@Override
	public List<ISDMParserDocument> getChildDocumentsWithAttribute(String attribute, String attributeValue,
			String... path) throws IllegalArgumentException {
		return getChildDocumentsWithAttribute(attribute, attributeValue, false, path);
	}

	@Override
	public List<ISDMParserDocument> getChildDocumentsWithAttribute(String attribute, String attributeValue,
			boolean ignoreAttributeValueCase, String... path) {
		return withAttribute(childrenAt(path), attribute, attributeValue, ignoreAttributeValueCase);
	}

	@Override
	public List<String> getAttributes(String... path) throws IllegalArgumentException {
		checkPath(path);
		List<String> result = new ArrayList<String>();
		for (SDMParserDocument doc : find(path, path.length - 1)) {
			String v = doc.attribute(path[path.length - 1]);
			if (v != null) {
				result.add(v);
			}
		}
		return result;
	}

	@Override
	public List<String> getChildAttributes(String... path) throws IllegalArgumentException {
		checkPath(path);
		String[] parentPath = new String[path.length - 1];
		System.arraycopy(path, 0, parentPath, 0, parentPath.length);
		List<String> result = new ArrayList<String>();
		for (SDMParserDocument child : childrenAt(parentPath)) {
			String v = child.attribute(path[path.length - 1]);
			if (v != null) {
				result.add(v);
			}
		}
		return result;
	}

	/**
	 * The documents replace those at the path, under the first parent there.
	 */
	@Override
	public void setDocuments(List<ISDMParserDocument> docs, String... path) throws IllegalArgumentException {
		checkPath(path);
		SDMParserDocument parent = make(path, path.length - 1);
		int at = removeChildren(parent, path[path.length - 1]);
		for (ISDMParserDocument doc : docs) {
			parent.children.add(at++, (SDMParserDocument) doc);
		}
	}

	/** Removes the children matching the segment and gives the position of the first of them. */
	private static int removeChildren(SDMParserDocument parent, String segment) {
		int at = -1;
		for (int i = parent.children.size() - 1; i >= 0; i--) {
			if (matches(parent.children.get(i).name, segment)) {
				parent.children.remove(i);
				at = i;
			}
		}
		return (at < 0) ? parent.children.size() : at;
	}

	/**
	 * The document replaces the first one at the path, or is added when there is none.
	 */
	@Override
	public void putDocument(ISDMParserDocument doc, String... path) throws IllegalArgumentException {
		checkPath(path);
		SDMParserDocument parent = make(path, path.length - 1);
		for (int i = 0; i < parent.children.size(); i++) {
			if (matches(parent.children.get(i).name, path[path.length - 1])) {
				parent.children.set(i, (SDMParserDocument) doc);
				return;
			}
		}
		parent.children.add((SDMParserDocument) doc);
	}

	/**
	 * The n-th value goes to the n-th document at the path.
	 */
	@Override
	public void setAttributes(List<String> docs, String... path) throws IllegalArgumentException {
		checkPath(path);
		List<SDMParserDocument> targets = find(path, path.length - 1);
		for (int i = 0; i < targets.size() && i < docs.size(); i++) {
			targets.get(i).putAttribute(docs.get(i), path[path.length - 1]);
		}
	}

	@Override
	public boolean removeDocument(String... path) throws IllegalArgumentException {
		checkPath(path);
		boolean removed = false;
		for (SDMParserDocument parent : find(path, path.length - 1)) {
			for (Iterator<SDMParserDocument> it = parent.children.iterator(); it.hasNext();) {
				if (matches(it.next().name, path[path.length - 1])) {
					it.remove();
					removed = true;
				}
			}
		}
		return removed;
	}

	@Override
	public boolean removeAttribute(String... path) {
		checkPath(path);
		List<SDMParserDocument> docs = find(path, path.length - 1);
		if (docs.isEmpty()) {
			return false;
		}
		String key = docs.get(0).attributeKey(path[path.length - 1]);
		return key != null && docs.get(0).attributes.remove(key) != null;
	}

	@Override
	public boolean removeAttributes(String... path) {
		checkPath(path);
		boolean removed = false;
		for (SDMParserDocument doc : find(path, path.length - 1)) {
			String key = doc.attributeKey(path[path.length - 1]);
			if (key != null) {
				doc.attributes.remove(key);
				removed = true;
			}
		}
		return removed;
	}

	@Override
	public Map<String, String> getChildAttributeMap(String... path) throws IllegalArgumentException {
		SDMParserDocument doc = (SDMParserDocument) getDocument(path);
		return (doc == null) ? null : doc.attributes;
	}

	@Override
	public void setElementName(String name, String... path) throws IllegalArgumentException {
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("Argument 'name' must not be empty");
		}
		List<SDMParserDocument> docs = find(path, path.length);
		if (!docs.isEmpty()) {
			docs.get(0).name = name;
		}
	}

	@Override
	public String getElementName() {
		return name;
	}

	/**
	 * The flat form's strings: for each element in document order its name, its attribute names and
	 * values, then its text if it has one. The routes give, per element, the counts of attributes
	 * and children and whether it has text.
	 */
	@Override
	public String[] getStrings() {
		List<String> strings = new ArrayList<String>();
		flatten(new ArrayList<Integer>(), strings);
		return strings.toArray(new String[strings.size()]);
	}

	private void flatten(List<Integer> routes, List<String> strings) {
		routes.add(attributes.size());
		routes.add(children.size());
		routes.add(value == null ? 0 : 1);
		strings.add(name);
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			strings.add(attribute.getKey());
			strings.add(attribute.getValue());
		}
		if (value != null) {
			strings.add(value);
		}
		for (SDMParserDocument child : children) {
			child.flatten(routes, strings);
		}
	}

	/** pos holds the next index into routes and into strings. */
	private void unflatten(int[] routes, String[] strings, int[] pos) {
		int attributeCount = routes[pos[0]++];
		int childCount = routes[pos[0]++];
		boolean hasValue = routes[pos[0]++] == 1;
		name = strings[pos[1]++];
		attributes = new LinkedHashMap<String, String>();
		for (int i = 0; i < attributeCount; i++) {
			attributes.put(strings[pos[1]], strings[pos[1] + 1]);
			pos[1] += 2;
		}
		value = hasValue ? strings[pos[1]++] : null;
		children = new ArrayList<SDMParserDocument>();
		for (int i = 0; i < childCount; i++) {
			children.add(new SDMParserDocument(routes, strings, pos));
		}
	}

	@Override
	public ISDMParserDocument clone() {
		List<Integer> routes = new ArrayList<Integer>();
		List<String> strings = new ArrayList<String>();
		flatten(routes, strings);
		int[] r = new int[routes.size()];
		for (int i = 0; i < r.length; i++) {
			r[i] = routes.get(i);
		}
		return new SDMParserDocument(r, strings.toArray(new String[strings.size()]));
	}

	@Override
	public String getPrefixForUri(String uri) throws IllegalArgumentException {
		if (uri == null) {
			throw new IllegalArgumentException("Argument 'uri' must not be null");
		}
		return prefixMapping.get(uri);
	}

	/**
	 * The element as XML, declaring on it every namespace that its names use.
	 */
	@Override
	public String toXMLString() {
		Set<String> prefixes = new TreeSet<String>();
		collectPrefixes(prefixes);
		StringBuilder xml = new StringBuilder();
		appendXML(xml, prefixes);
		return xml.toString();
	}

	private void collectPrefixes(Set<String> prefixes) {
		addPrefix(prefixes, name);
		for (String key : attributes.keySet()) {
			addPrefix(prefixes, key);
		}
		for (SDMParserDocument child : children) {
			child.collectPrefixes(prefixes);
		}
	}

	private static void addPrefix(Set<String> prefixes, String name) {
		int colon = name.indexOf(':');
		if (colon > 0 && !"xml".equals(name.substring(0, colon))) {
			prefixes.add(name.substring(0, colon));
		}
	}

	private void appendXML(StringBuilder xml, Set<String> declare) {
		xml.append('<').append(name);
		for (String prefix : declare) {
			String uri = uriOf(prefix);
			if (uri != null) {
				xml.append(" xmlns:").append(prefix).append("=\"").append(escape(uri)).append('"');
			}
		}
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
		}
		if (value == null && children.isEmpty()) {
			xml.append("/>");
			return;
		}
		xml.append('>');
		if (value != null) {
			xml.append(escape(value));
		}
		Set<String> none = Collections.emptySet();
		for (SDMParserDocument child : children) {
			child.appendXML(xml, none);
		}
		xml.append("</").append(name).append('>');
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	//------------------------------------------------------------------------------------------------------
	// Persistence: the flat form, routes on two lines, then each string as its length on a line and
	// its characters followed by a line end.
	//------------------------------------------------------------------------------------------------------

	@Override
	public void write(BufferedWriter writer) throws SDMPersistenceException {
		List<Integer> routes = new ArrayList<Integer>();
		List<String> strings = new ArrayList<String>();
		flatten(routes, strings);
		try {
			writer.write(Integer.toString(routes.size()));
			writer.newLine();
			StringBuilder line = new StringBuilder();
			for (Integer route : routes) {
				line.append(route).append(' ');
			}
			writer.write(line.toString().trim());
			writer.newLine();
			writer.write(Integer.toString(strings.size()));
			writer.newLine();
			for (String s : strings) {
				writer.write(Integer.toString(s.length()));
				writer.newLine();
				writer.write(s);
				writer.newLine();
			}
		} catch (IOException e) {
			throw new SDMPersistenceException(e);
		}
	}

	@Override
	public void read(BufferedReader reader) throws SDMPersistenceException {
		try {
			int[] routes = new int[Integer.parseInt(reader.readLine().trim())];
			String[] parts = reader.readLine().trim().split(" ");
			for (int i = 0; i < routes.length; i++) {
				routes[i] = Integer.parseInt(parts[i]);
			}
			String[] strings = new String[Integer.parseInt(reader.readLine().trim())];
			for (int i = 0; i < strings.length; i++) {
				char[] chars = new char[Integer.parseInt(reader.readLine().trim())];
				int read = 0;
				while (read < chars.length) {
					int n = reader.read(chars, read, chars.length - read);
					if (n < 0) {
						throw new IOException("Unexpected end of stream");
					}
					read += n;
				}
				reader.readLine();
				strings[i] = new String(chars);
			}
			unflatten(routes, strings, new int[2]);
		} catch (Exception e) {
			throw new SDMPersistenceException("Reading document failed", e);
		}
	}
}
