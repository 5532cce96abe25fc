/*
 * Binds the home-section row layout so that callers reach its views through typed final fields
 * instead of repeated findViewById calls. Callers either call inflate, which builds the tree from
 * R.layout.view3_row_home_section and hands the root to bind, or call bind directly on a tree that
 * is already inflated. bind resolves the children by id once, in a fixed order. It then either
 * returns a fully populated instance or throws, so no field is ever null after construction. The
 * instance holds only view references and shares no state with other bindings.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

public final class View3RowHomeSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root itself rather than searching
   * for a child.
   */
  @NonNull
  public final ConstraintLayout sectionLayout;

  @NonNull
  public final View sectionDivider;

  @NonNull
  public final TextView txtSectionTitle;

  @NonNull
  public final ImageView btnPlus;

  @NonNull
  public final TextView txtSectionDescription;

  @NonNull
  public final TextView textPoints;

  @NonNull
  public final LinearLayout sectionRewardLayout;

  @NonNull
  public final LinearLayout sectionRewardShownLayout;

  @NonNull
  public final TextView txtSectionRewardTitle;

  @NonNull
  public final TextView txtSectionRewardProgress;

  @NonNull
  public final ImageView imgExpandIcon;

  @NonNull
  public final TextView txtCompletedActivity;

  @NonNull
  public final LinearLayout sectionRewardHiddenLayout;

  @NonNull
  public final RecyclerView recyclerViewSectionRewards;

  @NonNull
  public final LinearLayout availableChallengeLayout;

  @NonNull
  public final ImageView btnPlus2;

  private View3RowHomeSectionBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout sectionLayout, @NonNull View sectionDivider, @NonNull TextView txtSectionTitle, @NonNull ImageView btnPlus, @NonNull TextView txtSectionDescription, @NonNull TextView textPoints, @NonNull LinearLayout sectionRewardLayout, @NonNull LinearLayout sectionRewardShownLayout, @NonNull TextView txtSectionRewardTitle, @NonNull TextView txtSectionRewardProgress, @NonNull ImageView imgExpandIcon, @NonNull TextView txtCompletedActivity, @NonNull LinearLayout sectionRewardHiddenLayout, @NonNull RecyclerView recyclerViewSectionRewards, @NonNull LinearLayout availableChallengeLayout, @NonNull ImageView btnPlus2) {
    this.rootView = rootView;
    this.sectionLayout = sectionLayout;
    this.sectionDivider = sectionDivider;
    this.txtSectionTitle = txtSectionTitle;
    this.btnPlus = btnPlus;
    this.txtSectionDescription = txtSectionDescription;
    this.textPoints = textPoints;
    this.sectionRewardLayout = sectionRewardLayout;
    this.sectionRewardShownLayout = sectionRewardShownLayout;
    this.txtSectionRewardTitle = txtSectionRewardTitle;
    this.txtSectionRewardProgress = txtSectionRewardProgress;
    this.imgExpandIcon = imgExpandIcon;
    this.txtCompletedActivity = txtCompletedActivity;
    this.sectionRewardHiddenLayout = sectionRewardHiddenLayout;
    this.recyclerViewSectionRewards = recyclerViewSectionRewards;
    this.availableChallengeLayout = availableChallengeLayout;
    this.btnPlus2 = btnPlus2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root given to the constructor, typed as ConstraintLayout so callers need no cast
    // before adding it to a parent or setting it as content.
    return rootView;
  }

  @NonNull
  public static View3RowHomeSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes get no container to resolve
    // against, and the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3RowHomeSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attach false and adds the view by hand below. The parent still shapes
    // the root's layout params, and bind receives the inflated root rather than the parent that an
    // attaching inflate would return.
    View root = inflater.inflate(R.layout.view3_row_home_section, parent, false);
    // A true attachToParent requires a non-null parent; with a null parent this line throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3RowHomeSectionBinding bind(@NonNull View rootView) {
    // Each step writes the id it is about to look up into this variable first, so when a lookup
    // fails and breaks out, the variable still holds the id of the missing view.
    int id;
    // Breaking out of this labelled block skips the return and falls through to the error path
    // below; finishing the block is the only way the method returns normally.
    missingId: {
      id = R.id.sectionLayout;
      // The root is cast, not searched for. A root that is not a ConstraintLayout fails here with
      // ClassCastException, and the sectionLayout id set just above is never reported.
      ConstraintLayout sectionLayout = (ConstraintLayout) rootView;
      id = R.id.sectionDivider;
      // Every lookup follows the same pattern: set id, search rootView's descendants with
      // findChildViewById, and break on null. Adding a view means adding one such step and one
      // constructor argument, in matching order.
      View sectionDivider = ViewBindings.findChildViewById(rootView, id);
      if (sectionDivider == null) {
        break missingId;
      }

      id = R.id.txtSectionTitle;
      // The generic result is cast on assignment, so a view that has the right id but a different
      // class fails with ClassCastException rather than the missing-id error.
      TextView txtSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionTitle == null) {
        break missingId;
      }

      id = R.id.btnPlus;
      ImageView btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.txtSectionDescription;
      TextView txtSectionDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionDescription == null) {
        break missingId;
      }

      id = R.id.textPoints;
      TextView textPoints = ViewBindings.findChildViewById(rootView, id);
      if (textPoints == null) {
        break missingId;
      }

      id = R.id.sectionRewardLayout;
      LinearLayout sectionRewardLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionRewardLayout == null) {
        break missingId;
      }

      id = R.id.sectionRewardShownLayout;
      LinearLayout sectionRewardShownLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionRewardShownLayout == null) {
        break missingId;
      }

      id = R.id.txtSectionRewardTitle;
      TextView txtSectionRewardTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionRewardTitle == null) {
        break missingId;
      }

      id = R.id.txtSectionRewardProgress;
      TextView txtSectionRewardProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionRewardProgress == null) {
        break missingId;
      }

      id = R.id.imgExpandIcon;
      ImageView imgExpandIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgExpandIcon == null) {
        break missingId;
      }

      id = R.id.txtCompletedActivity;
      TextView txtCompletedActivity = ViewBindings.findChildViewById(rootView, id);
      if (txtCompletedActivity == null) {
        break missingId;
      }

      id = R.id.sectionRewardHiddenLayout;
      LinearLayout sectionRewardHiddenLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionRewardHiddenLayout == null) {
        break missingId;
      }

      id = R.id.recyclerViewSectionRewards;
      RecyclerView recyclerViewSectionRewards = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSectionRewards == null) {
        break missingId;
      }

      id = R.id.availableChallengeLayout;
      LinearLayout availableChallengeLayout = ViewBindings.findChildViewById(rootView, id);
      if (availableChallengeLayout == null) {
        break missingId;
      }

      id = R.id.btnPlus2;
      ImageView btnPlus2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus2 == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. rootView is cast again for the private
      // root field, so getRoot and sectionLayout return the same object.
      return new View3RowHomeSectionBinding((ConstraintLayout) rootView, sectionLayout, sectionDivider, txtSectionTitle, btnPlus, txtSectionDescription, textPoints, sectionRewardLayout, sectionRewardShownLayout, txtSectionRewardTitle, txtSectionRewardProgress, imgExpandIcon, txtCompletedActivity, sectionRewardHiddenLayout, recyclerViewSectionRewards, availableChallengeLayout, btnPlus2);
    }
    // Turns the numeric id into its full resource name for the message, for example a name ending
    // in id/btnPlus2 when the last lookup failed. Only the first missing view is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a layout that lacks a bound view is caught at bind time
    // rather than on first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
