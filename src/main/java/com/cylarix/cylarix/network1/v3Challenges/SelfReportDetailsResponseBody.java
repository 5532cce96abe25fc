/*
 * Carries the single acceptedSubmissionCount with a getter.
 * SelfReportDetailsResponseBody$$Parcelable writes it as one int after the identity key.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

/** Body of SelfReportDetailsResponse: the user's submissions to a self-report challenge. */
@Parcel
public class SelfReportDetailsResponseBody {
    /** Submissions that were accepted. */
    public int acceptedSubmissionCount;

    public SelfReportDetailsResponseBody() {
    }

    public int getAcceptedSubmissionCount() {
        return acceptedSubmissionCount;
    }
}
