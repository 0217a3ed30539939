/*
 * Gson-based JSON helpers. fromJson, toJson, parseOrderList and parseStringMap convert whole
 * documents and return null on failure. Every other method parses its string as a JSON object and
 * looks at one top-level key. Those methods swallow any error and return a fixed default instead.
 */
package com.zalderel.ctwl.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalderel.ctwl.model.order.OrderModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * json封装类
 * 
 */
public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> cls) {
        T model = null;
        try {
            Gson mGson = new Gson();
            model = mGson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public static String toJson(Object obj) {
        String json;
        try {
            Gson mGson = new Gson();
            json = mGson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Returns "" when the key is absent, when the input is not a JSON object, or when the value
     * has no string form, such as a nested object.
     */
    public static String getJsonString(String paramsName, String jsonString) {
        String result = "";
        JsonParser jp = new JsonParser();
        try {
            JsonObject jobj = jp.parse(jsonString).getAsJsonObject();
            if (jobj.has(paramsName)) {
                result = jobj.get(paramsName).getAsString();
            }

        } catch (Exception e) {
        }
        return result;

    }

    public static boolean jsonKeyEquals(String paramsName, String data,
            String jsonString) {
        boolean result = false;
        JsonParser jp = new JsonParser();
        try {
            JsonObject jobj = jp.parse(jsonString).getAsJsonObject();
            // False for a missing key or unparsable input. A number value is compared by its
            // string form, so 5 matches "5".
            if (jobj.has(paramsName) && jobj.get(paramsName).getAsString().equals(data)) {
                result = true;
            }

        } catch (Exception e) {
        }
        return result;

    }

    public static int getJsonInt(String paramsName, String jsonString) {
        // -1 is the default, so a stored -1 cannot be told apart from a missing key or a parse
        // failure.
        int data=-1;
        JsonParser jp = new JsonParser();
        try {
            JsonObject jobj = jp.parse(jsonString).getAsJsonObject();
            if (jobj.has(paramsName)) {
                data = jobj.get(paramsName).getAsInt();
            }

        } catch (Exception e) {
        }
        return data;

    }
    
    public static boolean getJsonBoolean(String paramsName,String json){
        // false is both the default and what a stored false returns.
        boolean data=false;
        JsonParser jp = new JsonParser();
        try {
            JsonObject jobj = jp.parse(json).getAsJsonObject();
            if (jobj.has(paramsName)) {
                data = jobj.get(paramsName).getAsBoolean();
            }

        } catch (Exception e) {
        }
        return data;
    }

    public static String getJsonRaw(String paramsName, String json) {
        String data = "";
        JsonParser jp = new JsonParser();
        try {
            JsonObject jobj = jp.parse(json).getAsJsonObject();
            if (jobj.has(paramsName)) {
                // toString keeps the value as JSON text, so a string comes back with its quotes
                // and an object comes back serialized.
                data = jobj.get(paramsName).toString();
            }
        } catch (Exception e) {
        }
        return data;
    }

    public static List parseOrderList(String json) {
        List childList = null;
        try {
            // The TypeToken keeps the element type, so the items are OrderModel instances even
            // though the declared return type is a raw List.
            childList = new Gson().fromJson(json, new TypeToken<List<OrderModel>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return childList;
    }

    public static boolean isJsonKeyMissing(String paramsName, String json) {
        boolean data = false;
        JsonParser jp = new JsonParser();
        try {
            JsonObject jobj = jp.parse(json).getAsJsonObject();
            // A parse failure returns false, so true means valid JSON object input that lacks the
            // key.
            if (!jobj.has(paramsName)) {
                data = true;
            }
        } catch (Exception e) {
        }
        return data;
    }

    public static Map<String, String> parseStringMap(String json) {
        Map<String, String> map;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            map = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }
}
