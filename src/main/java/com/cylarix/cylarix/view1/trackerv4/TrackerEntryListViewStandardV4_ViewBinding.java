/*
 * Fills the standard tracker list screen's header fields from its view tree, on top of the fields
 * the abstract screen's binding sets. Unbinding runs in reverse order: this class nulls its own
 * two fields, then the parent clears the rest. Each binding instance can be unbound once.
 */
package com.cylarix.cylarix.view1.trackerv4;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

/**
 * Adds the header views on top of the base bindings, which super binds first.
 */
public class TrackerEntryListViewStandardV4_ViewBinding extends TrackerEntryListViewAbstractV4_ViewBinding {
  private TrackerEntryListViewStandardV4 target;

  public TrackerEntryListViewStandardV4_ViewBinding(TrackerEntryListViewStandardV4 target) {
    // With no explicit root, views are looked up in the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public TrackerEntryListViewStandardV4_ViewBinding(TrackerEntryListViewStandardV4 target, View source) {
    super(target, source);

    this.target = target;

    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layoutHeader, "field 'layoutHeader'", LinearLayout.class);
    target.txtHeaderRight = Utils.findRequiredViewAsType(source, R.id.txtHeaderRight, "field 'txtHeaderRight'", TextView.class);
  }

  @Override
  public void unbind() {
    TrackerEntryListViewStandardV4 target = this.target;
    // A repeated unbind throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutHeader = null;
    target.txtHeaderRight = null;

    super.unbind();
  }
}
