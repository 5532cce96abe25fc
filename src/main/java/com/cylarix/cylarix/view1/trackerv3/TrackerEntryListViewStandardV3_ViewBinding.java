/*
 * Adds the standard list screen's header layout and header text view to the parent bindings.
 * Construction binds the parent fields first, and unbind clears these two fields before calling
 * the parent, so all eight fields end up null.
 */
package com.cylarix.cylarix.view1.trackerv3;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

public class TrackerEntryListViewStandardV3_ViewBinding extends TrackerEntryListViewAbstractV3_ViewBinding {
    private TrackerEntryListViewStandardV3 target;

    public TrackerEntryListViewStandardV3_ViewBinding(TrackerEntryListViewStandardV3 target) {
        this(target, target.getWindow().getDecorView());
    }

    public TrackerEntryListViewStandardV3_ViewBinding(TrackerEntryListViewStandardV3 target, View source) {
        super(target, source);

        this.target = target;

        target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layoutHeader, "field 'layoutHeader'", LinearLayout.class);
        target.txtHeaderRight = Utils.findRequiredViewAsType(source, R.id.txtHeaderRight, "field 'txtHeaderRight'", TextView.class);
    }

    @Override
    public void unbind() {
        TrackerEntryListViewStandardV3 target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutHeader = null;
        target.txtHeaderRight = null;

        super.unbind();
    }
}
