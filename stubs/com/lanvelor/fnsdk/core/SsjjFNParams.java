// Stand-in for the channel SDK com.lanvelor.fnsdk (outside code): in this build its channel is the project's own SDK7477.
package com.lanvelor.fnsdk.core;

import java.util.HashMap;

public class SsjjFNParams {
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public void putObj(String key, Object value) {
        values.put(key, value);
    }

    public Object getObj(String key) {
        return values.get(key);
    }

    public String get(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }
}
