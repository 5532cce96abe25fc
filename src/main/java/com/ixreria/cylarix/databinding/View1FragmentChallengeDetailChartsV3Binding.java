/*
 * Holds typed references to the views of the challenge charts layout. inflate builds the layout
 * from XML and passes its root to bind, which looks up four required child views by id and uses
 * the root itself as the fifth. The results go into final fields that callers read directly. If
 * any required child is absent, bind throws a NullPointerException naming the missing id instead
 * of returning a partial binding.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.program.helpers.CustomViewPager;

public final class View1FragmentChallengeDetailChartsV3Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout chartContentActual;

  @NonNull
  public final LinearLayout chartViewPagerCountDots;

  @NonNull
  public final RelativeLayout chartViewPagerIndicator;

  @NonNull
  public final CustomViewPager chartViewpager;

  @NonNull
  public final RelativeLayout relativeLayoutChartsForChallenges;

  private View1FragmentChallengeDetailChartsV3Binding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout chartContentActual, @NonNull LinearLayout chartViewPagerCountDots,
      @NonNull RelativeLayout chartViewPagerIndicator, @NonNull CustomViewPager chartViewpager,
      @NonNull RelativeLayout relativeLayoutChartsForChallenges) {
    this.rootView = rootView;
    this.chartContentActual = chartContentActual;
    this.chartViewPagerCountDots = chartViewPagerCountDots;
    this.chartViewPagerIndicator = chartViewPagerIndicator;
    this.chartViewpager = chartViewpager;
    this.relativeLayoutChartsForChallenges = relativeLayoutChartsForChallenges;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View1FragmentChallengeDetailChartsV3Binding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View1FragmentChallengeDetailChartsV3Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters, but the inflater never attaches the root to it.
    // Attaching happens below only when asked, and a null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.view1_fragment_challenge_detail_charts_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View1FragmentChallengeDetailChartsV3Binding bind(@NonNull View rootView) {
    // Tracks the id of the view currently looked up, so a missing one can be reported.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return. id still holds the
    // id that failed, so a missing chartViewpager is reported by the resource name of
    // R.id.chartViewpager.
    missingId: {
      id = R.id.chartContentActual;
      LinearLayout chartContentActual = ViewBindings.findChildViewById(rootView, id);
      if (chartContentActual == null) {
        break missingId;
      }

      id = R.id.chartViewPagerCountDots;
      LinearLayout chartViewPagerCountDots = ViewBindings.findChildViewById(rootView, id);
      if (chartViewPagerCountDots == null) {
        break missingId;
      }

      id = R.id.chartViewPagerIndicator;
      RelativeLayout chartViewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (chartViewPagerIndicator == null) {
        break missingId;
      }

      id = R.id.chartViewpager;
      CustomViewPager chartViewpager = ViewBindings.findChildViewById(rootView, id);
      if (chartViewpager == null) {
        break missingId;
      }

      // The root also fills this field, so getRoot and relativeLayoutChartsForChallenges return
      // the same view. A root that is not a RelativeLayout throws ClassCastException.
      RelativeLayout relativeLayoutChartsForChallenges = (RelativeLayout) rootView;

      return new View1FragmentChallengeDetailChartsV3Binding((RelativeLayout) rootView,
          chartContentActual, chartViewPagerCountDots, chartViewPagerIndicator, chartViewpager,
          relativeLayoutChartsForChallenges);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
