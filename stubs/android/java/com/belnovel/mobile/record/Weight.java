/*
 * Stand-in for the Belnovel SDK's weight record (the vendor SDK is not available): one weighing, in
 * kilograms.
 */
package com.belnovel.mobile.record;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.time.ZonedDateTime;

public class Weight extends Record {
    @Expose
    @SerializedName("kilograms")
    private final BigDecimal kilograms;

    public Weight(ZonedDateTime timestamp, BigDecimal kilograms) {
        setRecordType(RecordType.Weight);
        setTimestamp(timestamp);
        this.kilograms = kilograms;
    }

    public BigDecimal getKilograms() {
        return kilograms;
    }
}
