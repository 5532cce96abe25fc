/*
 * Rewrites a V3 dialog's arguments in place before the fragment stores them, so the inherited V4
 * code only ever reads converted values under the usual keys. The static method just forwards to
 * the V4 version.
 */
package com.cylarix.cylarix.view1.trackerv3;

import android.os.Bundle;

import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry;
import com.cylarix.cylarix.network1.getTrackerV3.TrackerV3;
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryDetailBaseDialogV4;
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryDetailFieldsDialogV4;

import org.parceler.Parcels;

/**
 * Base of the V3 entry dialogs, opened by the V3 lists with a TrackerV3 and a V3 entry. Both are
 * turned into the current shapes (TrackerEntryHelper) when the arguments are set, so adding,
 * editing and deleting work as in the V4 dialogs: the same date rules, field checks, calls and
 * refreshes.
 */
public abstract class TrackerEntryDetailBaseDialogV3 extends TrackerEntryDetailFieldsDialogV4 {

    @Override
    public void setArguments(Bundle args) {
        // Restored fragments get their saved arguments again, which hold the converted tracker.
        if (args != null && Parcels.unwrap(args.getParcelable(EXTRA_TRACKER)) instanceof TrackerV3) {
            TrackerV3 trackerV3 = Parcels.unwrap(args.getParcelable(EXTRA_TRACKER));
            TrackerEntry entry = Parcels.unwrap(args.getParcelable(EXTRA_TRACKER_ENTRY));
            // Both keys are overwritten in the caller's own Bundle rather than in a copy, so the
            // caller's args object ends up holding the converted values too.
            args.putParcelable(EXTRA_TRACKER, Parcels.wrap(TrackerEntryHelper.INSTANCE.toTracker(trackerV3)));
            // A null entry, the add case, stays null instead of being converted.
            args.putParcelable(EXTRA_TRACKER_ENTRY, Parcels.wrap(entry == null ? null : TrackerEntryHelper.INSTANCE.toEntryData(entry)));
        }
        // Super gets the same Bundle: it holds the converted objects, or it is unchanged when the
        // tracker was already converted or args is null.
        super.setArguments(args);
    }

    /** See TrackerEntryDetailBaseDialogV4.getSingleDigitFloat ("3.50" gives "3.5", "7.96" gives "8"). */
    public static String getSingleDigitFloat(String floatText) {
        return TrackerEntryDetailBaseDialogV4.getSingleDigitFloat(floatText);
    }
}
