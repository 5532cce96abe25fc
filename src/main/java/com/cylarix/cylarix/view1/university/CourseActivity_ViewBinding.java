/*
 * Connects each @BindView field of CourseActivity to its view in the inflated layout, and clears
 * those fields again on unbind. The one-argument constructor searches the activity window's decor
 * view, and the two-argument one searches any given root view.
 */
package com.cylarix.cylarix.view1.university;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.ixreria.cylarix.R;

public class CourseActivity_ViewBinding implements Unbinder {
  private CourseActivity target;

  public CourseActivity_ViewBinding(CourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is by resource id and checks the type. A missing or wrongly typed view throws at
   * once with the quoted field name, so none of the activity's fields are left null after binding.
   */
  public CourseActivity_ViewBinding(CourseActivity target, View source) {
    this.target = target;

    target.webPageText = Utils.findRequiredViewAsType(source, R.id.webPageText, "field 'webPageText'", WebView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.imgPageImage = Utils.findRequiredViewAsType(source, R.id.imgPageImage, "field 'imgPageImage'", ImageView.class);
    target.composeUniversityCourse = Utils.findRequiredViewAsType(source, R.id.composeUniversityCourse, "field 'composeUniversityCourse'", ComposeView.class);
    target.composeUniversityCourseButtons = Utils.findRequiredViewAsType(source, R.id.composeUniversityCourseButtons, "field 'composeUniversityCourseButtons'", ComposeView.class);
    target.videoFrameLayout = Utils.findRequiredViewAsType(source, R.id.videoFrameLayout, "field 'videoFrameLayout'", FrameLayout.class);
    target.imgVideoPreview = Utils.findRequiredViewAsType(source, R.id.imgVideoPreview, "field 'imgVideoPreview'", ImageView.class);
    // The player field is bound to the videoplayer2 id, not to an id matching its name.
    target.exoVideoPlayer = Utils.findRequiredViewAsType(source, R.id.videoplayer2, "field 'exoVideoPlayer'", PlayerView.class);
    target.fullscreenButton = Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_icon, "field 'fullscreenButton'", ImageView.class);
    target.imgVideoPreviewPlay = Utils.findRequiredViewAsType(source, R.id.imgVideoPreviewPlay, "field 'imgVideoPreviewPlay'", ImageView.class);
    // This lookup has no class argument, because the field is a plain View.
    target.imgVideoPreviewAlpha = Utils.findRequiredView(source, R.id.imgVideoPreviewAlpha, "field 'imgVideoPreviewAlpha'");
  }

  @Override
  public void unbind() {
    // target is cleared before the fields, so a second unbind finds null and throws.
    CourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's view references. Any activity code that runs
    // afterwards and touches them gets a NullPointerException.
    target.webPageText = null;
    target.scrollview = null;
    target.recyclerView = null;
    target.imgPageImage = null;
    target.composeUniversityCourse = null;
    target.composeUniversityCourseButtons = null;
    target.videoFrameLayout = null;
    target.imgVideoPreview = null;
    target.exoVideoPlayer = null;
    target.fullscreenButton = null;
    target.imgVideoPreviewPlay = null;
    target.imgVideoPreviewAlpha = null;
  }
}
