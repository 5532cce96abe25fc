/*
 * Binds the four menu views of UniversityActivityChallengeOrigin by resource id after the base
 * binding has filled the inherited views, and clears them again on unbind.
 */
package com.cylarix.cylarix.view1.university;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

public class UniversityActivityChallengeOrigin_ViewBinding extends UniversityActivity_ViewBinding {
  private UniversityActivityChallengeOrigin target;

  public UniversityActivityChallengeOrigin_ViewBinding(UniversityActivityChallengeOrigin target) {
    // The one-argument form looks every view up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public UniversityActivityChallengeOrigin_ViewBinding(UniversityActivityChallengeOrigin target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception if the layout lacks the id or the view has another type,
    // and names the field in the message.
    target.layoutChallengeMenu1Challenges = Utils.findRequiredViewAsType(source, R.id.layoutChallengeMenu1Challenges, "field 'layoutChallengeMenu1Challenges'", LinearLayout.class);
    target.txtChallenge = Utils.findRequiredViewAsType(source, R.id.txtChallenge, "field 'txtChallenge'", TextView.class);
    target.layoutChallengeMenu2Curriculum = Utils.findRequiredViewAsType(source, R.id.layoutChallengeMenu2Curriculum, "field 'layoutChallengeMenu2Curriculum'", LinearLayout.class);
    target.txtCurriculum = Utils.findRequiredViewAsType(source, R.id.txtCurriculum, "field 'txtCurriculum'", TextView.class);
  }

  @Override
  public void unbind() {
    UniversityActivityChallengeOrigin target = this.target;
    // A second unbind throws because target was cleared by the first; fields of this class are
    // nulled before super.unbind clears the inherited ones.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutChallengeMenu1Challenges = null;
    target.txtChallenge = null;
    target.layoutChallengeMenu2Curriculum = null;
    target.txtCurriculum = null;

    super.unbind();
  }
}
