/*
 * Stand-in for the Belnovel SDK's base record (com.belnovel.mobile.record.Record; the vendor SDK is
 * not available): a health record of some type taken at a time. The given Intraday extends it.
 */
package com.belnovel.mobile.record;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.time.ZonedDateTime;

public class Record implements Serializable {

    public enum RecordType {
        Intraday("intraday"),
        Routine("routine"),
        Weight("weight"),
        Nutrition("nutrition");

        private final String typeName;

        RecordType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    @Expose
    @SerializedName("record_type")
    private RecordType recordType;
    /** Public as well as behind its getter: Kotlin callers sort by Record::timestamp. */
    @Expose
    @SerializedName("timestamp")
    public ZonedDateTime timestamp;

    public RecordType getRecordType() {
        return recordType;
    }

    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }

    public ZonedDateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(ZonedDateTime timestamp) {
        this.timestamp = timestamp;
    }
}
