/*
 * Stand-in for the SDK's subscription entry, written from its callers in this project: an entry
 * whose properties name the push delivery address, the collection, and the select and filter.
 */
package com.sap.mobile.lib.sdmparser;

public class SDMODataSubscriptionEntry extends SDMODataEntry {

	public SDMODataSubscriptionEntry(String deliveryAddress, String collection) {
		super();
		putPropertyValue("deliveryAddress", deliveryAddress);
		putPropertyValue("collection", collection);
	}

	public String getDeliveryAddress() {
		return getPropertyValue("deliveryAddress");
	}

	public void setSelect(String select) {
		putPropertyValue("select", select);
	}

	public void setFilter(String filter) {
		putPropertyValue("filter", filter);
	}
}
