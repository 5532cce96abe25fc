/*
 * Stand-in for the Belnovel SDK's daily summary record (com.belnovel.mobile.record.Routine; the
 * vendor SDK is not available): one day's steps, calories, distance and move minutes. The
 * activity id names the day, e.g. "routine-2024-05-10".
 */
package com.belnovel.mobile.record;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.time.ZonedDateTime;

public class Routine extends Record {
    @Expose
    @SerializedName("activity_id")
    private final String activityID;
    @Expose
    @SerializedName("steps")
    private final BigDecimal steps;
    @Expose
    @SerializedName("calories")
    private final BigDecimal calories;
    @Expose
    @SerializedName("distance")
    private final BigDecimal distance;
    @Expose
    @SerializedName("active_minutes")
    private final BigDecimal activeMinutes;

    public Routine(ZonedDateTime dayStart, BigDecimal steps, BigDecimal calories, BigDecimal distance, BigDecimal activeMinutes) {
        setRecordType(RecordType.Routine);
        setTimestamp(dayStart);
        this.activityID = "routine-" + dayStart.toLocalDate();
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
        this.activeMinutes = activeMinutes;
    }

    public String getActivityID() {
        return activityID;
    }

    public BigDecimal getSteps() {
        return steps;
    }

    public BigDecimal getCalories() {
        return calories;
    }

    public BigDecimal getDistance() {
        return distance;
    }

    public BigDecimal getActiveMinutes() {
        return activeMinutes;
    }
}
