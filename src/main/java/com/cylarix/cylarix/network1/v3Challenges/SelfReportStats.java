/*
 * Three counts; total is a boxed Integer that may be null, while required and pending default to
 * 0.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

/** A self-report challenge's submissions: how many are required, pending and made in all. */
@Parcel
public class SelfReportStats {
    public int required;
    public int pending;
    public Integer total;

    public SelfReportStats() {
    }
}
