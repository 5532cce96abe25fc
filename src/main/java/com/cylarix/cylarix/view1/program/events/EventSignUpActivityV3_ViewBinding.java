/*
 * Connects the activity's annotated view fields to the views in its layout, in the way ButterKnife
 * does. The constructor looks up each id in the source view and casts the result to the field's
 * type, and unbind clears the same fields once. The base class binds and clears the fields it
 * declares.
 */
package com.cylarix.cylarix.view1.program.events;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixActivity_ViewBinding;

public class EventSignUpActivityV3_ViewBinding extends BaseCylarixActivity_ViewBinding {
  private EventSignUpActivityV3 target;

  public EventSignUpActivityV3_ViewBinding(EventSignUpActivityV3 target) {
    // With no source given, lookups run against the activity window's decor view, which contains
    // the content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public EventSignUpActivityV3_ViewBinding(EventSignUpActivityV3 target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: a missing id, or a view of a different type, throws an error whose
    // message names the quoted field.
    target.txtEventName = Utils.findRequiredViewAsType(source, R.id.txtEventName, "field 'txtEventName'", TextView.class);
    target.txtLocationName = Utils.findRequiredViewAsType(source, R.id.txtLocationName, "field 'txtLocationName'", TextView.class);
    target.txtLocationAddress = Utils.findRequiredViewAsType(source, R.id.txtLocationAddress, "field 'txtLocationAddress'", TextView.class);
    target.linearLayoutDescription = Utils.findRequiredViewAsType(source, R.id.linearLayoutDescription, "field 'linearLayoutDescription'", LinearLayout.class);
    target.webViewDescription = Utils.findRequiredViewAsType(source, R.id.webViewDescription, "field 'webViewDescription'", WebView.class);
    target.imgExpand = Utils.findRequiredViewAsType(source, R.id.imgExpand, "field 'imgExpand'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
  }

  @Override
  public void unbind() {
    EventSignUpActivityV3 target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEventName = null;
    target.txtLocationName = null;
    target.txtLocationAddress = null;
    target.linearLayoutDescription = null;
    target.webViewDescription = null;
    target.imgExpand = null;
    target.recyclerView = null;
    target.btnCancel = null;
    target.btnSave = null;

    // Base class fields are cleared last, after this class has dropped its own.
    super.unbind();
  }
}
