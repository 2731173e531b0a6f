// Stand-in for the Fetch2 download library (not served by Maven Central): the string extras a
// request carries.
package com.tonyodev.fetch2core;

import java.util.HashMap;
import java.util.Map;

/** An immutable copy of string key/value pairs attached to a request. */
public class Extras {
    private final Map<String, String> map;

    public Extras(Map<String, String> map) {
        this.map = map == null ? new HashMap<>() : new HashMap<>(map);
    }

    public String getString(String key, String defaultValue) {
        String value = map.get(key);
        return value == null ? defaultValue : value;
    }

    /** A copy of all pairs. */
    public Map<String, String> getMap() {
        return new HashMap<>(map);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
