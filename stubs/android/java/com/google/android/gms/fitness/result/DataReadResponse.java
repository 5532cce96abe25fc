/*
 * Stand-in for Google Fit's com.google.android.gms.fitness.result.DataReadResponse
 * (play-services-fitness is not served here): the status of a history read and its buckets
 * (aggregate reads) or data sets (raw reads).
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.List;

/**
 * Fit's getDataSet(DataType) lookup is absent here, so a raw read's set is found by scanning
 * getDataSets().
 */
public final class DataReadResponse {
    private final Status status;
    private final List<Bucket> buckets;
    private final List<DataSet> dataSets;

    public DataReadResponse(Status status, List<Bucket> buckets, List<DataSet> dataSets) {
        this.status = status;
        this.buckets = buckets;
        this.dataSets = dataSets;
    }

    public Status getStatus() {
        return status;
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
