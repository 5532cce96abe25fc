/*
 * Fills QuitChallengeDialog's four view fields by id from a source view.
 * Utils.findRequiredViewAsType rejects a missing view or one of the wrong type. unbind sets the
 * fields back to null.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

public class QuitChallengeDialog_ViewBinding implements Unbinder {
  private QuitChallengeDialog target;

  public QuitChallengeDialog_ViewBinding(QuitChallengeDialog target, View source) {
    this.target = target;

    target.txtQuit1 = Utils.findRequiredViewAsType(source, R.id.txtQuit1, "field 'txtQuit1'", TextView.class);
    target.txtQuit2 = Utils.findRequiredViewAsType(source, R.id.txtQuit2, "field 'txtQuit2'", TextView.class);
    target.btnLeave = Utils.findRequiredViewAsType(source, R.id.btnLeave, "field 'btnLeave'", Button.class);
    target.btnStay = Utils.findRequiredViewAsType(source, R.id.btnStay, "field 'btnStay'", Button.class);
  }

  @Override
  public void unbind() {
    QuitChallengeDialog target = this.target;
    // Unbinding works only once: the target is cleared below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtQuit1 = null;
    target.txtQuit2 = null;
    target.btnLeave = null;
    target.btnStay = null;
  }
}
