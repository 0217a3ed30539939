/*
 * Builds the string-to-string row maps the adapters read, creating a fresh HashMap on each call so
 * that rows never share state; buildStatusImageText stores its int image id as decimal text.
 */
package com.zalderel.ctwl.util;

import java.util.HashMap;

/**
 * Row maps for the adapters: "key"/"value"/"img" (OrderDescAdapter), "obj0".. (date popups),
 * "img"/"text"/"status" (ImageTextAdapter).
 */
public class ParamMaps {

	public HashMap<String, String> buildKeyValue(String key, String value) {
		HashMap<String, String> map = new HashMap<>();
		map.put("key", key);
		map.put("value", value);
		return map;
	}

	public HashMap<String, String> buildKeyValueImage(String key, String value, String img) {
		HashMap<String, String> map = buildKeyValue(key, value);
		map.put("img", img);
		return map;
	}

	/**
	 * Keys run obj0, obj1 and so on in array order, so {"a","b"} gives obj0=a and obj1=b; an empty
	 * array gives an empty map.
	 */
	public HashMap<String, String> buildObjMap(String[] values) {
		HashMap<String, String> map = new HashMap<>();
		for (int i = 0; i < values.length; i++) {
			map.put("obj" + i, values[i]);
		}
		return map;
	}

	public HashMap<String, String> buildStatusImageText(int imageId, String text, String status) {
		HashMap<String, String> map = new HashMap<>();
		map.put("img", String.valueOf(imageId));
		map.put("text", text);
		map.put("status", status);
		return map;
	}
}
