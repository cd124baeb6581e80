/*
 * Stand-in for the framework's JSON object: a thin subclass of fastjson's that hands back the
 * ohos types and rethrows fastjson's failures as the ohos JSONException.
 */
package ohos.utils.fastjson;

import java.util.Map;

/**
 * JSON object backed by fastjson.
 */
public class JSONObject extends com.alibaba.fastjson.JSONObject {
    /**
     * An empty object.
     */
    public JSONObject() {
        super();
    }

    /**
     * An empty object.
     *
     * @param ordered true keeps the keys in insertion order
     */
    public JSONObject(boolean ordered) {
        super(ordered);
    }

    private JSONObject(Map<String, Object> map) {
        super(map);
    }

    /**
     * Parse a JSON object.
     *
     * @param text the JSON text
     * @return the object, or null for empty text
     * @throws JSONException when the text is not a JSON object
     */
    public static JSONObject parseObject(String text) {
        try {
            return of(com.alibaba.fastjson.JSON.parseObject(text));
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    @Override
    public JSONObject getJSONObject(String key) {
        try {
            return of(super.getJSONObject(key));
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    @Override
    public JSONArray getJSONArray(String key) {
        try {
            return JSONArray.of(super.getJSONArray(key));
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    private static JSONObject of(com.alibaba.fastjson.JSONObject object) {
        if (object == null || object instanceof JSONObject) {
            return (JSONObject) object;
        }
        return new JSONObject(object.getInnerMap());
    }
}
