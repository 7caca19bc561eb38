/*
 * Stand-in for the SDK's cache, written from its callers in this project: it keeps the service
 * document, the schema and the parsed entries of each collection (by the collection id that was
 * given to the parser) for as long as this cache object lives.
 */
package com.sap.mobile.lib.sdmcache;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmparser.ISDMODataEntry;
import com.sap.mobile.lib.sdmparser.ISDMODataSchema;
import com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument;
import com.sap.mobile.lib.supportability.ISDMLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SDMCache {

	private static final String TAG = "SDMCache";

	private final ISDMLogger logger;
	private ISDMODataServiceDocument serviceDocument;
	private ISDMODataSchema schema;
	private final Map<String, List<ISDMODataEntry>> entries = new HashMap<String, List<ISDMODataEntry>>();

	public SDMCache(ISDMPreferences preferences, ISDMLogger logger) {
		if (preferences == null) {
			throw new IllegalArgumentException("Argument 'preferences' must not be null");
		}
		if (logger == null) {
			throw new IllegalArgumentException("Argument 'logger' must not be null");
		}
		this.logger = logger;
	}

	public synchronized ISDMODataServiceDocument getSDMODataServiceDocument() {
		return serviceDocument;
	}

	public synchronized void setSDMODataServiceDocument(ISDMODataServiceDocument serviceDocument) {
		this.serviceDocument = serviceDocument;
	}

	public synchronized void setSDMODataSchema(ISDMODataSchema schema) {
		this.schema = schema;
	}

	/**
	 * Each collection found among the entries replaces what was kept for it. Null or an empty list
	 * changes nothing.
	 */
	public synchronized void setSDMODataEntries(List<ISDMODataEntry> newEntries) {
		if (newEntries == null) {
			return;
		}
		Map<String, List<ISDMODataEntry>> byCollection = new LinkedHashMap<String, List<ISDMODataEntry>>();
		for (ISDMODataEntry entry : newEntries) {
			List<ISDMODataEntry> list = byCollection.get(entry.getCollectionId());
			if (list == null) {
				list = new ArrayList<ISDMODataEntry>();
				byCollection.put(entry.getCollectionId(), list);
			}
			list.add(entry);
		}
		entries.putAll(byCollection);
		if (logger.getLogLevel() <= 3) {
			logger.d(TAG, "Entries cached for collections " + byCollection.keySet());
		}
	}

	public synchronized List<ISDMODataEntry> getSDMODataEntries(String collectionId) {
		List<ISDMODataEntry> list = entries.get(collectionId);
		return (list == null) ? new ArrayList<ISDMODataEntry>() : new ArrayList<ISDMODataEntry>(list);
	}

	public synchronized void removeSDMODataEntries(String collectionId) {
		entries.remove(collectionId);
	}
}
