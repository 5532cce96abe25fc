/*
 * Stand-in for Google Fit's com.google.android.gms.fitness.request.DataReadRequest
 * (play-services-fitness is not served here): a history read over a time range, either of raw
 * points (read) or of sums per time bucket (aggregate + bucketByTime).
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    private final long startMillis;
    private final long endMillis;
    private final List<DataType> dataTypes;
    private final List<DataType> aggregatedDataTypes;
    private final long bucketDurationMillis;

    private DataReadRequest(Builder b) {
        this.startMillis = b.startMillis;
        this.endMillis = b.endMillis;
        this.dataTypes = Collections.unmodifiableList(b.dataTypes);
        this.aggregatedDataTypes = Collections.unmodifiableList(b.aggregated);
        this.bucketDurationMillis = b.bucketDurationMillis;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** The types read as raw points. */
    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    /** The types summed per bucket (a data source counts as its data type). */
    public List<DataType> getAggregatedDataTypes() {
        return aggregatedDataTypes;
    }

    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(bucketDurationMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private long startMillis;
        private long endMillis;
        private final List<DataType> dataTypes = new ArrayList<>();
        private final List<DataType> aggregated = new ArrayList<>();
        private long bucketDurationMillis;

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            this.startMillis = unit.toMillis(start);
            this.endMillis = unit.toMillis(end);
            return this;
        }

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public Builder aggregate(DataType dataType) {
            // Any type is taken here, even one whose getAggregateType() is null; Fit's builder
            // rejects a type that has no aggregate.
            aggregated.add(dataType);
            return this;
        }

        public Builder aggregate(DataSource dataSource) {
            aggregated.add(dataSource.getDataType());
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            this.bucketDurationMillis = unit.toMillis(duration);
            return this;
        }

        /** Reads the server's copy too; the device here holds all of it. */
        public Builder enableServerQueries() {
            return this;
        }

        public DataReadRequest build() {
            if (startMillis <= 0 || endMillis < startMillis) throw new IllegalStateException("Invalid time range");
            if (dataTypes.isEmpty() && aggregated.isEmpty()) throw new IllegalStateException("Must add at least one data type");
            if (!aggregated.isEmpty() && bucketDurationMillis <= 0) throw new IllegalStateException("Aggregate reads need a bucket");
            return new DataReadRequest(this);
        }
    }
}
