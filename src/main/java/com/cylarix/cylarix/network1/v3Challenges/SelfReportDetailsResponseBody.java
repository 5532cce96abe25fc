package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

/** Body of SelfReportDetailsResponse; no caller reads a member of it. */
@Parcel
public class SelfReportDetailsResponseBody {

    public SelfReportDetailsResponseBody() {
    }
}
