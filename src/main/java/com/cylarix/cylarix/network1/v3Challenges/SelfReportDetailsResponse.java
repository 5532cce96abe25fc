/*
 * Wraps a SelfReportDetailsResponseBody in a data field; marked for Parceler.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

@Parcel
public class SelfReportDetailsResponse {
    public SelfReportDetailsResponseBody data;

    public SelfReportDetailsResponse() {
    }
}
