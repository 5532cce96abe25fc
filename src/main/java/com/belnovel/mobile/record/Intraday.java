/*
 * Models one batch of intraday step samples for Gson: an outer record with a time range, the
 * device that produced the samples and a list of data points, each with its own start, end and
 * value. The no-argument constructor tags the object with RecordType.Intraday through the Record
 * superclass, and type and unit are fixed to "steps" and "count". getDataPointTotal folds the data
 * point values into one sum. The three nested classes are plain holders that the outer object
 * refers to through its fields. Every field carries @Expose, so a Gson instance built to skip
 * unexposed fields still writes and reads them.
 */
package com.belnovel.mobile.record;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Intraday extends Record implements Serializable {

    /**
     * Null until setRange is called. The nested class has no no-argument constructor, so building
     * one needs both times up front.
     */
    @Expose
    @SerializedName("range")
    private IntradayRange range;
    @Expose
    @SerializedName("intraday_device")
    private IntradayDevice intradayDevice;
    @Expose
    @SerializedName("type")
    private final String type = "steps";
    @Expose
    @SerializedName("unit")
    private final String unit = "count";
    /**
     * Starts as an empty list, so on a fresh record getDataPointTotal returns 0 and toString lists
     * no points. setDataPoints can replace it with null, after which both methods throw
     * NullPointerException.
     */
    @Expose
    @SerializedName("data_points")
    private List<DataPoint> dataPoints = new ArrayList<>();

    public Intraday(){
        setRecordType(RecordType.Intraday);
    }

    /**
     * Sums the data point values in list order. For example, values 120 (Integer) and 85.9
     * (Double) give 120 + 85 = 205, and an empty list gives 0.
     */
    public int getDataPointTotal(){
        int total = 0;

        for(DataPoint dataPoint : dataPoints){
            // Each value must be a Number and is truncated to int. A null value throws
            // NullPointerException and a non-numeric value throws ClassCastException. The sum wraps
            // silently past Integer.MAX_VALUE.
            total += ((Number) dataPoint.getValue()).intValue();
        }

        return total;
    }
    /**
     * Returns the held list itself, so adding to it changes this record and its total.
     */
    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }

    public IntradayDevice getIntradayDevice() {
        return intradayDevice;
    }

    public IntradayRange getRange() {
        return range;
    }

    /**
     * Stores the given list reference as is.
     */
    public void setDataPoints(List<DataPoint> dataPoints) {
        this.dataPoints = dataPoints;
    }

    public void setIntradayDevice(IntradayDevice intradayDevice) {
        this.intradayDevice = intradayDevice;
    }

    public void setRange(IntradayRange range) {
        this.range = range;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Intraday{");
        sb.append("range=").append(range);
        sb.append(", intradayDevice=").append(intradayDevice);
        sb.append(", type='").append(type).append('\'');
        sb.append(", unit='").append(unit).append('\'');
        // Each point is appended as its own ", dataPoint=" entry, so an empty list adds nothing
        // between the unit and the closing brace.
        for(DataPoint dataPoint : dataPoints){
            sb.append(", dataPoint=").append(dataPoint);
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Describes the source device. Its fields are set only through the five-argument constructor,
     * and the no-argument form leaves all of them null. Its type field is separate from the outer
     * record's fixed "steps" type.
     */
    public static final class IntradayDevice implements Serializable {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("manufacturer")
        private String manufacturer;
        @Expose
        @SerializedName("model")
        private String model;
        @Expose
        @SerializedName("type")
        private String type;
        @Expose
        @SerializedName("software_version")
        private String softwareVersion;

        public IntradayDevice() {
        }

        public IntradayDevice(String id, String manufacturer, String model, String type, String softwareVersion) {
            this.id = id;
            this.manufacturer = manufacturer;
            this.model = model;
            this.type = type;
            this.softwareVersion = softwareVersion;
        }

        public String getId() {
            return id;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getModel() {
            return model;
        }

        public String getSoftwareVersion() {
            return softwareVersion;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("IntradayDevice{");
            sb.append("id='").append(id).append('\'');
            sb.append(", manufacturer='").append(manufacturer).append('\'');
            sb.append(", model='").append(model).append('\'');
            sb.append(", type='").append(type).append('\'');
            sb.append(", softwareVersion='").append(softwareVersion).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Bounds the whole batch. Nothing here checks that start precedes end, or that the points fall
     * inside the range.
     */
    public static final class IntradayRange implements Serializable{
        @Expose
        @SerializedName("start")
        private ZonedDateTime startTime;
        @Expose
        @SerializedName("end")
        private ZonedDateTime endTime;

        public IntradayRange(ZonedDateTime startTime, ZonedDateTime endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public ZonedDateTime getEndTime() {
            return endTime;
        }

        public ZonedDateTime getStartTime() {
            return startTime;
        }

        public void setEndTime(ZonedDateTime endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(ZonedDateTime startTime) {
            this.startTime = startTime;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("IntradayRange{");
            sb.append("startTime=").append(startTime);
            sb.append(", endTime=").append(endTime);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * One sample in the batch, with its own record id and time span. It has no setters, so it
     * cannot be changed after construction.
     */
    public static class DataPoint implements Serializable{
        @Expose
        @SerializedName("record_id")
        private String recordId;
        @Expose
        @SerializedName("start")
        private ZonedDateTime startTime;
        @Expose
        @SerializedName("end")
        private ZonedDateTime endTime;
        /**
         * Held as Object so any JSON value fits, but getDataPointTotal accepts only Number
         * values.
         */
        @Expose
        @SerializedName("value")
        private Object value;

        public DataPoint(){
        }

        public DataPoint(String recordId, ZonedDateTime startTime, ZonedDateTime endTime, Object value) {
            this.recordId = recordId;
            this.startTime = startTime;
            this.endTime = endTime;
            this.value = value;
        }

        public ZonedDateTime getEndTime() {
            return endTime;
        }

        public String getRecordId() {
            return recordId;
        }

        public ZonedDateTime getStartTime() {
            return startTime;
        }

        public Object getValue() {
            return value;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("DataPoint{");
            sb.append("recordId='").append(recordId).append('\'');
            sb.append(", startTime=").append(startTime);
            sb.append(", endTime=").append(endTime);
            sb.append(", value=").append(value);
            sb.append('}');
            return sb.toString();
        }
    }
}
