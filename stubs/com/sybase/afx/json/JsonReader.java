// Stand-in for the SUP client library's JSON reader, built on org.json.
package com.sybase.afx.json;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonReader {
	/**
	 * Reads one JSON value: objects come back as JsonObject, arrays as JsonArray, null as null.
	 * Text that is not JSON throws IllegalArgumentException.
	 */
	public static Object parse(String text) {
		try {
			return convert(new JSONTokener(text).nextValue());
		} catch (JSONException e) {
			throw new IllegalArgumentException("Not JSON: " + e.getMessage());
		}
	}

	private static Object convert(Object value) {
		if (value instanceof JSONObject) {
			JSONObject json = (JSONObject) value;
			JsonObject object = new JsonObject();
			for (Iterator<String> names = json.keys(); names.hasNext();) {
				String name = names.next();
				object.put(name, convert(json.opt(name)));
			}
			return object;
		}
		if (value instanceof JSONArray) {
			JSONArray json = (JSONArray) value;
			JsonArray array = new JsonArray();
			for (int i = 0; i < json.length(); i++)
				array.add(convert(json.opt(i)));
			return array;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
