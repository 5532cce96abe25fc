/*
 * Connects HraResultDetailActivityV3's view fields to views in its layout through ButterKnife's
 * Utils, extending the base activity binding, whose constructor runs first. Each field is found by
 * id and checked against the expected type, so a missing view or a wrong type fails at
 * construction rather than later. unbind clears the same fields, then hands over to the base
 * class, and may run only once per binding.
 */
package com.cylarix.cylarix.view1.hraV3.results;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixActivity_ViewBinding;

public class HraResultDetailActivityV3_ViewBinding extends BaseCylarixActivity_ViewBinding {
  private HraResultDetailActivityV3 target;

  @UiThread
  public HraResultDetailActivityV3_ViewBinding(HraResultDetailActivityV3 target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HraResultDetailActivityV3_ViewBinding(HraResultDetailActivityV3 target, View source) {
    super(target, source);

    // Kept so that unbind can reach the activity and detect a second call.
    this.target = target;

    // The description string names the field in the error thrown when the view is absent or of
    // another type.
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.relativeLayoutJoinChallenge = Utils.findRequiredViewAsType(source, R.id.relativeLayoutJoinChallenge, "field 'relativeLayoutJoinChallenge'", RelativeLayout.class);
    target.txtJoinChallenge = Utils.findRequiredViewAsType(source, R.id.txtJoinChallenge, "field 'txtJoinChallenge'", TextView.class);
    target.imgAdd = Utils.findRequiredViewAsType(source, R.id.imgAdd, "field 'imgAdd'", ImageView.class);
    target.relativeLayoutUniversity = Utils.findRequiredViewAsType(source, R.id.relativeLayoutUniversity, "field 'relativeLayoutUniversity'", RelativeLayout.class);
    target.imgUniversity = Utils.findRequiredViewAsType(source, R.id.imgUniversity, "field 'imgUniversity'", ImageView.class);
    target.txtUniversity = Utils.findRequiredViewAsType(source, R.id.txtUniversity, "field 'txtUniversity'", TextView.class);
    target.linearLayoutUniversity = Utils.findRequiredViewAsType(source, R.id.linearLayoutUniversity, "field 'linearLayoutUniversity'", LinearLayout.class);
    target.hraButtonDivider = Utils.findRequiredViewAsType(source, R.id.hraButtonDivider, "field 'hraButtonDivider'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    HraResultDetailActivityV3 target = this.target;
    // A second unbind fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDescription = null;
    target.relativeLayoutJoinChallenge = null;
    target.txtJoinChallenge = null;
    target.imgAdd = null;
    target.relativeLayoutUniversity = null;
    target.imgUniversity = null;
    target.txtUniversity = null;
    target.linearLayoutUniversity = null;
    target.hraButtonDivider = null;
    target.webView = null;

    // The base class releases its fields after this class's own, the reverse of the constructor's
    // order.
    super.unbind();
  }
}
