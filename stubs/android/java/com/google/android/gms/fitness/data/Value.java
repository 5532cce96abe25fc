/*
 * Stand-in for Google Fit's com.google.android.gms.fitness.data.Value (play-services-fitness is not
 * served here): one field's value, a number or (nutrients) a map of named amounts.
 */
package com.google.android.gms.fitness.data;

import java.util.Map;

public final class Value {
    private final Number number;
    private final Map<String, Float> map;

    Value(Number number, Map<String, Float> map) {
        this.number = number;
        this.map = map;
    }

    public boolean isSet() {
        return number != null || map != null;
    }

    /**
     * A float value is truncated here, while Fit's asInt throws unless the value's format is int.
     */
    public int asInt() {
        if (number == null) throw new IllegalStateException("Value is not set");
        return number.intValue();
    }

    public float asFloat() {
        if (number == null) throw new IllegalStateException("Value is not set");
        return number.floatValue();
    }

    public Float getKeyValue(String key) {
        return map == null ? null : map.get(key);
    }

    @Override
    public String toString() {
        return String.valueOf(map != null ? map : number);
    }
}
