/*
 * Connects the views of the HRA screen to the matching fields of HraV3Activity and clears them
 * again. The constructor first lets the base binding attach its own fields, then looks up each
 * view by id under source, casts it to the field's type and stores it on the activity. unbind
 * reverses this: it nulls every field set here and only then hands over to the base class. A
 * binding can be cleared once; a second unbind throws.
 */
package com.cylarix.cylarix.view1.hraV3;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixActivity_ViewBinding;

public class HraV3Activity_ViewBinding extends BaseCylarixActivity_ViewBinding {
  /**
   * Holds the activity until unbind; null afterwards, which marks the binding as cleared.
   */
  private HraV3Activity target;

  @UiThread
  public HraV3Activity_ViewBinding(HraV3Activity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HraV3Activity_ViewBinding(HraV3Activity target, View source) {
    // The base binding runs first, so its fields are set before this class's.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.btnPrevious = Utils.findRequiredViewAsType(source, R.id.btnPrevious, "field 'btnPrevious'", MaterialButton.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", MaterialButton.class);
    target.btnTOC = Utils.findRequiredViewAsType(source, R.id.btnTOC, "field 'btnTOC'", ImageButton.class);
    target.recyclerViewHRAQuestions = Utils.findRequiredViewAsType(source, R.id.recyclerViewHRAQuestions, "field 'recyclerViewHRAQuestions'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.layoutButtons = Utils.findRequiredViewAsType(source, R.id.layoutButtons, "field 'layoutButtons'", LinearLayout.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layoutTitle, "field 'layoutTitle'", RelativeLayout.class);
    target.txtPageName = Utils.findRequiredViewAsType(source, R.id.txtPageName, "field 'txtPageName'", TextView.class);
    // txtPageText is bound as a WebView, so the layout element with this id must be one.
    target.txtPageText = Utils.findRequiredViewAsType(source, R.id.txtPageText, "field 'txtPageText'", WebView.class);
    target.imgPageImage = Utils.findRequiredViewAsType(source, R.id.imgPageImage, "field 'imgPageImage'", ImageView.class);
    // The view_pager element must be a WrapContentViewPager, not a plain ViewPager, or the cast
    // check fails.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", WrapContentViewPager.class);
    // The field wormDotsIndicator holds a SpringDotsIndicator bound from worm_dots_indicator.
    target.wormDotsIndicator = Utils.findRequiredViewAsType(source, R.id.worm_dots_indicator, "field 'wormDotsIndicator'", SpringDotsIndicator.class);
    target.progressBarCenter = Utils.findRequiredViewAsType(source, R.id.progressBarCenter, "field 'progressBarCenter'", LinearLayout.class);
    target.linearLayoutProgress = Utils.findRequiredViewAsType(source, R.id.linearLayoutProgress, "field 'linearLayoutProgress'", LinearLayout.class);
    target.linearLayoutProgressLeft = Utils.findRequiredViewAsType(source, R.id.linearLayoutProgressLeft, "field 'linearLayoutProgressLeft'", LinearLayout.class);
    target.linearLayoutProgressRight = Utils.findRequiredViewAsType(source, R.id.linearLayoutProgressRight, "field 'linearLayoutProgressRight'", LinearLayout.class);
    target.linearLayoutPercent = Utils.findRequiredViewAsType(source, R.id.linearLayoutPercent, "field 'linearLayoutPercent'", LinearLayout.class);
    target.txtProgress2 = Utils.findRequiredViewAsType(source, R.id.txtProgress2, "field 'txtProgress2'", TextView.class);
    // Bound as a plain View with no type check, so any view class is accepted for progressBarLeft.
    target.progressBarLeft = Utils.findRequiredView(source, R.id.progressBarLeft, "field 'progressBarLeft'");
    target.linearLayoutFinalPage = Utils.findRequiredViewAsType(source, R.id.linearLayoutFinalPage, "field 'linearLayoutFinalPage'", LinearLayout.class);
    target.linearLayoutHraContent = Utils.findRequiredViewAsType(source, R.id.linearLayoutHraContent, "field 'linearLayoutHraContent'", LinearLayout.class);
    target.txtFinalPageHeader = Utils.findRequiredViewAsType(source, R.id.txtFinalPageHeader, "field 'txtFinalPageHeader'", TextView.class);
    target.txtFinalPageContent = Utils.findRequiredViewAsType(source, R.id.txtFinalPageContent, "field 'txtFinalPageContent'", TextView.class);
  }

  @Override
  public void unbind() {
    HraV3Activity target = this.target;
    // Clearing twice is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so a later unbind hits the check
    // above.
    this.target = null;

    // Every field set in the constructor is nulled here so the activity keeps no views after
    // unbinding.
    target.btnPrevious = null;
    target.btnNext = null;
    target.btnTOC = null;
    target.recyclerViewHRAQuestions = null;
    target.scrollView = null;
    target.layoutButtons = null;
    target.layoutTitle = null;
    target.txtPageName = null;
    target.txtPageText = null;
    target.imgPageImage = null;
    target.viewPager = null;
    target.wormDotsIndicator = null;
    target.progressBarCenter = null;
    target.linearLayoutProgress = null;
    target.linearLayoutProgressLeft = null;
    target.linearLayoutProgressRight = null;
    target.linearLayoutPercent = null;
    target.txtProgress2 = null;
    target.progressBarLeft = null;
    target.linearLayoutFinalPage = null;
    target.linearLayoutHraContent = null;
    target.txtFinalPageHeader = null;
    target.txtFinalPageContent = null;

    // The base fields are cleared last, the reverse of the order in which they were bound.
    super.unbind();
  }
}
