/*
 * Reads single values out of JSON object text with org.json. Each call parses the whole string
 * again, and a missing key, a wrong type or text that is not a JSON object throws JSONException.
 */
package com.vallemex.photo.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

	public static String getString(String json, String key) throws JSONException {
    	JSONObject jObj = new JSONObject(json);
    	return jObj.getString(key);
    }
    
	public static JSONObject parseObject(String json) throws JSONException {
    	return new JSONObject(json);
    }
    
    public static int getInt(String json, String key) throws JSONException {
    	JSONObject jObj = new JSONObject(json);
    	return jObj.getInt(key);
    }
    
    public static JSONArray getJsonArray(String json, String key) throws JSONException {
    	JSONObject jObj = new JSONObject(json);
    	return jObj.getJSONArray(key);
    }    
}
