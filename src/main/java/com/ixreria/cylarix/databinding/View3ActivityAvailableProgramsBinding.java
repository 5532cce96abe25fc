/*
 * Binds the available-programs layout with a LinearLayout root and exposes a toolbar ComposeView,
 * a search EditText, a horizontal scroll view, a ChipGroup and a RecyclerView. inflate creates the
 * views and bind checks that all five ids exist under the root. If all exist, bind returns a
 * binding of final, non-null references. Otherwise it throws, naming the first missing id in
 * lookup order.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.chip.ChipGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

public final class View3ActivityAvailableProgramsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeSettingsToolbar;

  @NonNull
  public final EditText txtSearch;

  @NonNull
  public final HorizontalScrollView tagsScrollView;

  @NonNull
  public final ChipGroup chipGroupTags;

  @NonNull
  public final RecyclerView recyclerView;

  private View3ActivityAvailableProgramsBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeSettingsToolbar, @NonNull EditText txtSearch, @NonNull HorizontalScrollView tagsScrollView, @NonNull ChipGroup chipGroupTags, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.composeSettingsToolbar = composeSettingsToolbar;
    this.txtSearch = txtSearch;
    this.tagsScrollView = tagsScrollView;
    this.chipGroupTags = chipGroupTags;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3ActivityAvailableProgramsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3ActivityAvailableProgramsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent to inflate only supplies layout parameters because attach is forced to
    // false. The explicit addView below is the only place the view joins the parent, and it needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.view3_activity_available_programs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3ActivityAvailableProgramsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so that breaking out leaves it naming the failed one. For
    // example, a layout lacking chipGroupTags breaks after three successful lookups with id equal
    // to R.id.chipGroupTags.
    missingId: {
      id = R.id.composeSettingsToolbar;
      ComposeView composeSettingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (composeSettingsToolbar == null) {
        break missingId;
      }

      id = R.id.txtSearch;
      EditText txtSearch = ViewBindings.findChildViewById(rootView, id);
      if (txtSearch == null) {
        break missingId;
      }

      // tagsScrollView and chipGroupTags are each searched for from rootView over the whole
      // subtree. Their nesting inside the layout does not affect whether they are found.
      id = R.id.tagsScrollView;
      HorizontalScrollView tagsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tagsScrollView == null) {
        break missingId;
      }

      id = R.id.chipGroupTags;
      ChipGroup chipGroupTags = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupTags == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new View3ActivityAvailableProgramsBinding((LinearLayout) rootView, composeSettingsToolbar, txtSearch, tagsScrollView, chipGroupTags, recyclerView);
    }
    // The resource name of the failed id becomes the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
