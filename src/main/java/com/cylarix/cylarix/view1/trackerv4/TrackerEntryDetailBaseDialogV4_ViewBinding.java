/*
 * Fills the four shared entry-dialog fields from a source view and clears them again. Unlike the
 * reminders binding, it has no base binding to chain to, so unbind only nulls these four. A
 * missing id or a wrong view type stops binding with an exception at that field.
 */
package com.cylarix.cylarix.view1.trackerv4;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixreria.cylarix.R;

/**
 * ButterKnife binding of the entry dialogs (every TrackerEntryDetailBaseDialogV4 subclass binds
 * through it): the date field and the Save and Delete buttons of the dialog's layout.
 */
public class TrackerEntryDetailBaseDialogV4_ViewBinding implements Unbinder {
  private TrackerEntryDetailBaseDialogV4 target;

  /**
   * Nothing is bound until a caller supplies the source view that holds these ids; target is kept
   * so that unbind can reach the same fields.
   */
  public TrackerEntryDetailBaseDialogV4_ViewBinding(TrackerEntryDetailBaseDialogV4 target, View source) {
    this.target = target;

    target.txtDatePicker = Utils.findRequiredViewAsType(source, R.id.txtDatePicker, "field 'txtDatePicker'", TextInputEditText.class);
    target.txtAnswerWrapperDatePicker = Utils.findRequiredViewAsType(source, R.id.txtAnswerWrapperDatePicker, "field 'txtAnswerWrapperDatePicker'", TextInputLayout.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
  }

  @Override
  public void unbind() {
    TrackerEntryDetailBaseDialogV4 target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDatePicker = null;
    target.txtAnswerWrapperDatePicker = null;
    target.btnSave = null;
    target.btnDelete = null;
  }
}
