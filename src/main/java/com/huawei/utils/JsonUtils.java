/*
 * Reads a JSON file into a string and wraps fastjson lookups with null checks. A caller reads a
 * file, parses it with getJsonObject(String), then walks nodes with the keyed getters. Each getter
 * throws JSONException naming the key when its parent is null, so a broken chain is reported at
 * the first missing level instead of as a bare NullPointerException.
 */
package com.huawei.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.logging.Level;

import ohos.utils.fastjson.JSONArray;
import ohos.utils.fastjson.JSONException;
import ohos.utils.fastjson.JSONObject;

/**
 * Json工具类
 */
public class JsonUtils {
    public static String readJsonFile(String fileName) {
        File file = new File(fileName);
        // A missing file gives "", not null, so callers passing the result to
        // getJsonObject(String) are not stopped by its null check.
        if (!file.exists()) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        try (InputStreamReader read =
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // Reads one UTF-16 unit per call, decoded from UTF-8, until read() returns -1 at end
            // of file.
            int data = read.read();
            while (data != -1) {
                result.append((char)data);
                data = read.read();
            }
        } catch (IOException e) {
            // On an IO error the warning is logged and the text read so far is returned, so the
            // result may be partial or empty.
            LogTool.locateLog(Level.WARNING, "read file failed! FileName is: " + fileName);
        }
        return result.toString();
    }

    public static JSONObject getJsonObject(String jsonString) {
        if (jsonString == null) {
            // Only null is rejected here; malformed text is left to fastjson's parser.
            throw new JSONException("json string is null!");
        }

        return JSONObject.parseObject(jsonString);
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            throw new JSONException("jsonObject is null, key '" + key + "' parent node error!");
        }

        // Returns fastjson's result as is, so a missing key can still yield null, and the next
        // getter in a chain reports it.
        return jsonObject.getJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            throw new JSONException("jsonObject is null, key '" + key + "' parent node error!");
        }

        return jsonObject.getJSONArray(key);
    }

    public static String getString(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            throw new JSONException("jsonObject is null, key '" + key + "' parent node error!");
        }
        return jsonObject.getString(key);
    }

    public static Integer getInteger(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            throw new JSONException("jsonObject is null, key '" + key + "' parent node error!");
        }
        return jsonObject.getInteger(key);
    }

    public static JSONObject getJsonObjectFromArray(JSONArray jsonArray, int index) {
        if (jsonArray == null) {
            throw new JSONException("jsonArray is null!");
        }

        // Bounds are checked first so the message carries both numbers: with size 3, index 3 or -1
        // throws "index=3, length=3."
        if (index < 0 || index >= jsonArray.size()) {
            throw new IndexOutOfBoundsException(String.format(Locale.ENGLISH,
                    "IndexOutOfBounds: index=%d, length=%d.", index, jsonArray.size()));
        }

        Object element = jsonArray.get(index);
        // An element that is not an object, such as a string or nested array, throws instead of
        // being converted.
        if (element instanceof JSONObject) {
            return (JSONObject)element;
        } else {
            throw new JSONException("fail to get JsonObject from array!");
        }
    }
}
