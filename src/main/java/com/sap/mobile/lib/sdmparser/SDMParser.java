/*
 * Turns XML text or streams into parsed documents and wraps them as OData service documents,
 * schemas, entries, open search descriptions, errors or function import results, each chosen by
 * checking the root element name. Every parse runs through parseXML(InputStream), which drives one
 * shared SAX parser under a static lock and then compares the size of the static name map held by
 * SDMParserDocument before and after. When parsing has added names, a background thread rewrites
 * the name map file in the configured folder, and the constructor loads that file back so names
 * persist across instances. Log output is gated by a log level that a preference listener keeps
 * current.
 */
package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferenceChangeListener;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Implements ISDMParser. The typed parse methods come in String and InputStream pairs that run the
 * same root checks, and the String forms reach the stream path through parseXML(String).
 */
public class SDMParser implements ISDMParser {

	/**
	 * File name of the persisted name map inside defaultFolder, used by both readNameMap and
	 * writeNameMap.
	 */
	protected static final String NAMEMAP_FILENAME = "nameMap";
	private static final String SDMPARSER = "SDMParser";
	
	/**
	 * Static, so every SDMParser instance shares it: parsing, reading the name map and writing the
	 * name map all serialize on this one monitor, because they touch the same static name map in
	 * SDMParserDocument.
	 */
	static Object lockObject = new Object();
	
	/**
	 * Created once in init and reused by every parse, so a parse has to hold lockObject while it
	 * uses it.
	 */
	protected SAXParser parser;
	protected ISDMPreferences preferences;
	protected ISDMLogger logger;
	protected File defaultFolder;
	/**
	 * Threshold for every log call in this class: a message is written only when logLevel is at or
	 * below that call's number (3, 4, 6 or 1 here). It stays 0 if the preference can't be read, so
	 * every check passes.
	 */
	protected int logLevel = 0;
	
	/**
	 * Construction order: build the SAX parser, validate arguments, read the folder path and log
	 * level, ensure the folder exists, load the persisted name map, then register for log level
	 * changes. It throws SDMParserException if the folder cannot be created or the map file
	 * cannot be read.
	 */
	public SDMParser(ISDMPreferences preferences,ISDMLogger logger) throws SDMParserException {
		// A failure here is swallowed because the logger isn't assigned yet; parser then stays
		// unset.
		try {
			init();
		}
		catch (SDMParserException e) {
			// do nothing as logger will not initialized yet
		}
		
		if (logger == null) {
			throw new IllegalArgumentException("Argument 'logger' must not be null");
		}
		if (preferences == null) {
			throw new IllegalArgumentException("Argument 'preferences' must not be null");
		}
		this.preferences = preferences;
		this.logger = logger;
		// Unlike the log level, a missing folder path is fatal, because the name map location
		// depends on it.
		String defualtFolderPath = null;
		try {
			defualtFolderPath = preferences.getStringPreference("SDM_PARSER_FOLDER_PATH");
		} catch (SDMPreferencesException e) {
			logger.wtf(SDMPARSER, "Preference error!");
			throw new SDMParserException("SDMParser initialization failed, folder path could not be read", e);
		}
		// The log level is read before the first gated log call below, so that call already uses
		// the configured threshold.
		try {
			logLevel = preferences.getIntPreference("SDM_LOG_LEVEL");
		} catch (SDMPreferencesException e) {
			logger.wtf(SDMPARSER, "Preference error!");
		}
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Processing constructor: SDMParser(ISDMPreferences preferences,ISDMLogger logger).");
		}
		defaultFolder = new File(defualtFolderPath);
		
		if (!defaultFolder.exists()) {
			try {
				if (logLevel <= 3) {
					logger.d(SDMPARSER, "NameMap folder not exists; needs to be created.");
				}
				// mkdirs can return false when another thread created the folder in the meantime,
				// so the extra isDirectory check accepts a folder that exists anyway.
				if (!defaultFolder.mkdirs() && !defaultFolder.isDirectory()) {
					throw new IOException("NameMap folder could not be created.");
				}
			}
			catch (Exception e) {
				if (logLevel <= 6) {
					logger.e(SDMPARSER, "NameMap folder could not be created.", e);
				}
				throw new SDMParserException("Folder for SDMPersistence could not be created",e);
			}
		}
		
