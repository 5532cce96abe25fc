/*
 * Envelope with the tracker in its one field, data, null until set.
 */
package com.cylarix.cylarix.network1.getTrackerV3;

/** The answer of getTrackerV3. */
public class TrackerV3Response {
    public TrackerV3 data;
}
