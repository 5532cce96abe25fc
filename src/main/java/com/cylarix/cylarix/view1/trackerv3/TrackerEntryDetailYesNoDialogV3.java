package com.cylarix.cylarix.view1.trackerv3;

/** Adds or edits a V3 yes/no entry: the answer is chosen from the field's options. */
public class TrackerEntryDetailYesNoDialogV3 extends TrackerEntryDetailBaseDialogV3 {
}
