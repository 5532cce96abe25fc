package com.cylarix.cylarix.view1.trackerv3;

/** Adds or edits a V3 measurement entry (e.g. weight and body fat), decimals allowed. */
public class TrackerEntryDetailMeasurementDialogV3 extends TrackerEntryDetailBaseDialogV3 {
}
