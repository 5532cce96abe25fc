package com.cylarix.cylarix.view1.trackerv4;

/** Adds or edits a measurement entry (e.g. weight and body fat), decimals allowed. */
public class TrackerEntryDetailMeasurementDialogV4 extends TrackerEntryDetailFieldsDialogV4 {
}
