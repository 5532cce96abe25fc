/*
 * Stand-in for the Belnovel SDK's nutrition record (the vendor SDK is not available): the calories
 * of one logged meal or food.
 */
package com.belnovel.mobile.record;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.time.ZonedDateTime;

public class Nutrition extends Record {
    @Expose
    @SerializedName("calories")
    private final BigDecimal calories;

    public Nutrition(ZonedDateTime timestamp, BigDecimal calories) {
        setRecordType(RecordType.Nutrition);
        setTimestamp(timestamp);
        this.calories = calories;
    }

    public BigDecimal getCalories() {
        return calories;
    }
}
