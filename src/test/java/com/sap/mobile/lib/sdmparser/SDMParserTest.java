/*
 * Runs SDMParser over hand-written OData documents: a service document, its schema and an Atom
 * feed of three purchase order entries. The parsed schema is tied to the service, and the feed
 * entries are parsed against it and stored in SDMCache by collection. One entry is then changed,
 * written out with toXMLString and parsed again, to check that its properties survive the round
 * trip.
 */
package com.sap.mobile.lib.sdmparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sap.mobile.lib.sdmcache.SDMCache;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.supportability.SDMLogger;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDMParserTest {

	/**
	 * xml:base is the root the parser derives the $metadata schema URL from; the only collection
	 * is POHeaderCollection.
	 */
	private static final String SERVICE = "<service xmlns='http://www.w3.org/2007/app' xmlns:a='http://www.w3.org/2005/Atom'"
			+ " xml:base='http://127.0.0.1:8080/App/'><workspace><a:title>Data</a:title>"
			+ "<collection href='POHeaderCollection'><a:title>POs</a:title></collection></workspace></service>";
	/**
	 * Declares one entity type, POHeader in namespace NS, keyed by PONumber; the category term
	 * NS.POHeader in entry refers to it.
	 */
	private static final String SCHEMA = "<x:Edmx xmlns:x='http://schemas.microsoft.com/ado/2007/06/edmx'><x:DataServices>"
			+ "<Schema xmlns='http://schemas.microsoft.com/ado/2008/09/edm' Namespace='NS'><EntityType Name='POHeader'>"
			+ "<Key><PropertyRef Name='PONumber'/></Key></EntityType></Schema></x:DataServices></x:Edmx>";

	/**
	 * Builds one entry with an edit link and an empty Action element. The md and ds prefixes are
	 * not declared here, so the string is valid only inside a feed that declares them.
	 */
	private static String entry(String number, String customer) {
		return "<entry><id>http://127.0.0.1:8080/App/POHeaderCollection('" + number + "')</id>"
				+ "<link rel='edit' href=\"POHeaderCollection('" + number + "')\"/><category term='NS.POHeader'/>"
				+ "<content type='application/xml'><md:properties><ds:PONumber>" + number + "</ds:PONumber>"
				+ "<ds:CustomerName1>" + customer + "</ds:CustomerName1><ds:Action/></md:properties></content></entry>";
	}

	@Test
	public void parsesServiceDocumentSchemaAndFeedAndRebuildsAChangedEntry() throws Exception {
		SDMLogger logger = new SDMLogger();
		SDMPreferences preferences = new SDMPreferences(RuntimeEnvironment.getApplication(), logger);
		SDMParser parser = new SDMParser(preferences, logger);
		// The parser's default folder sits directly inside the app's files directory.
		assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), parser.defaultFolder.getParentFile());

		ISDMODataServiceDocument service = parser.parseSDMODataServiceDocumentXML(SERVICE);
		assertEquals(1, service.getAllCollections().size());
		assertEquals("http://127.0.0.1:8080/App/$metadata", service.getSchemaUrl());
		ISDMODataSchema schema = parser.parseSDMODataSchemaXML(SCHEMA, service);
		assertSame(schema, service.getSchema());

		String feed = "<feed xmlns='http://www.w3.org/2005/Atom'"
				+ " xmlns:md='http://schemas.microsoft.com/ado/2007/08/dataservices/metadata'"
				+ " xmlns:ds='http://schemas.microsoft.com/ado/2007/08/dataservices'><title>POs</title>"
				+ entry("11", "ACME") + entry("12", "") + entry("13", "Initech") + "</feed>";
		List<ISDMODataEntry> entries = parser.parseSDMODataEntriesXML(feed, "POHeaderCollection", schema);
		assertEquals(3, entries.size());
		assertEquals("ACME", entries.get(0).getPropertyValue("CustomerName1"));
		// An empty element reads as the empty string, while Comments, which the entry lacks, reads
		// as null.
		assertEquals("", entries.get(1).getPropertyValue("CustomerName1"));
		assertNull(entries.get(1).getPropertyValue("Comments"));
		assertEquals("13", entries.get(2).getKeyPropertyValues().get("PONumber"));
		assertEquals("POHeaderCollection('12')", entries.get(1).getLinks().get(0).getHref());

		SDMCache cache = new SDMCache(preferences, logger);
		cache.setSDMODataEntries(entries);
		// The cache groups entries by collection: all three land under POHeaderCollection, and a
		// collection with no entries gives an empty list.
		assertEquals(3, cache.getSDMODataEntries("POHeaderCollection").size());
		assertTrue(cache.getSDMODataEntries("PRHeaderCollection").isEmpty());

		ISDMODataEntry changed = entries.get(1);
		changed.putPropertyValue("Action", "A");
		// The ampersand has to be escaped when written and restored when parsed again.
		changed.putPropertyValue("Comments", "ok & done");
		// The rebuilt entry is parsed on its own under its entry path; the first result must carry
		// the new values and keep the key.
		ISDMODataEntry again = parser.parseSDMODataEntriesXML(changed.toXMLString(), "POHeaderCollection('12')", schema)
				.get(0);
		assertEquals("A", again.getPropertyValue("Action"));
		assertEquals("ok & done", again.getPropertyValue("Comments"));
		assertEquals("12", again.getPropertyValue("PONumber"));
	}
}
