/*
 * Stand-in for the Belnovel SDK's com.belnovel.mobile.SessionListener (the vendor SDK is not
 * available): told of each record the session passed on, or could not.
 */
package com.belnovel.mobile;

import com.belnovel.mobile.record.Record;

public interface SessionListener {
    void didSubmitRecord(Record record);

    void didFailToSubmitRecord(Record record, Error error);
}
