/*
 * Copies the reminders screen's views into the RemindersActivityV3 fields by resource id, and
 * clears them again on unbind. The constructor calls the base binding first, so the toolbar views
 * are set before these. Unbind clears these fields before handing over to the base, which is the
 * reverse of that order. Every lookup is required: if the layout lacks one of these ids, or holds
 * it with another view type, binding fails with an exception instead of leaving a null field. Once
 * unbound, the same binding object cannot be used again.
 */
package com.cylarix.cylarix.view1.reminders;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixActivity_ViewBinding;

/**
 * Binds the reminders screen's views on top of the base (toolbar) bindings, which super binds first.
 */
public class RemindersActivityV3_ViewBinding extends BaseCylarixActivity_ViewBinding {
  /**
   * The activity whose fields are filled; unbind sets it to null, and that is how a second unbind
   * is detected.
   */
  private RemindersActivityV3 target;

  /**
   * Binds against the window's decor view, so the activity's content view must be set before this
   * runs or the lookups find nothing.
   */
  public RemindersActivityV3_ViewBinding(RemindersActivityV3 target) {
    this(target, target.getWindow().getDecorView());
  }

  public RemindersActivityV3_ViewBinding(RemindersActivityV3 target, View source) {
    // The base binding runs first and fills its own fields from the same source view.
    super(target, source);

    this.target = target;

      // Utils.findRequiredViewAsType looks the id up under source and casts it to the given class.
      // The quoted text names the field in the IllegalStateException it throws when the view is
      // missing or of the wrong type. A failure stops binding at that field and leaves the later
      // ones unset.
      target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.loadingIndicator, "field 'loadingIndicator'", LottieAnimationView.class);
      // Eleven LinearLayout containers follow, one for each section or row of the push and text
      // settings; each must be a LinearLayout in the layout, not just any ViewGroup.
      target.testNotificationLayout = Utils.findRequiredViewAsType(source, R.id.testNotificationLayout, "field 'testNotificationLayout'", LinearLayout.class);
      target.layoutPushNotificationsContent = Utils.findRequiredViewAsType(source, R.id.layoutPushNotificationsContent, "field 'layoutPushNotificationsContent'", LinearLayout.class);
      target.layoutTextNotificationsContent = Utils.findRequiredViewAsType(source, R.id.layoutTextNotificationsContent, "field 'layoutTextNotificationsContent'", LinearLayout.class);
      target.layoutIntensityText = Utils.findRequiredViewAsType(source, R.id.layoutIntensityText, "field 'layoutIntensityText'", LinearLayout.class);
      target.layoutUnitsText = Utils.findRequiredViewAsType(source, R.id.layoutUnitsText, "field 'layoutUnitsText'", LinearLayout.class);
      target.layoutTimePush = Utils.findRequiredViewAsType(source, R.id.layoutTimePush, "field 'layoutTimePush'", LinearLayout.class);
      target.layoutTimeText = Utils.findRequiredViewAsType(source, R.id.layoutTimeText, "field 'layoutTimeText'", LinearLayout.class);
      target.layoutDaysPush = Utils.findRequiredViewAsType(source, R.id.layoutDaysPush, "field 'layoutDaysPush'", LinearLayout.class);
      target.layoutIntensityPush = Utils.findRequiredViewAsType(source, R.id.layoutIntensityPush, "field 'layoutIntensityPush'", LinearLayout.class);
      target.layoutDaysText = Utils.findRequiredViewAsType(source, R.id.layoutDaysText, "field 'layoutDaysText'", LinearLayout.class);
      // Both switches are cast to SwitchCompat, so the layout must use that widget or a subclass
      // of it.
      target.switchPushNotifications = Utils.findRequiredViewAsType(source, R.id.switchPushNotifications, "field 'switchPushNotifications'", SwitchCompat.class);
      target.switchTextReminders = Utils.findRequiredViewAsType(source, R.id.switchTextReminders, "field 'switchTextReminders'", SwitchCompat.class);
      // The two time boxes are plain EditText fields, while the intensity and unit boxes further
      // down are TextInputEditText; each must match its declared class.
      target.txtTimePickerPush = Utils.findRequiredViewAsType(source, R.id.txtTimePickerPush, "field 'txtTimePickerPush'", EditText.class);
      target.txtTimePickerText = Utils.findRequiredViewAsType(source, R.id.txtTimePickerText, "field 'txtTimePickerText'", EditText.class);
      // Seven day labels for push reminders follow, then seven for text reminders, each a TextView
      // bound under its own id.
      target.txtMondayPush = Utils.findRequiredViewAsType(source, R.id.txtMondayPush, "field 'txtMondayPush'", TextView.class);
      target.txtTuesdayPush = Utils.findRequiredViewAsType(source, R.id.txtTuesdayPush, "field 'txtTuesdayPush'", TextView.class);
      target.txtWednesdayPush = Utils.findRequiredViewAsType(source, R.id.txtWednesdayPush, "field 'txtWednesdayPush'", TextView.class);
      target.txtThursdayPush = Utils.findRequiredViewAsType(source, R.id.txtThursdayPush, "field 'txtThursdayPush'", TextView.class);
      target.txtFridayPush = Utils.findRequiredViewAsType(source, R.id.txtFridayPush, "field 'txtFridayPush'", TextView.class);
      target.txtSaturdayPush = Utils.findRequiredViewAsType(source, R.id.txtSaturdayPush, "field 'txtSaturdayPush'", TextView.class);
      target.txtSundayPush = Utils.findRequiredViewAsType(source, R.id.txtSundayPush, "field 'txtSundayPush'", TextView.class);
      target.txtMondayText = Utils.findRequiredViewAsType(source, R.id.txtMondayText, "field 'txtMondayText'", TextView.class);
      target.txtTuesdayText = Utils.findRequiredViewAsType(source, R.id.txtTuesdayText, "field 'txtTuesdayText'", TextView.class);
      target.txtWednesdayText = Utils.findRequiredViewAsType(source, R.id.txtWednesdayText, "field 'txtWednesdayText'", TextView.class);
      target.txtThursdayText = Utils.findRequiredViewAsType(source, R.id.txtThursdayText, "field 'txtThursdayText'", TextView.class);
      target.txtFridayText = Utils.findRequiredViewAsType(source, R.id.txtFridayText, "field 'txtFridayText'", TextView.class);
      target.txtSaturdayText = Utils.findRequiredViewAsType(source, R.id.txtSaturdayText, "field 'txtSaturdayText'", TextView.class);
      target.txtSundayText = Utils.findRequiredViewAsType(source, R.id.txtSundayText, "field 'txtSundayText'", TextView.class);
      // Two separate time zone labels, each bound under its own id.
      target.txtTimeZone1 = Utils.findRequiredViewAsType(source, R.id.txtTimeZone1, "field 'txtTimeZone1'", TextView.class);
      target.txtTimeZone2 = Utils.findRequiredViewAsType(source, R.id.txtTimeZone2, "field 'txtTimeZone2'", TextView.class);
      // The Material input boxes and their TextInputLayout wrappers follow; each wrapper is a
      // separate field from the box inside it.
      target.txtIntensityText = Utils.findRequiredViewAsType(source, R.id.txtIntensityText, "field 'txtIntensityText'", TextInputEditText.class);
      target.txtIntensityPush = Utils.findRequiredViewAsType(source, R.id.txtIntensityPush, "field 'txtIntensityPush'", TextInputEditText.class);
      target.txtUnitText = Utils.findRequiredViewAsType(source, R.id.txtUnitText, "field 'txtUnitText'", TextInputEditText.class);
      target.txtIntensityLayoutPush = Utils.findRequiredViewAsType(source, R.id.txtIntensityLayoutPush, "field 'txtIntensityLayoutPush'", TextInputLayout.class);
      target.txtIntensityLayoutText = Utils.findRequiredViewAsType(source, R.id.txtIntensityLayoutText, "field 'txtIntensityLayoutText'", TextInputLayout.class);
      target.txtUnitLayoutText = Utils.findRequiredViewAsType(source, R.id.txtUnitLayoutText, "field 'txtUnitLayoutText'", TextInputLayout.class);
      target.txtTimePickerWrapperPush = Utils.findRequiredViewAsType(source, R.id.txtTimePickerWrapperPush, "field 'txtTimePickerWrapperPush'", TextInputLayout.class);
      target.txtTimePickerWrapperText = Utils.findRequiredViewAsType(source, R.id.txtTimePickerWrapperText, "field 'txtTimePickerWrapperText'", TextInputLayout.class);
      target.txtNotificationDatePickerWrapper = Utils.findRequiredViewAsType(source, R.id.txtNotificationDatePickerWrapper, "field 'txtNotificationDatePickerWrapper'", TextInputLayout.class);
      // Like the time boxes, the notification date box is a plain EditText, kept apart from its
      // wrapper above.
      target.txtNotificationDatePicker = Utils.findRequiredViewAsType(source, R.id.txtNotificationDatePicker, "field 'txtNotificationDatePicker'", EditText.class);
      // This is the last lookup, reached only when every earlier id was found.
      target.btnTestNotification = Utils.findRequiredViewAsType(source, R.id.btnTestNotification, "field 'btnTestNotification'", Button.class);
  }

  /**
   * Clears every field the constructor set, then the base binding's fields.
   */
  @Override
  public void unbind() {
    RemindersActivityV3 target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference also stops this binding from keeping the activity reachable.
    this.target = null;

      // Nulling the fields means the activity no longer holds these views, and any later use of
      // them in the activity throws NullPointerException.
      target.loadingIndicator = null;
      target.testNotificationLayout = null;
      target.layoutPushNotificationsContent = null;
      target.layoutTextNotificationsContent = null;
      target.layoutIntensityText = null;
      target.layoutUnitsText = null;
      target.layoutTimePush = null;
      target.layoutTimeText = null;
      target.layoutDaysPush = null;
      target.layoutIntensityPush = null;
      target.layoutDaysText = null;
      target.switchPushNotifications = null;
      target.switchTextReminders = null;
      target.txtTimePickerPush = null;
      target.txtTimePickerText = null;
      target.txtMondayPush = null;
      target.txtTuesdayPush = null;
      target.txtWednesdayPush = null;
      target.txtThursdayPush = null;
      target.txtFridayPush = null;
      target.txtSaturdayPush = null;
      target.txtSundayPush = null;
      target.txtMondayText = null;
      target.txtTuesdayText = null;
      target.txtWednesdayText = null;
      target.txtThursdayText = null;
      target.txtFridayText = null;
      target.txtSaturdayText = null;
      target.txtSundayText = null;
      target.txtTimeZone1 = null;
      target.txtTimeZone2 = null;
      target.txtIntensityText = null;
      target.txtIntensityPush = null;
      target.txtUnitText = null;
      target.txtIntensityLayoutPush = null;
      target.txtIntensityLayoutText = null;
      target.txtUnitLayoutText = null;
      target.txtTimePickerWrapperPush = null;
      target.txtTimePickerWrapperText = null;
      target.txtNotificationDatePickerWrapper = null;
      target.txtNotificationDatePicker = null;
      target.btnTestNotification = null;

    // Runs after the subclass fields are cleared, mirroring the constructor, where the base bound
    // first.
    super.unbind();
  }
}
