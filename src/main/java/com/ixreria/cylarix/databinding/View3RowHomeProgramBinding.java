/*
 * Binds the view3_row_home_program layout, rooted at a FrameLayout, to twelve typed child views.
 * These are: a row with an image, a text banner group, imgNoBannerThumbnail and a text; a
 * ConstraintLayout holding a Guideline, two plain Views and a progress TextView; and a points
 * group with its TextView. inflate builds the tree, and bind resolves all twelve ids in that order
 * before the private constructor stores them. No field reuses the root, so every field comes from
 * a lookup and any missing id makes bind fail.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

public final class View3RowHomeProgramBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout textBannerLinearLayout;

  @NonNull
  public final ImageView imgNoBannerThumbnail;

  @NonNull
  public final TextView text;

  /**
   * Typed as ConstraintLayout; the view found under progressLinearLayout must be one, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout progressLinearLayout;

  /**
   * Held as Guideline, so Guideline-specific setters can be called without a cast.
   */
  @NonNull
  public final Guideline leftGuideline;

  /**
   * progressLeft and progressRight are plain Views, so only View methods, such as layout params
   * and visibility, apply without a cast.
   */
  @NonNull
  public final View progressLeft;

  @NonNull
  public final View progressRight;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final LinearLayout linearLayoutPoints;

  @NonNull
  public final TextView txtPoints;

  /**
   * Private. The parameter order matches both the field order and the lookup order in bind.
   */
  private View3RowHomeProgramBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout row, @NonNull ImageView imageView, @NonNull LinearLayout textBannerLinearLayout, @NonNull ImageView imgNoBannerThumbnail, @NonNull TextView text, @NonNull ConstraintLayout progressLinearLayout, @NonNull Guideline leftGuideline, @NonNull View progressLeft, @NonNull View progressRight, @NonNull TextView progressText, @NonNull LinearLayout linearLayoutPoints, @NonNull TextView txtPoints) {
    this.rootView = rootView;
    this.row = row;
    this.imageView = imageView;
    this.textBannerLinearLayout = textBannerLinearLayout;
    this.imgNoBannerThumbnail = imgNoBannerThumbnail;
    this.text = text;
    this.progressLinearLayout = progressLinearLayout;
    this.leftGuideline = leftGuideline;
    this.progressLeft = progressLeft;
    this.progressRight = progressRight;
    this.progressText = progressText;
    this.linearLayoutPoints = linearLayoutPoints;
    this.txtPoints = txtPoints;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3RowHomeProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3RowHomeProgramBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater does not attach; addView does when attachToParent is true, so parent must then
    // be non-null. Either way, bind receives the inflated root.
    View root = inflater.inflate(R.layout.view3_row_home_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3RowHomeProgramBinding bind(@NonNull View rootView) {
    int id;
    // Twelve lookups run in declaration order, and the first null breaks out with id set to that
    // view's id. For example, if both imgNoBannerThumbnail and txtPoints are missing, only
    // imgNoBannerThumbnail is reported.
    missingId: {
      id = R.id.row;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textBannerLinearLayout;
      LinearLayout textBannerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (textBannerLinearLayout == null) {
        break missingId;
      }

      id = R.id.imgNoBannerThumbnail;
      ImageView imgNoBannerThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imgNoBannerThumbnail == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.progressLinearLayout;
      ConstraintLayout progressLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLinearLayout == null) {
        break missingId;
      }

      id = R.id.leftGuideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.progressLeft;
      View progressLeft = ViewBindings.findChildViewById(rootView, id);
      if (progressLeft == null) {
        break missingId;
      }

      id = R.id.progressRight;
      View progressRight = ViewBindings.findChildViewById(rootView, id);
      if (progressRight == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.linearLayoutPoints;
      LinearLayout linearLayoutPoints = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPoints == null) {
        break missingId;
      }

      id = R.id.txtPoints;
      TextView txtPoints = ViewBindings.findChildViewById(rootView, id);
      if (txtPoints == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type throws ClassCastException, and only after
      // all twelve lookups have succeeded.
      return new View3RowHomeProgramBinding((FrameLayout) rootView, row, imageView, textBannerLinearLayout, imgNoBannerThumbnail, text, progressLinearLayout, leftGuideline, progressLeft, progressRight, progressText, linearLayoutPoints, txtPoints);
    }
    // getResourceName gives the package:type/entry name, for example
    // com.ixreria.cylarix:id/progressText, which becomes the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
