// Stand-in for the SUP client library's JSON object class, built on org.json.
package com.sybase.afx.json;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * A JSON object as a map of names to String, Number, Boolean, JsonObject, JsonArray or null;
 * toString gives its JSON text.
 */
public class JsonObject extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	@Override
	public String toString() {
		return new JSONObject(this).toString();
	}
}
