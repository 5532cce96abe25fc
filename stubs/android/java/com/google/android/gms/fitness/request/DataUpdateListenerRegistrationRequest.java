/*
 * Stand-in for Google Fit's com.google.android.gms.fitness.request.DataUpdateListenerRegistrationRequest
 * (play-services-fitness is not served here): which data type's new points to announce, and the
 * PendingIntent that announces them.
 */
package com.google.android.gms.fitness.request;

import android.app.PendingIntent;

import com.google.android.gms.fitness.data.DataType;

public final class DataUpdateListenerRegistrationRequest {
    private final DataType dataType;
    private final PendingIntent pendingIntent;

    private DataUpdateListenerRegistrationRequest(DataType dataType, PendingIntent pendingIntent) {
        this.dataType = dataType;
        this.pendingIntent = pendingIntent;
    }

    public DataType getDataType() {
        return dataType;
    }

    public PendingIntent getIntent() {
        return pendingIntent;
    }

    public static final class Builder {
        private DataType dataType;
        private PendingIntent pendingIntent;

        /**
         * Only a data type can be set here; Fit's builder also offers setDataSource and needs one
         * of the two.
         */
        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setPendingIntent(PendingIntent pendingIntent) {
            this.pendingIntent = pendingIntent;
            return this;
        }

        public DataUpdateListenerRegistrationRequest build() {
            if (dataType == null || pendingIntent == null) throw new IllegalStateException("Data type and PendingIntent are required");
            return new DataUpdateListenerRegistrationRequest(dataType, pendingIntent);
        }
    }
}
