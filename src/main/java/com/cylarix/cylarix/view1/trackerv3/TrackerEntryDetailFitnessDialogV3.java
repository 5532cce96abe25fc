package com.cylarix.cylarix.view1.trackerv3;

/** Adds or edits a V3 fitness entry: the intensity to choose and the activity's numbers. */
public class TrackerEntryDetailFitnessDialogV3 extends TrackerEntryDetailBaseDialogV3 {
}
