/*
 * Binds the four announcement popup views into the activity's fields by ID and nulls them on
 * unbind, with super handling the base activity's views. The single-argument constructor uses the
 * activity's window decor view as the source.
 */
package com.cylarix.cylarix.view1.announcements;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixActivity_ViewBinding;

public class AnnouncementsPopupActivity_ViewBinding extends BaseCylarixActivity_ViewBinding {
  private AnnouncementsPopupActivity target;

  public AnnouncementsPopupActivity_ViewBinding(AnnouncementsPopupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AnnouncementsPopupActivity_ViewBinding(AnnouncementsPopupActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when a view is missing or has the wrong type, naming the field
    // in its message. image uses the com.hbb20 resource ID, the same one as its @BindView.
    target.btnZoom = Utils.findRequiredViewAsType(source, R.id.btnZoom, "field 'btnZoom'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, com.hbb20.R.id.image, "field 'image'", ImageView.class);
    target.btnGotIt = Utils.findRequiredViewAsType(source, R.id.btnGotIt, "field 'btnGotIt'", Button.class);
    target.btnRemindMe = Utils.findRequiredViewAsType(source, R.id.btnRemindMe, "field 'btnRemindMe'", Button.class);
  }

  @Override
  public void unbind() {
    AnnouncementsPopupActivity target = this.target;
    // target is cleared first, so a second unbind throws. The fields are nulled before
    // super.unbind, so the base binding is released last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnZoom = null;
    target.image = null;
    target.btnGotIt = null;
    target.btnRemindMe = null;

    super.unbind();
  }
}
