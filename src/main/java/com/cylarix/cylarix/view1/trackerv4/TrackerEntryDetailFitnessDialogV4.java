package com.cylarix.cylarix.view1.trackerv4;

/** Adds or edits a fitness entry: the intensity to choose and the activity's numbers. */
public class TrackerEntryDetailFitnessDialogV4 extends TrackerEntryDetailFieldsDialogV4 {
}
