/*
 * Connects LeaderboardActivity's view fields to the views in its layout and clears them again. The
 * one-argument constructor uses the activity window's decor view as the search root. The
 * two-argument constructor first lets the base class bind its own fields, then looks up each id
 * and assigns the match. unbind nulls the same fields, then calls the base unbind, and it works
 * only once.
 */
package com.cylarix.cylarix.view1.leaderboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixActivity_ViewBinding;

public class LeaderboardActivity_ViewBinding extends BaseCylarixActivity_ViewBinding {
  /**
   * Kept so unbind can reach the activity; setting it to null marks the bindings as cleared.
   */
  private LeaderboardActivity target;

  public LeaderboardActivity_ViewBinding(LeaderboardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LeaderboardActivity_ViewBinding(LeaderboardActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails at once if the id is absent or the view has another type, and the quoted
    // field description is used in the error message.
    target.leaderBoardLayout = Utils.findRequiredViewAsType(source, R.id.leaderBoardLayout, "field 'leaderBoardLayout'", LinearLayout.class);
    target.pseudoTabs = Utils.findRequiredViewAsType(source, R.id.pseudoTabs, "field 'pseudoTabs'", LinearLayout.class);
    target.txtUnits = Utils.findRequiredViewAsType(source, R.id.txtUnits, "field 'txtUnits'", TextView.class);
    target.tabPersonal = Utils.findRequiredViewAsType(source, R.id.tabPersonal, "field 'tabPersonal'", LinearLayout.class);
    target.tabPersonalText = Utils.findRequiredViewAsType(source, R.id.tabPersonalText, "field 'tabPersonalText'", TextView.class);
    // The tab indicator bars are bound as plain View, so no type check is made for them.
    target.tabPersonalBottom = Utils.findRequiredView(source, R.id.tabPersonalBottom, "field 'tabPersonalBottom'");
    target.tabGroup = Utils.findRequiredViewAsType(source, R.id.tabGroup, "field 'tabGroup'", LinearLayout.class);
    target.tabGroupText = Utils.findRequiredViewAsType(source, R.id.tabGroupText, "field 'tabGroupText'", TextView.class);
    target.tabGroupBottom = Utils.findRequiredView(source, R.id.tabGroupBottom, "field 'tabGroupBottom'");
    target.lblDaysTracked = Utils.findRequiredViewAsType(source, R.id.lblDaysTracked, "field 'lblDaysTracked'", TextView.class);
    target.linearLayoutNoData = Utils.findRequiredViewAsType(source, R.id.linearLayoutNoData, "field 'linearLayoutNoData'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LeaderboardActivity target = this.target;
    // A second unbind throws here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leaderBoardLayout = null;
    target.pseudoTabs = null;
    target.txtUnits = null;
    target.tabPersonal = null;
    target.tabPersonalText = null;
    target.tabPersonalBottom = null;
    target.tabGroup = null;
    target.tabGroupText = null;
    target.tabGroupBottom = null;
    target.lblDaysTracked = null;
    target.linearLayoutNoData = null;
    target.recyclerView = null;

    // The base bindings are cleared last, the reverse of the order in which the constructor set
    // them.
    super.unbind();
  }
}
