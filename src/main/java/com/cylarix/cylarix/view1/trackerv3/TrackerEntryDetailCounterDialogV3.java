/*
 * Narrows the V3 count dialog to one whole-number field, like its V4 counterpart.
 */
package com.cylarix.cylarix.view1.trackerv3;

import com.cylarix.cylarix.network2.TrackerField;

import java.util.List;

/** Adds or edits a V3 count entry: one whole number (the tracker's first field). */
public class TrackerEntryDetailCounterDialogV3 extends TrackerEntryDetailBaseDialogV3 {

    @Override
    protected List<TrackerField> getFields() {
        // subList(0, 1) throws IndexOutOfBoundsException when the tracker has no fields.
        return super.getFields().subList(0, 1);
    }

    @Override
    protected boolean isWholeNumbers() {
        return true;
    }
}
