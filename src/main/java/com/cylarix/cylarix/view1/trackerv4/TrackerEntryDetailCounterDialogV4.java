/*
 * Narrows the V4 fields dialog to the tracker's first field and lets its box take whole numbers
 * only.
 */
package com.cylarix.cylarix.view1.trackerv4;

import com.cylarix.cylarix.network2.TrackerField;

import java.util.List;

/** Adds or edits a count entry: one whole number (the tracker's first field). */
public class TrackerEntryDetailCounterDialogV4 extends TrackerEntryDetailFieldsDialogV4 {

    @Override
    protected List<TrackerField> getFields() {
        // Throws IndexOutOfBoundsException if the tracker has no fields at all.
        return super.getFields().subList(0, 1);
    }

    @Override
    protected boolean isWholeNumbers() {
        return true;
    }
}
