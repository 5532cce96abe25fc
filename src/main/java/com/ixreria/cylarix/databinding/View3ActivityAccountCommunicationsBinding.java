/*
 * Binds the account-communications layout, whose root is a ScrollView, and exposes its toolbar,
 * five switches, two LinearLayout sections and a divider as non-null fields. inflate creates the
 * view tree and hands it to bind. bind looks up all nine children under the root in a fixed order
 * and stops at the first one that is absent. The binding holds only view references, and callers
 * read and wire the public fields directly.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

public final class View3ActivityAccountCommunicationsBinding implements ViewBinding {
  /**
   * The root here is a ScrollView, so getRoot narrows the ViewBinding return type to ScrollView.
   * bind therefore needs a ScrollView root.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ComposeView composeAccountCommunicationsToolbar;

  @NonNull
  public final SwitchCompat switchTexting;

  @NonNull
  public final LinearLayout layoutWellnessProgramUpdates;

  @NonNull
  public final SwitchCompat switchWellnessProgramUpdates;

  @NonNull
  public final LinearLayout layoutAccountPhoneVerification;

  @NonNull
  public final View sectionDivider;

  @NonNull
  public final SwitchCompat switchEmailCommunications;

  @NonNull
  public final SwitchCompat switchProgramProgressEmails;

  @NonNull
  public final SwitchCompat switchLeaderboardAnonymity;

  /**
   * The constructor is private, so instances come only from bind. Its parameters are positional,
   * and four share SwitchCompat and two share LinearLayout. Reordering the arguments at the call
   * in bind would still compile but would store switches in the wrong fields.
   */
  private View3ActivityAccountCommunicationsBinding(@NonNull ScrollView rootView, @NonNull ComposeView composeAccountCommunicationsToolbar, @NonNull SwitchCompat switchTexting, @NonNull LinearLayout layoutWellnessProgramUpdates, @NonNull SwitchCompat switchWellnessProgramUpdates, @NonNull LinearLayout layoutAccountPhoneVerification, @NonNull View sectionDivider, @NonNull SwitchCompat switchEmailCommunications, @NonNull SwitchCompat switchProgramProgressEmails, @NonNull SwitchCompat switchLeaderboardAnonymity) {
    this.rootView = rootView;
    this.composeAccountCommunicationsToolbar = composeAccountCommunicationsToolbar;
    this.switchTexting = switchTexting;
    this.layoutWellnessProgramUpdates = layoutWellnessProgramUpdates;
    this.switchWellnessProgramUpdates = switchWellnessProgramUpdates;
    this.layoutAccountPhoneVerification = layoutAccountPhoneVerification;
    this.sectionDivider = sectionDivider;
    this.switchEmailCommunications = switchEmailCommunications;
    this.switchProgramProgressEmails = switchProgramProgressEmails;
    this.switchLeaderboardAnonymity = switchLeaderboardAnonymity;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static View3ActivityAccountCommunicationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3ActivityAccountCommunicationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated detached even when a parent is given, so the parent only shapes its
    // layout parameters. It is added afterwards only when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.view3_activity_account_communications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3ActivityAccountCommunicationsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so on a break id names the missing view. If several views are
    // absent, only the earliest in this order is reported; for example, missing both switchTexting
    // and switchEmailCommunications reports switchTexting.
    missingId: {
      id = R.id.composeAccountCommunicationsToolbar;
      ComposeView composeAccountCommunicationsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (composeAccountCommunicationsToolbar == null) {
        break missingId;
      }

      id = R.id.switchTexting;
      SwitchCompat switchTexting = ViewBindings.findChildViewById(rootView, id);
      if (switchTexting == null) {
        break missingId;
      }

      id = R.id.layoutWellnessProgramUpdates;
      LinearLayout layoutWellnessProgramUpdates = ViewBindings.findChildViewById(rootView, id);
      if (layoutWellnessProgramUpdates == null) {
        break missingId;
      }

      id = R.id.switchWellnessProgramUpdates;
      SwitchCompat switchWellnessProgramUpdates = ViewBindings.findChildViewById(rootView, id);
      if (switchWellnessProgramUpdates == null) {
        break missingId;
      }

      id = R.id.layoutAccountPhoneVerification;
      LinearLayout layoutAccountPhoneVerification = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountPhoneVerification == null) {
        break missingId;
      }

      // sectionDivider is requested as a plain View, so a widget of any type carrying this id
      // satisfies the check.
      id = R.id.sectionDivider;
      View sectionDivider = ViewBindings.findChildViewById(rootView, id);
      if (sectionDivider == null) {
        break missingId;
      }

      id = R.id.switchEmailCommunications;
      SwitchCompat switchEmailCommunications = ViewBindings.findChildViewById(rootView, id);
      if (switchEmailCommunications == null) {
        break missingId;
      }

      id = R.id.switchProgramProgressEmails;
      SwitchCompat switchProgramProgressEmails = ViewBindings.findChildViewById(rootView, id);
      if (switchProgramProgressEmails == null) {
        break missingId;
      }

      id = R.id.switchLeaderboardAnonymity;
      SwitchCompat switchLeaderboardAnonymity = ViewBindings.findChildViewById(rootView, id);
      if (switchLeaderboardAnonymity == null) {
        break missingId;
      }

      return new View3ActivityAccountCommunicationsBinding((ScrollView) rootView, composeAccountCommunicationsToolbar, switchTexting, layoutWellnessProgramUpdates, switchWellnessProgramUpdates, layoutAccountPhoneVerification, sectionDivider, switchEmailCommunications, switchProgramProgressEmails, switchLeaderboardAnonymity);
    }
    // getResourceName turns the numeric id into package:type/entry text. A missing texting switch,
    // for example, gives a message ending in ":id/switchTexting". The failure surfaces as a
    // NullPointerException, not as a resource exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
