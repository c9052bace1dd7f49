package app.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's JSON replies into maps.
 */
public class JsonMaps {

	/**
	 * Top-level keys and their values; nested objects stay JSONObject.
	 */
	public static Map<String, Object> toMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<>();
		// Key order is not specified, and the HashMap keeps no order either.
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Values come back as org.json gives them: nested arrays stay JSONArray, and JSON null
			// becomes JSONObject.NULL, never Java null.
			map.put(key, json.get(key));
		}
		return map;
	}

	/**
	 * Top-level keys and their values as text.
	 */
	public static HashMap<String, String> toStringMap(JSONObject json) throws JSONException {
		HashMap<String, String> map = new HashMap<>();
		for (Map.Entry<String, Object> entry : toMap(json).entrySet()) {
			// For example, {"a":1,"b":null} becomes {"a":"1","b":"null"}.
			map.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return map;
	}
}
