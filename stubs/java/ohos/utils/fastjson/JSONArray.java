/*
 * Stand-in for the framework's JSON array: a thin subclass of fastjson's.
 */
package ohos.utils.fastjson;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON array backed by fastjson.
 */
public class JSONArray extends com.alibaba.fastjson.JSONArray {
    /**
     * An empty array.
     */
    public JSONArray() {
        super();
    }

    /**
     * An array over the given list.
     *
     * @param list the elements
     */
    public JSONArray(List<Object> list) {
        super(list);
    }

    /**
     * An ohos array with the elements of a fastjson array, or null.
     *
     * @param array a fastjson array
     * @return the ohos array
     */
    static JSONArray of(com.alibaba.fastjson.JSONArray array) {
        if (array == null || array instanceof JSONArray) {
            return (JSONArray) array;
        }
        return new JSONArray(new ArrayList<>(array));
    }
}