		// The name map must be loaded before any parse, so that names stored by earlier runs are
		// already known when new documents are parsed.
		try {
			readNameMap();
		}
		catch (IOException e) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "NameMap could not be readed.", e);
			}
			throw new SDMParserException("SDMParser initialization failed, invalid source folder");
		}
		// Keeps logLevel in step with later preference changes. Values that are not Integer, or
		// that belong to other keys, are ignored.
		preferences.registerPreferenceChangeListener(SDMPARSER, new ISDMPreferenceChangeListener() {
			@Override
			public void onPreferenceChanged(String key, Object newValue) {
				if ("SDM_LOG_LEVEL".equals(key) && newValue instanceof Integer) {
					logLevel = ((Integer) newValue).intValue();
				}
			}
		});
	}
	
	/**
	 * Builds the namespace-aware SAX parser that every parse reuses. The constructor calls it
	 * first.
	 */
	void init() throws SDMParserException {
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		// Turns off external general and parameter entities, so parsed documents don't load
		// external content. If the factory implementation rejects a feature, the exception is
		// ignored and the parser keeps its defaults.
		try {
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e) {
			// feature not supported by this parser implementation
		}
		try {
			parser = parserFactory.newSAXParser();
		}
		catch (Exception e) {
			throw new SDMParserException("Parser initialization failed",e);
		}
	}
	
	/**
	 * Core parse that every typed parse method ends up in. It returns the document built by a new
	 * SDMParserHandler. A null stream is rejected, and any parser exception is wrapped in
	 * SDMParserException.
	 */
	@Override
	public ISDMParserDocument parseXML(InputStream stream) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseXML(InputStream stream)");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'stream' must not be null for method: parseXML(InputStream stream)");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		// A fresh handler for each call keeps document state separate between parses, even though
		// the parser itself is shared.
		SDMParserHandler handler = new SDMParserHandler();
		// The lock covers both the parse and the name map size comparison. The shared parser is
		// then never used by two threads at once, and no other parse can change the map between
		// the two size readings.
		synchronized (lockObject) {
			// Size before parsing. For example, a map of 10 names that grows to 12 during the
			// parse triggers a rewrite, while staying at 10 does not.
			final int nameMapSize = SDMParserDocument.getNameMap().size();
			try { 
				// startTime stays -1 unless logLevel is 1 or lower. In that case the elapsed
				// milliseconds are logged after the parse.
				long startTime = -1;
				if (logLevel <= 1) {
					logger.p(SDMPARSER, "XML parsing has started.");
					startTime = System.currentTimeMillis();
				}
				else if (logLevel <= 3) {
					logger.d(SDMPARSER, "XML parsing has started.");
				}
				parser.parse(stream, handler);
				if (logLevel <= 1 && startTime > -1) {
					logger.p(SDMPARSER, "XML parsing has finished in " + Long.toString((System.currentTimeMillis() - startTime)));
				}
				else if (logLevel <= 3) {
					logger.d(SDMPARSER, "XML parsing has finished.");
				}
			}
			catch (Exception e) {
				throw new SDMParserException("Parsing xml failed",e);
			}
			// Only growth of the map counts, so a parse that reuses only known names causes no
			// file write.
			if (SDMParserDocument.getNameMap().size() > nameMapSize) {
				if (logLevel <= 3) {
					logger.d(SDMPARSER, "NameMap needs to be updated.");
				}
				// The file is written on a separate thread so the caller doesn't wait for disk
				// I/O. That thread blocks on lockObject until this synchronized block exits, and
				// an IOException while writing is dropped.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							writeNameMap(nameMapSize);
						}
						catch (IOException e) {
							// do nothing if it was not possible
						}
					}
				}).start();
			}
		}
		// Read after the lock is released. The handler belongs to this call alone, so other
		// threads can't change it.
		return handler.getDocument();
	}
	
	/**
	 * Delegates to the stream variant, so it has the same locking, name map update and exception
	 * wrapping.
	 */
	@Override
	public ISDMParserDocument parseXML(String xml) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseXML(String xml)");
		}
		if (xml == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'xml' must not be null for method: parseXML(String xml)");
			}
			throw new IllegalArgumentException("Argument 'xml' must not be null");
		}
		// The string is encoded as UTF-8, and the parser decodes
		// those bytes.
		return parseXML(new ByteArrayInputStream(xml.getBytes(Charset.forName("UTF-8"))));
	}
	
	/**
	 * Accepts only a document whose root is service in the namespace whose prefix
	 * SDMParserDocument reports for the Atom publishing URI, for example "app:service" if that
	 * prefix is "app".
	 */
	@Override
	public ISDMODataServiceDocument parseSDMODataServiceDocumentXML(String serviceDocumentXML) throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataServiceDocumentXML(String serviceDocumentXML)");
		}
		if (serviceDocumentXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'serviceDocumentXML' must not be null for method: parseSDMODataServiceDocumentXML(String serviceDocumentXML)");
			}
			throw new IllegalArgumentException("Argument 'serviceDocumentXML' must not be null");			
		}
		SDMParserDocument parsedDocument = (SDMParserDocument)parseXML(serviceDocumentXML);
		// The prefix is looked up after parsing, so a prefix recorded during this parse is already
		// available.
		String prefix = SDMParserDocument.getPrefix("http://www.w3.org/2007/app");
		String serviceDoucmentName = prefix + ":" + "service";
		String elementName = parsedDocument.getElementName(); 
		if (!serviceDoucmentName.equals(elementName)) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Service Document XML can not be parsed, argument 'serviceDocumentXML' with root element '" + elementName + "' is not a valid Service Document XML");
			}
			throw new IllegalArgumentException("Argument 'serviceDocumentXML' with root element '" + elementName + 
						"' is not a valid Service Document XML");
		}
		return new SDMODataServiceDocument(parsedDocument);
	}

	/**
	 * Stream counterpart of the String variant, with the same root check and result type.
	 */
	@Override
	public ISDMODataServiceDocument parseSDMODataServiceDocumentXML(InputStream stream) throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataServiceDocumentXML(InputStream stream)");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'stream' must not be null for method: parseSDMODataServiceDocumentXML(InputStream stream)");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		SDMParserDocument parsedDocument = (SDMParserDocument)parseXML(stream);
		String prefix = SDMParserDocument.getPrefix("http://www.w3.org/2007/app");
		String serviceDoucmentName = prefix + ":" + "service";
		String elementName = parsedDocument.getElementName(); 
		if (!serviceDoucmentName.equals(elementName)) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Service Document XML can not be parsed, argument 'serviceDocumentXML' with root element '" + elementName + "' is not a valid Service Document XML");
			}
			throw new IllegalArgumentException("Argument 'stream' with root element '" + elementName + 
						"' is not a valid Service Document stream");
		}
		return new SDMODataServiceDocument(parsedDocument);
	}

	/**
	 * Requires the root to be Edmx under the prefix mapped to the edmx namespace. The schema and
	 * the service document are then linked both ways, so serviceDocument must be non-null or
	 * setSchema fails.
	 */
	@Override
	public ISDMODataSchema parseSDMODataSchemaXML(String schemaXML,ISDMODataServiceDocument serviceDocument) throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataSchemaXML(String schemaXML, ISDMODataServiceDocument serviceDocument)");
		}
		if (schemaXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'schemaXML' must not be null for method: parseSDMODataSchemaXML(String schemaXML, ISDMODataServiceDocument serviceDocument)");
			}
			throw new IllegalArgumentException("Argument 'schemaXML' must not be null for method");
		}
		ISDMParserDocument document = parseXML(schemaXML);
		SDMParserDocument parsedDocment = (SDMParserDocument) document;
		String elementName = parsedDocment.getElementName();
		String prefix = SDMParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/06/edmx");
		String edmxName = prefix + ":" + "Edmx";
		if (!edmxName.equals(elementName)) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Schema XML can not be parsed, argument 'schemaXML' with root element '" + elementName + "' is not a valid Schema XML");
			}
			throw new IllegalArgumentException("Argument 'schematXML' with root element '" + elementName +
						"' is not a valid Schema XML");
		}
		// Both links are set before returning, so the caller receives a schema already attached to
		// its service document.
		ISDMODataSchema dataSchema = new SDMODataSchema(parsedDocment);
		dataSchema.setServiceDocument(serviceDocument);
		serviceDocument.setSchema(dataSchema);
		return dataSchema;
	}

	/**
	 * Stream counterpart of the String schema parse. It has the same root check, and it also links
	 * the schema to serviceDocument, which must be non-null.
	 */
	@Override
	public ISDMODataSchema parseSDMODataSchemaXML(InputStream stream,ISDMODataServiceDocument serviceDocument) throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataSchemaXML(InputStream stream, ISDMODataServiceDocument serviceDocument)");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'stream' must not be null for method: parseSDMODataSchemaXML(InputStream stream, ISDMODataServiceDocument serviceDocument)");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		ISDMParserDocument document = parseXML(stream);
		SDMParserDocument parsedDocment = (SDMParserDocument)document;
		String elementName = parsedDocment.getElementName();
		String prefix = SDMParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/06/edmx");
		String edmxName = prefix+":"+"Edmx";
		if (!edmxName.equals(elementName)) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Schema XML can not be parsed, argument 'stream' with root element '" + elementName + "' is not a valid Schema stream");
			}
			throw new IllegalArgumentException("Argument 'stream' with root element '" + elementName +
						"' is not a valid Schema stream");
		}
		ISDMODataSchema dataSchema = new SDMODataSchema(parsedDocment);
		dataSchema.setServiceDocument(serviceDocument);
		serviceDocument.setSchema(dataSchema);
		return dataSchema;
	}

	/**
	 * Returns one entry for an Atom entry root, one entry for each child entry under a feed root
	 * (a feed with three entry elements yields three), and an empty list for a feed with none.
	 * Each entry is tagged with collectionId and schema.
	 */
	@Override
	public List <ISDMODataEntry> parseSDMODataEntriesXML(String entriesXML,String collectionId, ISDMODataSchema schema) throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)");
		}
		if (entriesXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'entriesXML' must not be null for method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'entriesXML' must not be null");
		}
		if (collectionId == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'collectionId' must not be null for method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'collectionId' must not be null");
		}
		if (schema == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'schema' must not be null for method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'schema' must not be null");
		}
		ISDMParserDocument document = parseXML(entriesXML);
		SDMParserDocument parsedDocment = (SDMParserDocument)document;
		// entry and feed names are both built from the prefix recorded for the Atom namespace, so
		// documents that use another prefix for that namespace still match.
		String entryNs = SDMParserDocument.getPrefix("http://www.w3.org/2005/Atom");
		String entryName = entryNs +":"+"entry";
		String elementName = parsedDocment.getElementName();
		String feedName = entryNs +":"+"feed";
		List <ISDMODataEntry> resultList = new ArrayList<ISDMODataEntry>();
		// The feed root is checked first, and only entry children found through
		// getDocuments(entryName) are wrapped. Other children of the feed are not returned.
		if (feedName.equals(elementName)) {
			SDMParserDocument feed = parsedDocment;
			List <ISDMParserDocument> entryList = feed.getDocuments(entryName);
			for(ISDMParserDocument entryElement : entryList) {
				ISDMODataEntry dataEntry = new SDMODataEntry((SDMParserDocument)entryElement);
				dataEntry.setCollectionId(collectionId);
				dataEntry.setSchema(schema);
				resultList.add(dataEntry);
			}
		}
		else if (entryName.equals(elementName)) {
			ISDMODataEntry dataEntry = new SDMODataEntry(parsedDocment);
			dataEntry.setCollectionId(collectionId);
			dataEntry.setSchema(schema);
			resultList.add(dataEntry);
		}
		else {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Entriy or Feed XML can not be parsed, argument 'entriesXML' with root element '" + elementName + "' is not a valid Entry or Feed XML");
			}
			throw new IllegalArgumentException("Argument 'entriesXML' with root element '" + elementName + 
						"' is not a valid Entry or Feed XML");
		}
		return resultList;
	}

	/**
	 * Stream counterpart of the String entries parse, with the same feed, entry and rejection
	 * cases and the same null checks.
	 */
	@Override
	public List <ISDMODataEntry> parseSDMODataEntriesXML(InputStream stream,String collectionId, ISDMODataSchema schema) throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataEntriesXML(InputStream stream)");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'stream' must not be null for method: parseSDMODataEntriesXML(InputStream stream,String collectionId,ISDMODataSchema)");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		if (collectionId == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'collectionId' must not be null for method: parseSDMODataEntriesXML(InputStream stream,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'collectionId' must not be null");
		}
		if (schema == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'schema' must not be null for method: parseSDMODataEntriesXML(InputStream stream,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'schema' must not be null");
		}
		ISDMParserDocument document = parseXML(stream);
		SDMParserDocument parsedDocment = (SDMParserDocument)document;
		String entryNs = SDMParserDocument.getPrefix("http://www.w3.org/2005/Atom");
		String entryName = entryNs + ":" + "entry";
		String elementName = parsedDocment.getElementName();
		String feedName = entryNs + ":" + "feed";
		List <ISDMODataEntry> resultList = new ArrayList<ISDMODataEntry>();
		if (feedName.equals(elementName)) {
			SDMParserDocument feed = parsedDocment;
			List <ISDMParserDocument> entryList = feed.getDocuments(entryName);
			for(ISDMParserDocument entryElement : entryList) {
				ISDMODataEntry dataEntry = new SDMODataEntry((SDMParserDocument)entryElement);
				dataEntry.setCollectionId(collectionId);
				dataEntry.setSchema(schema);
				resultList.add(dataEntry);
			}
		}
		else if (entryName.equals(elementName)) {
			ISDMODataEntry dataEntry = new SDMODataEntry(parsedDocment);
			dataEntry.setCollectionId(collectionId);
			dataEntry.setSchema(schema);
			resultList.add(dataEntry);
		}
		else {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Entriy or Feed XML can not be parsed, argument 'stream' with root element '" + elementName + "' is not a valid Entry or Feed stream");
			}
			throw new IllegalArgumentException("Argument 'sream' with root element '" + elementName +
						"' is not a valid Entry or Feed stream");
		}
		return resultList;
	}

	/**
	 * The root must be exactly the unprefixed name OpenSearchDescription. serviceDocument and
	 * collectionId are optional.
	 */
	@Override
	public ISDMODataOpenSearchDescription parseSDMODataOpenSearchDescriptionXML(
			String openSearchDescriptionXML, String collectionId, ISDMODataServiceDocument serviceDocument) throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method:  parseSDMODataOpenSearchDescriptionXML");
		}
		if (openSearchDescriptionXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'openSearchDescriptionXML' must not be null for method parseSDMODataOpenSearchDescriptionXML");
			}
			throw new IllegalArgumentException("Argument 'openSearchDescriptionXML' must not be null");
		}
		ISDMParserDocument document = parseXML(openSearchDescriptionXML);
		SDMParserDocument parsedDocment = (SDMParserDocument)document ;
		String elementName = parsedDocment.getElementName();
		if (!"OpenSearchDescription".equals(elementName)) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Open Search Description XML could not be parsed as argument 'openSearchDescriptionXML' with root element '" + elementName + "' is not a valid Open Search Description XML");
			}
			throw new IllegalArgumentException("Argument 'openSearchDescriptionXML' with root element '" + elementName
						+ "' is not a valid Open Search Description XML");
		}
		SDMODataOpenSearchDescription openSearchDescription =  new SDMODataOpenSearchDescription(parsedDocment);
		// Without a service document, no base URL is set and nothing is registered. With one, the
		// base URL is always copied, but the description is registered only when collectionId is
		// also non-null.
		if (serviceDocument != null) {
			openSearchDescription.setBaseUrl(serviceDocument.getBaseUrl());
			if (collectionId != null) {
				serviceDocument.setOpenSearchDescription(collectionId, openSearchDescription);
			}
		}
		return openSearchDescription;
	}

	/**
	 * Accepts either error under the prefix mapped to the dataservices metadata namespace, or a
	 * bare error root, and wraps the parsed document in SDMODataError.
	 */
	@Override
	public ISDMODataError parseSDMODataErrorXML(String errorXML) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method:  parseSDMODataErrorXML");
		}
		if (errorXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'errorXML' must not be null for method parseSDMODataErrorXML");
			}
			throw new IllegalArgumentException("Argument 'errorXML' must not be null");
		}
		ISDMParserDocument document = parseXML(errorXML);
		SDMParserDocument parsedDocment = (SDMParserDocument)document;
		String elementName = parsedDocment.getElementName();
		String errorNs = SDMParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		String errorName = errorNs + ":" + "error";
		// The error is rejected only when both names fail to match, so a prefixed root and an
		// unprefixed root are both accepted.
		if (!errorName.equals(elementName) && !"error".equals(elementName)) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Error XML could not be parsed as argument 'errorXML' with root element '" + elementName + "' is not a valid Error XML");
			}
			throw new IllegalArgumentException("Argument 'errorXML' with root element '" + elementName 
						+ "' is not a valid Error XML");
		}
		return new SDMODataError(parsedDocment);
	}

	/**
	 * Stream counterpart of the String open search parse, with the same optional linking to
	 * serviceDocument.
	 */
	@Override
	public ISDMODataOpenSearchDescription parseSDMODataOpenSearchDescriptionXML(InputStream stream, String collectionId, ISDMODataServiceDocument serviceDocument) throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataOpenSearchDescriptionXML");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'stream' must not be null for method parseSDMODataOpenSearchDescriptionXML");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		ISDMParserDocument document = parseXML(stream);
		SDMParserDocument parsedDocment = (SDMParserDocument)document ;
		String elementName = parsedDocment.getElementName();
		if (!"OpenSearchDescription".equals(elementName)) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Open Search Description XML could not be parsed as argument 'stream' with root element '" + elementName + "' is not a valid Open Search Description stream");
			}
			throw new IllegalArgumentException("Argument 'stream' with root element '" + elementName +
						"' is not a valid Open Search Description stream");
		}
		SDMODataOpenSearchDescription openSearchDescription =  new SDMODataOpenSearchDescription(parsedDocment);
		if (serviceDocument != null) {
			openSearchDescription.setBaseUrl(serviceDocument.getBaseUrl());
			if (collectionId != null) {
				serviceDocument.setOpenSearchDescription(collectionId, openSearchDescription);
			}
		}
		return openSearchDescription;
	}

	/**
	 * Stream counterpart of parseSDMODataErrorXML(String), accepting the same two root names.
	 */
	@Override
	public ISDMODataError parseSDMODataErrorXML(InputStream stream) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataErrorXML");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'stream' must not be null for method parseSDMODataErrorXML");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		ISDMParserDocument document = parseXML(stream);
		SDMParserDocument parsedDocment = (SDMParserDocument)document;
		String elementName = parsedDocment.getElementName();
		String errorNs = SDMParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		String errorName = errorNs + ":" + "error";
		if (!errorName.equals(elementName) && !"error".equals(elementName)) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Error XML could not be parsed as argument 'errorXML' with root element '" + elementName + "' is not a valid Error XML");
			}			
			throw new IllegalArgumentException("Argument 'errorXML' with root element '" + elementName +
						"' is not a valid Error XML");
		}
		return new SDMODataError(parsedDocment);
	}

	/**
	 * Serializes by delegating to the entry's own toXMLString. Only a null entry is handled here.
	 */
	@Override
	public String buildSDMODataEntryXML(ISDMODataEntry entry) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: buildSDMODataEntryXML");
		}
		if (entry == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'document' must not be null for method buildSDMODataEntryXML");
			}			
			throw new IllegalArgumentException("Argument 'entry' must not be null");
		}
		return entry.toXMLString();
	}		
	
	/**
	 * Serializes by delegating to the document's own toXMLString after a null check.
	 */
	@Override
	public String buildSDMODataDocumentXML(ISDMParserDocument document) throws SDMParserException  {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: buildSDMODataDocumentXML");
		}
		if (document == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'document' must not be null for method  buildSDMODataDocumentXML");
			}			
			throw new IllegalArgumentException("Argument 'document' must not be null");
		}
		return document.toXMLString();
	}

	/**
	 * Fills the static name map in SDMParserDocument from the file in defaultFolder. A missing
	 * file is not an error, and the map is simply left as it is. It locks both this instance and
	 * lockObject, so a read never overlaps a parse or a background write.
	 */
	protected synchronized void readNameMap() throws IOException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: readNameMap");
		}
		synchronized(lockObject) {
			if (logLevel <= 3) {
				logger.d(SDMPARSER, "Lock object gained.");
			}
			FileReader fRead = null;
			try {
				File file = new File(defaultFolder, NAMEMAP_FILENAME);
				if (!file.exists()) {
					if (logLevel <= 3) {
						logger.d(SDMPARSER, "NameMap file not exists");
					}
					return;
				}
				
				fRead = new FileReader(file);
				// Default buffer size, replaced by the SDM_PERSISTENCE_BYTE_BUFFER_SIZE preference
				// when that can be read.
				int buffSize = 16384;
				try {
					buffSize = preferences.getIntPreference("SDM_PERSISTENCE_BYTE_BUFFER_SIZE").intValue();
				}
				catch (SDMPreferencesException e) {
					// do nothing as buffSize already initialized
				}
				BufferedReader bReader = new BufferedReader(fRead,buffSize);
				SDMParserDocument.readNameMap(bReader);
				if (logLevel <= 4) {
					logger.i(SDMPARSER, "NameMap is readed from file system.");
				}
			}
			finally {
				// Closing fRead in finally releases the file handle even when reading the map
				// throws.
				if (fRead != null) {
						fRead.close();
				}
			}
		}
	}
	
	/**
	 * Writes the whole current name map to the file, replacing its contents each time. Background
	 * threads started by parseXML call it, and lockObject makes it wait for any running parse.
	 */
	protected void writeNameMap(int newSize) throws IOException{
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: writeNameMap");
		}
		synchronized(lockObject) {
			if (logLevel <= 3) {
				logger.d(SDMPARSER, "Lock object gained.");
			}
			FileWriter fWriter = null;
			try {
				File file = new File(defaultFolder, NAMEMAP_FILENAME);
				// A missing file is created first. A file that already exists is reused, and
				// FileWriter below truncates it.
				if (!file.exists()) {
					if (!file.exists()) file.createNewFile();
					if (logLevel <= 3) {
						logger.d(SDMPARSER, "NameMap file created.");
					}					
				}
				fWriter = new FileWriter(file);
				int buffSize = 16384;
				try {
					buffSize = preferences.getIntPreference("SDM_PERSISTENCE_BYTE_BUFFER_SIZE").intValue();
				}
				catch (SDMPreferencesException e) {
					// do nothing as buffSize already initialized
				}
				// Uses the same buffer size rule as readNameMap: 16384 unless the preference
				// supplies another value.
				BufferedWriter bWriter = new BufferedWriter(fWriter,buffSize);
				SDMParserDocument.writeNameMap(bWriter);
				if (logLevel <= 3) {
					logger.d(SDMPARSER, "NameMap is written into buffered writter.");
				}					
				// The flush is required because only fWriter is closed in the finally block, never
				// bWriter. Without it, map text still in the buffered writer's buffer would not
				// reach the file.
				bWriter.flush();
				if (logLevel <= 4) {
					logger.i(SDMPARSER, "NameMap is written onto file system.");
				}					
			}
			finally {
				if (fWriter != null) {
					fWriter.close();
				}
			}
		}
	}

	/**
	 * Parses a function import result according to its declared return type. Feed and entry
	 * results go through the entries parse, with the entity set name used as the collection id.
	 * Complex and simple results become one SDMODataReturnTypeEntry wrapping the whole document.
	 */
	@Override
	public List <ISDMODataEntry> parseFunctionImportResultXML(String xml, ISDMODataFunctionImport functionImport,ISDMODataSchema schema) throws SDMParserException, IllegalArgumentException {
		if (xml == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'xml' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'xml' must not be null");
		}
		if (functionImport == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'functionImport' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'functionImport' must not be null");
		}
		if (schema == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'schema' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'schema' must not be null");
		}
		List <ISDMODataEntry> resultList = new ArrayList<ISDMODataEntry>();
		ISDMODataFunctionImport.RETURNTYPE_ENUM fiRT = functionImport.getReturnTypeEnum();
		if (logLevel <= 3) {
			logger.e(SDMPARSER, "Function Import result is with type: " + fiRT);
		}
		// For feed or entry results, a null entity set name makes parseSDMODataEntriesXML throw
		// IllegalArgumentException from its collectionId check.
		if (fiRT == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_FEED
				|| fiRT == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_ENTRY) {
			String entitySetName = functionImport.getEntitySet();
			resultList = parseSDMODataEntriesXML(xml,entitySetName,schema);
		}
		else if (fiRT == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX) {
			ISDMParserDocument document = parseXML(xml);
			resultList.add(new SDMODataReturnTypeEntry((SDMParserDocument) document,functionImport,schema));
		}
		else if (fiRT == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_SIMPLE) {
			ISDMParserDocument document = parseXML(xml);
			resultList.add(new SDMODataReturnTypeEntry((SDMParserDocument) document,functionImport,schema));
		}
		else {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'fuctionImport' is not a valid SDMOData Function Import document. Return type is invalid or Entity Set is missing.");
			}			
			throw new IllegalArgumentException("Argument 'fuctionImport' is not a valid SDMOData Function Import document");
		}
		return resultList;
	}

	/**
	 * Stream counterpart of the String function import parse, with the same dispatch on return
	 * type. Unlike the String form, it doesn't log the type or the rejection.
	 */
	@Override
	public List<ISDMODataEntry> parseFunctionImportResultXML(InputStream stream, ISDMODataFunctionImport functionImport,ISDMODataSchema schema) throws SDMParserException, IllegalArgumentException {
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'stream' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		if (functionImport == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'functionImport' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'functionImport' must not be null");
		}
		if (schema == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'schema' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'schema' must not be null");
		}
		List <ISDMODataEntry> resultList = new ArrayList<ISDMODataEntry>();
		ISDMODataFunctionImport.RETURNTYPE_ENUM fiRT = functionImport.getReturnTypeEnum();
		if (fiRT == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_FEED
				|| fiRT == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_ENTRY) {
			String entitySetName = functionImport.getEntitySet();
			resultList = parseSDMODataEntriesXML(stream,entitySetName,schema);
		}
		else if (fiRT == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX) {
			ISDMParserDocument document = parseXML(stream);
			resultList.add(new SDMODataReturnTypeEntry((SDMParserDocument)document,functionImport,schema));
		}
		else if (fiRT == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_SIMPLE) {
			ISDMParserDocument document = parseXML(stream);
			resultList.add(new SDMODataReturnTypeEntry((SDMParserDocument)document,functionImport,schema));
		}
		else {
			throw new IllegalArgumentException("Argument 'fuctionImport' is not a valid SDMOData Function Import document");
		}
		return resultList;
	}

}
