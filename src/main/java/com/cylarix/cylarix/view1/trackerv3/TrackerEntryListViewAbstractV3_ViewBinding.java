/*
 * Connects the list activity's layout views to its fields and clears them again. The
 * single-argument constructor searches the window's decor view, and the other searches the given
 * source view after the parent binding has run. Each lookup is required and typed, and unbind
 * nulls the same six fields before handing off to the parent.
 */
package com.cylarix.cylarix.view1.trackerv3;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixActivity_ViewBinding;

public class TrackerEntryListViewAbstractV3_ViewBinding extends BaseCylarixActivity_ViewBinding {
    private TrackerEntryListViewAbstractV3 target;

    public TrackerEntryListViewAbstractV3_ViewBinding(TrackerEntryListViewAbstractV3 target) {
        // Uses the whole window as the search root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public TrackerEntryListViewAbstractV3_ViewBinding(TrackerEntryListViewAbstractV3 target, View source) {
        super(target, source);

        this.target = target;

        target.linearLayoutTrackerListCommon = Utils.findRequiredViewAsType(source, R.id.linearLayoutTrackerListCommon, "field 'linearLayoutTrackerListCommon'", LinearLayout.class);
        target.trackerName = Utils.findRequiredViewAsType(source, R.id.trackerName, "field 'trackerName'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", FloatingActionButton.class);
        target.btnAdd2 = Utils.findRequiredViewAsType(source, R.id.btnAdd2, "field 'btnAdd2'", FloatingActionButton.class);
        target.txtCoach = Utils.findRequiredViewAsType(source, R.id.txtCoach, "field 'txtCoach'", TextView.class);
    }

    @Override
    public void unbind() {
        TrackerEntryListViewAbstractV3 target = this.target;
        // Clearing a second time is rejected, because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.linearLayoutTrackerListCommon = null;
        target.trackerName = null;
        target.recyclerView = null;
        target.btnAdd = null;
        target.btnAdd2 = null;
        target.txtCoach = null;

        super.unbind();
    }
}
