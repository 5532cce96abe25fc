/*
 * Stand-in for Google Fit's com.google.android.gms.fitness.data.DataPoint (play-services-fitness is
 * not served here): one reading of a data type over a time interval.
 */
package com.google.android.gms.fitness.data;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataType dataType;
    private final long startNanos;
    private final long endNanos;
    private final Value value;

    public DataPoint(DataType dataType, long startMillis, long endMillis, Number number, Map<String, Float> map) {
        this.dataType = dataType;
        this.startNanos = TimeUnit.MILLISECONDS.toNanos(startMillis);
        this.endNanos = TimeUnit.MILLISECONDS.toNanos(endMillis);
        this.value = new Value(number, map);
    }

    public DataType getDataType() {
        return dataType;
    }

    /** The point's value for field (each type here has one field). */
    public Value getValue(Field field) {
        // A field outside the type gives an empty Value here, whereas Fit throws
        // IllegalArgumentException for it.
        return dataType.getFields().contains(field) ? value : new Value(null, null);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    /** The end of the interval. */
    public long getTimestamp(TimeUnit unit) {
        return getEndTime(unit);
    }

    @Override
    public String toString() {
        return "DataPoint{" + dataType.getName() + "=" + value + " @" + getStartTime(TimeUnit.MILLISECONDS)
                + ".." + getEndTime(TimeUnit.MILLISECONDS) + "}";
    }
}
