/*
 * Stand-in for Google Play Services (see README, stubs/): the version this code calls is not
 * served, and neither its host app nor a paired watch is on this machine. Only the members the
 * app calls; the phone and the watch share one in-process data layer.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

/** The named values of a data item */
public class DataMap {

    private final Map<String, Object> values;

    public DataMap() {
        this(new HashMap<String, Object>());
    }

    private DataMap(Map<String, Object> values) {
        this.values = values;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    /** Null when the key is absent or holds no string */
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    DataMap copy() {
        return new DataMap(new HashMap<String, Object>(values));
    }
}
