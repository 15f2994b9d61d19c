/*
 * Turns JSON array text whose elements are all objects into a list of key-to-value maps in array
 * order, or null if parsing fails.
 */
package com.example.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonUtil {

    //JSON 对象数组转为 List<Map>，不是数组时返回 null
    public List<Map<String, Object>> parseJsonArrayStrToListForMaps(String jsonArrayStr) {
        try {
            JSONArray array = new JSONArray(jsonArrayStr);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // A non-object element throws JSONException, making the whole result null.
                JSONObject object = array.getJSONObject(i);
                Map<String, Object> map = new HashMap<>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Nested objects and arrays stay org.json JSONObject and JSONArray values.
                    map.put(key, object.get(key));
                }
                list.add(map);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
