// Stand-in for the SUP client library's JSON array class, built on org.json.
package com.sybase.afx.json;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A JSON array of String, Number, Boolean, JsonObject, JsonArray or null; toString gives its JSON
 * text.
 */
public class JsonArray extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return new JSONArray(this).toString();
	}
}
