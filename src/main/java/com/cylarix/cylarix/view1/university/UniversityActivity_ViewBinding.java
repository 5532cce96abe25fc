/*
 * Extends the base activity binding with the course list's grid and progress views. Construction
 * calls super first so the toolbar fields exist, then binds six fields. Unbind clears those six
 * before letting the parent clear its own. Any missing view id fails at bind time, naming the
 * field.
 */
package com.cylarix.cylarix.view1.university;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixActivity_ViewBinding;

/**
 * Binds the views every course list screen has (the grid and the challenge progress), after the
 * toolbar of BaseCylarixActivity. The three screens' bindings extend it.
 */
public class UniversityActivity_ViewBinding extends BaseCylarixActivity_ViewBinding {
  private UniversityActivity target;

  public UniversityActivity_ViewBinding(UniversityActivity target) {
    // Binding against the decor view needs setContentView to have run first.
    this(target, target.getWindow().getDecorView());
  }

  public UniversityActivity_ViewBinding(UniversityActivity target, View source) {
    super(target, source);

    // Stored so that unbind knows whose fields to clear and can detect a repeated call.
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.relativeLayoutProgressBar = Utils.findRequiredViewAsType(source, R.id.relativeLayoutProgressBar, "field 'relativeLayoutProgressBar'", RelativeLayout.class);
    target.relativeLayoutProgressText = Utils.findRequiredViewAsType(source, R.id.relativeLayoutProgressText, "field 'relativeLayoutProgressText'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txtProgress, "field 'txtProgress'", TextView.class);
    target.txtProgressPercent = Utils.findRequiredViewAsType(source, R.id.txtProgressPercent, "field 'txtProgressPercent'", TextView.class);
  }

  @Override
  public void unbind() {
    UniversityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a second unbind hits the exception above.
    this.target = null;

    target.recyclerView = null;
    target.relativeLayoutProgressBar = null;
    target.relativeLayoutProgressText = null;
    target.progressBar = null;
    target.txtProgress = null;
    target.txtProgressPercent = null;

    // Parent cleanup runs last, reversing the order of construction.
    super.unbind();
  }
}
