/*
 * Lets a user view and edit the push and text-message reminder settings for one challenge, and
 * saves them on leaving. onCreate reads the challenge from the intent and does a one-shot read of
 * the authentication result. renderScreen then wires the listeners, fetches the saved reminders
 * and, for fitness challenges, fetches the tracker definition. The two responses can arrive in
 * either order, and the intensity and unit pickers are set up only once reminderSettings and
 * tracker are both present. Handlers edit reminderSettings in place, and saveOnExit compares it
 * with the copy taken at load to decide whether to post it back.
 */
package com.cylarix.cylarix.view1.reminders;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixreria.cylarix.R;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.getTrackerV3.OptionV3;
import com.cylarix.cylarix.network1.getTrackerV3.TrackerEntryTypeV3;
import com.cylarix.cylarix.network1.getTrackerV3.TrackerV3;
import com.cylarix.cylarix.network1.reminders.Days;
import com.cylarix.cylarix.network1.reminders.Reminder;
import com.cylarix.cylarix.network1.reminders.ReminderData;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.network2.Tracker;
import com.cylarix.cylarix.network2.TrackerStub;
import com.cylarix.cylarix.network2.firebase.FBTestPost;
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter;
import com.cylarix.cylarix.repositories.trackerStubs.TrackerStubPresenter;
import com.cylarix.cylarix.util2.AppModeUtil;
import com.cylarix.cylarix.util2.LoadingIndicatorHelper;
import com.cylarix.cylarix.view1.BaseCylarixActivity;
import com.cylarix.cylarix.view1.BrandHelper;
import com.cylarix.cylarix.view1.DatePickerFragment;
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.NewTrackerHelper;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;
import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The activity is its own listener for the time picker, both switches and the date picker. Each
 * result method must therefore work out its source: onTimeSet uses timePickerTarget and
 * onCheckedChanged uses the view id.
 */
public class RemindersActivityV3 extends BaseCylarixActivity implements TimePickerDialog.OnTimeSetListener, CompoundButton.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener {
    /**
     * The permission name is kept as a string literal and is checked and requested only on API 33
     * and above, in checkForNotificationPermissions.
     */
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    /**
     * Both presenters are resolved lazily through Koin, so the instance is obtained on the first
     * getValue() call.
     */
    public Lazy<AuthenticationPresenter> authenticationPresenter = KoinJavaComponent.inject(AuthenticationPresenter.class);
    public Lazy<TrackerStubPresenter> trackerStubPresenter = KoinJavaComponent.inject(TrackerStubPresenter.class);
    CylaRixService service;
    /**
     * Unwrapped from the intent in onCreate. Its challengeId keys every reminders request, and its
     * type and trackerIds decide whether a tracker is fetched.
     */
    V3Program challenge;
    /**
     * Live settings from the server. Every toggle, picker and switch writes straight into this
     * object, and it stays null until getReminders gets a body.
     */
    ReminderData reminderSettings;
    /**
     * Tracker definition converted to TrackerV3. It is null unless the challenge is a fitness
     * challenge with exactly one tracker id and the fetch returned a body.
     */
    TrackerV3 tracker;
    /**
     * Set by the first saveOnExit, so a second back press while the save is still in flight
     * finishes at once instead of posting again.
     */
    boolean exiting = false;

    @BindView(R.id.loadingIndicator)
    LottieAnimationView loadingIndicator;

    @BindView(R.id.testNotificationLayout)
    LinearLayout testNotificationLayout;

    @BindView(R.id.layoutPushNotificationsContent)
    LinearLayout layoutPushNotificationsContent;

    @BindView(R.id.layoutTextNotificationsContent)
    LinearLayout layoutTextNotificationsContent;

    @BindView(R.id.layoutIntensityText)
    LinearLayout layoutIntensityText;

    @BindView(R.id.layoutUnitsText)
    LinearLayout layoutUnitsText;

    @BindView(R.id.layoutTimePush)
    LinearLayout layoutTimePush;

    @BindView(R.id.layoutTimeText)
    LinearLayout layoutTimeText;

    @BindView(R.id.layoutDaysPush)
    LinearLayout layoutDaysPush;

    @BindView(R.id.layoutIntensityPush)
    LinearLayout layoutIntensityPush;

    @BindView(R.id.layoutDaysText)
    LinearLayout layoutDaysText;

    @BindView(R.id.switchPushNotifications)
    SwitchCompat switchPushNotifications;

    @BindView(R.id.switchTextReminders)
    SwitchCompat switchTextReminders;

    @BindView(R.id.txtTimePickerPush)
    EditText txtTimePickerPush;

    @BindView(R.id.txtTimePickerText)
    EditText txtTimePickerText;

    @BindView(R.id.txtMondayPush)
    TextView txtMondayPush;

    @BindView(R.id.txtTuesdayPush)
    TextView txtTuesdayPush;

    @BindView(R.id.txtWednesdayPush)
    TextView txtWednesdayPush;

    @BindView(R.id.txtThursdayPush)
    TextView txtThursdayPush;

    @BindView(R.id.txtFridayPush)
    TextView txtFridayPush;

    @BindView(R.id.txtSaturdayPush)
    TextView txtSaturdayPush;

    @BindView(R.id.txtSundayPush)
    TextView txtSundayPush;

    @BindView(R.id.txtMondayText)
    TextView txtMondayText;

    @BindView(R.id.txtTuesdayText)
    TextView txtTuesdayText;

    @BindView(R.id.txtWednesdayText)
    TextView txtWednesdayText;

    @BindView(R.id.txtThursdayText)
    TextView txtThursdayText;

    @BindView(R.id.txtFridayText)
    TextView txtFridayText;

    @BindView(R.id.txtSaturdayText)
    TextView txtSaturdayText;

    @BindView(R.id.txtSundayText)
    TextView txtSundayText;

    @BindView(R.id.txtTimeZone1)
    TextView txtTimeZone1;

    @BindView(R.id.txtTimeZone2)
    TextView txtTimeZone2;

    @BindView(R.id.txtIntensityText)
    TextInputEditText txtIntensityText;

    @BindView(R.id.txtIntensityPush)
    TextInputEditText txtIntensityPush;

    @BindView(R.id.txtUnitText)
    TextInputEditText txtUnitText;

    @BindView(R.id.txtIntensityLayoutPush)
    TextInputLayout txtIntensityLayoutPush;

    @BindView(R.id.txtIntensityLayoutText)
    TextInputLayout txtIntensityLayoutText;

    @BindView(R.id.txtUnitLayoutText)
    TextInputLayout txtUnitLayoutText;

    @BindView(R.id.txtTimePickerWrapperPush)
    TextInputLayout txtTimePickerWrapperPush;

    @BindView(R.id.txtTimePickerWrapperText)
    TextInputLayout txtTimePickerWrapperText;

    @BindView(R.id.txtNotificationDatePickerWrapper)
    TextInputLayout txtNotificationDatePickerWrapper;

    @BindView(R.id.txtNotificationDatePicker)
    EditText txtNotificationDatePicker;

    @BindView(R.id.btnTestNotification)
    Button btnTestNotification;

    /**
     * Picker state in 24-hour form, defaulting to 8:00. It is replaced by the parsed server times
     * in onReminderReceiver and by each onTimeSet.
     */
    private int hourPush = 8;
    private int minutesPush = 0;
    private int hourText = 8;
    private int minutesText = 0;
    /**
     * Records which field opened the shared time picker, because onTimeSet gets no hint of its
     * own. It is reset to none after each result.
     */
    TimePickerTargetV3 timePickerTarget = TimePickerTargetV3.none;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view1_activity_reminders);
        // Binding must follow setContentView, since the bound views are looked up in the layout
        // that was just set.
        ButterKnife.bind(this);

        initBase();
        initBaseAppBar(getString(R.string.reminders_screen_title), AppBarStyle.showBackButton_LeftJustifyTitle);

        service = FakeDaggerNetworking.getCylaRixService();
        // The intent must carry EXTRA_PROGRAM, because later code reads challenge without a null
        // check.
        challenge = Parcels.unwrap(getIntent().getParcelableExtra("EXTRA_PROGRAM"));

        // The indicator is hidden only when the reminders response arrives, in getReminders.
        LoadingIndicatorHelper.INSTANCE.showLoadingIndicator(loadingIndicator);

        // Observing and then removing the observer inside onChanged makes this a one-shot read of
        // the current authentication result. A null result is only logged, which leaves the screen
        // in its loading state.
        authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(AuthenticateV3Result authenticateResult) {
                authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);

                if (authenticateResult == null) {
                    Timber.d("Received Null");
                } else {
                    renderScreen(authenticateResult);
                }
            }
        });
    }

    /**
     * Registered in a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires. A refusal unchecks the switch, which fires
     * onCheckedChanged again with false, stores false and slides the panel up.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    layoutSlideDown(layoutPushNotificationsContent);
                } else {
                    switchPushNotifications.setChecked(false);
                }
            });

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33. Older devices, and devices
     * where it is already granted, open the push panel at once.
     */
    private void checkForNotificationPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // Permission already granted
                layoutSlideDown(layoutPushNotificationsContent);
            } else {
                // Both branches launch the same request. The panel then opens only from the
                // launcher's granted callback.
                if (shouldShowRequestPermissionRationale(POST_NOTIFICATIONS)) {
                    requestPermissionLauncher.launch(POST_NOTIFICATIONS);
                } else {
                    // Request notification permission
                    requestPermissionLauncher.launch(POST_NOTIFICATIONS);
                }
            }
        } else {
            layoutSlideDown(layoutPushNotificationsContent);
        }
    }

    /**
     * Runs once, from the one-shot authentication read. Fitness challenges fetch their tracker for
     * the intensity and unit pickers; other types hide those rows, and tracker stays null.
     */
    private void renderScreen(AuthenticateV3Result authenticateResult) {
        if (challenge.getTypeEnum() == V3Program.TypeEnum.Challenge_Fitness) {
            //Wellness Tracker
            getTracker(authenticateResult);
        } else {
            //Hide Wellness settings
            layoutIntensityPush.setVisibility(View.GONE);
            layoutIntensityText.setVisibility(View.GONE);
            layoutUnitsText.setVisibility(View.GONE);

        }

        //Set Listeners
        switchPushNotifications.setOnCheckedChangeListener(this);
        // The switches stay disabled until onReminderReceiver enables them, so onCheckedChanged
        // cannot write into reminderSettings while it is still null.
        switchPushNotifications.setEnabled(false);
        switchTextReminders.setOnCheckedChangeListener(this);
        switchTextReminders.setEnabled(false);

        // The user's time zone is shown beside each time field, while the times themselves are
        // entered as plain clock times.
        txtTimeZone1.setText(authenticateResult.getData().getUser().getTimeZone());

        // TYPE_NULL keeps the soft keyboard away. Both the click listener and the focus listener
        // open the picker, because the first tap on an unfocused field may only give it focus.
        txtTimePickerPush.setInputType(InputType.TYPE_NULL);
        txtTimePickerPush.setOnClickListener(view -> {
            launchTimePicker(TimePickerTargetV3.push);
        });

        txtTimePickerPush.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if(focused) {
                    launchTimePicker(TimePickerTargetV3.push);}
            }
        });


        txtTimeZone2.setText(authenticateResult.getData().getUser().getTimeZone());
        txtTimePickerText.setInputType(InputType.TYPE_NULL);
        txtTimePickerText.setOnClickListener(view -> {
            launchTimePicker(TimePickerTargetV3.textReminder);
        });

        txtTimePickerText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if(focused) {
                    launchTimePicker(TimePickerTargetV3.textReminder);}
            }
        });


        // Each push day chip flips one flag in notificationReminder.days and then redraws all
        // fourteen chips. These handlers need reminderSettings to be loaded.
        txtMondayPush.setOnClickListener(view -> {
            reminderSettings.notificationReminder.days.monday = !reminderSettings.notificationReminder.days.monday;
            displayDays();
        });

        txtTuesdayPush.setOnClickListener(view -> {
            reminderSettings.notificationReminder.days.tuesday = !reminderSettings.notificationReminder.days.tuesday;
            displayDays();
        });

        txtWednesdayPush.setOnClickListener(view -> {
            reminderSettings.notificationReminder.days.wednesday = !reminderSettings.notificationReminder.days.wednesday;
            displayDays();
        });

        txtThursdayPush.setOnClickListener(view -> {
            reminderSettings.notificationReminder.days.thursday = !reminderSettings.notificationReminder.days.thursday;
            displayDays();
        });

        txtFridayPush.setOnClickListener(view -> {
            reminderSettings.notificationReminder.days.friday = !reminderSettings.notificationReminder.days.friday;
            displayDays();
        });

        txtSaturdayPush.setOnClickListener(view -> {
            reminderSettings.notificationReminder.days.saturday = !reminderSettings.notificationReminder.days.saturday;
            displayDays();
        });

        txtSundayPush.setOnClickListener(view -> {
            reminderSettings.notificationReminder.days.sunday = !reminderSettings.notificationReminder.days.sunday;
            displayDays();
        });

        // The text chips do the same as the push chips, but against smsReminder.days.
        txtMondayText.setOnClickListener(view -> {
            reminderSettings.smsReminder.days.monday = !reminderSettings.smsReminder.days.monday;
            displayDays();
        });

        txtTuesdayText.setOnClickListener(view -> {
            reminderSettings.smsReminder.days.tuesday = !reminderSettings.smsReminder.days.tuesday;
            displayDays();
        });

        txtWednesdayText.setOnClickListener(view -> {
            reminderSettings.smsReminder.days.wednesday = !reminderSettings.smsReminder.days.wednesday;
            displayDays();
        });

        txtThursdayText.setOnClickListener(view -> {
            reminderSettings.smsReminder.days.thursday = !reminderSettings.smsReminder.days.thursday;
            displayDays();
        });

        txtFridayText.setOnClickListener(view -> {
            reminderSettings.smsReminder.days.friday = !reminderSettings.smsReminder.days.friday;
            displayDays();
        });

        txtSaturdayText.setOnClickListener(view -> {
            reminderSettings.smsReminder.days.saturday = !reminderSettings.smsReminder.days.saturday;
            displayDays();
        });

        txtSundayText.setOnClickListener(view -> {
            reminderSettings.smsReminder.days.sunday = !reminderSettings.smsReminder.days.sunday;
            displayDays();
        });

        //Load the data
        layoutTextNotificationsContent.setVisibility(View.GONE);
        // Both panels start hidden. displayReminderSettings shows each panel whose reminder is
        // enabled once the data arrives.
        layoutPushNotificationsContent.setVisibility(View.GONE);

        // The request is asynchronous, so the code below runs before its result comes back.
        getReminders();

        // The test notification date starts at today. These fields must be set before
        // displayTestNotificationDate, because ZonedDateTime.of rejects their initial month and
        // day of 0.
        notificationYear = ZonedDateTime.now().getYear();
        notificationMonth = ZonedDateTime.now().getMonthValue();
        notificationDay = ZonedDateTime.now().getDayOfMonth();

        txtNotificationDatePicker.setInputType(InputType.TYPE_NULL);
        txtNotificationDatePicker.setOnClickListener(view -> {
            launchTestNotificationDatePicker();
        });
        txtNotificationDatePicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if(focused) {
                    launchTestNotificationDatePicker();}
            }
        });
        displayTestNotificationDate();
        // Sends a test reminder for the chosen date, built in issueNotification2.
        btnTestNotification.setOnClickListener(view -> {
            issueNotification2();
        });

        // The test controls are made visible only when AppModeUtil reports god mode.
        if (AppModeUtil.INSTANCE.isGodMode()) {
            testNotificationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tracker is fetched only when the challenge lists exactly one tracker id. With none or
     * several, tracker stays null and the intensity and unit pickers are never set up. Any
     * exception is logged and swallowed.
     */
    protected void getTracker(AuthenticateV3Result authenticateResult) {
        try {
            if (challenge.trackerIds != null && challenge.trackerIds.size() == 1) {
                getTrackerNew(challenge.trackerIds.get(0));
            }

        } catch (Exception ex) {
            Timber.d("Error getting tracker: " + ex.getMessage());
        }

    }

    /**
     * Loads the tracker definition. A response without a body goes to onErrorResponse with its
     * status code, and a transport failure shows a general error snackbar anchored on the toolbar.
     */
    private void getTrackerNew(String trackerID) {
        Call<Tracker> call = service.getTrackerDefinition(trackerID);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Tracker>(call) {
            @Override
            public void onResponse(Call<Tracker> call, Response<Tracker> response) {
                if (response.body() == null) {
                    RemindersActivityV3.this.onErrorResponse(response.code());
                    return;
                } else {
                    // newToOldTracker converts the network Tracker into the TrackerV3 shape that
                    // the intensity and unit code reads.
                    tracker = NewTrackerHelper.INSTANCE.newToOldTracker(response.body());
                    onTrackerReceiver();
                }
            }

            @Override
            public void onFailure(Call<Tracker> call, Throwable t) {
                Snackbar.make(toolbar, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Loads the saved reminders for this challenge. The loading indicator is hidden on any
     * response, but a null body leaves reminderSettings null and the switches disabled.
     */
    private void getReminders() {
        Call<ReminderData> call = service.getChallengeReminders(challenge.challengeId);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<ReminderData>(call) {
            @Override
            public void onResponse(Call<ReminderData> call, Response<ReminderData> response) {

                LoadingIndicatorHelper.INSTANCE.hideLoadingIndicator(loadingIndicator);

                if (response.body() != null) {
                    reminderSettings = response.body();
                    // The snapshot is taken before the 08:00 defaults in onReminderReceiver are
                    // filled in. saveOnExit compares against it to decide whether to post.
                    reminderSettingsCopy = reminderSettings.shallowCopy();
                    onReminderReceiver();
                }
            }

            @Override
            public void onFailure(Call<ReminderData> call, Throwable t) {

            }
        });
    }

    /**
     * initIntensity and initUnits both do nothing until reminderSettings and tracker are both set.
     * Whichever response arrives second therefore performs the setup, and it runs once.
     */
    private void onTrackerReceiver() {
        initIntensity();
        initUnits();
    }


    /**
     * Fills any missing time with 08:00 and parses both times into the hour and minute fields. It
     * then shows the switches, times, days, saved unit and saved intensity, and only then enables
     * the switches.
     */
    private void onReminderReceiver() {

        if (reminderSettings.notificationReminder.time == null
                || reminderSettings.notificationReminder.time.length() == 0) {
            reminderSettings.notificationReminder.time = "08:00";
        }

        if (reminderSettings.smsReminder.time == null || reminderSettings.smsReminder.time.length() == 0) {
            reminderSettings.smsReminder.time = "08:00";
        }

        // A time not in two-digit HH:mm form throws, and the exception is only logged, so the
        // previous values stay (8 and 0 on first load). For example, "17:30" gives hourPush 17 and
        // minutesPush 30.
        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
            LocalTime localTime = LocalTime.parse(reminderSettings.notificationReminder.time, formatter);
            hourPush = localTime.getHour();
            minutesPush = localTime.getMinute();

        } catch (Exception ex) {
            Timber.d(ex.getMessage());
        }

        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
            LocalTime localTime = LocalTime.parse(reminderSettings.smsReminder.time, formatter);
            hourText = localTime.getHour();
            minutesText = localTime.getMinute();

        } catch (Exception ex) {
            Timber.d(ex.getMessage());
        }

        // A saved unit shorter than two characters is ignored, and the field keeps its layout
        // text.
        if (reminderSettings.smsReminder.relatedUnit != null && reminderSettings.smsReminder.relatedUnit.length() > 1) {
            txtUnitText.setText(reminderSettings.smsReminder.relatedUnit);
        }

        // setChecked inside displayReminderSettings fires onCheckedChanged when the state changes.
        // A loaded enabled push reminder therefore runs the permission check, and a loaded enabled
        // text reminder runs the mobile number check.
        displayReminderSettings();
        displayDays();

        switchPushNotifications.setEnabled(true);
        switchTextReminders.setEnabled(true);

        // These calls run before initIntensity. With tracker still null they do nothing, and
        // initIntensity repeats them once both are present.
        displayDefaultIntensity(txtIntensityText, reminderSettings.smsReminder);
        displayDefaultIntensity(txtIntensityPush, reminderSettings.notificationReminder);


        initIntensity();
        initUnits();
    }

    /**
     * Each switch is set from its reminder's isEnabled flag and its panel is shown or hidden to
     * match. Each time is formatted from the int fields rather than the stored string.
     */
    public void displayReminderSettings() {
        switchPushNotifications.setChecked(reminderSettings.notificationReminder.isEnabled);
        if (reminderSettings.notificationReminder.isEnabled) {
            layoutPushNotificationsContent.setVisibility(View.VISIBLE);
        } else {
            layoutPushNotificationsContent.setVisibility(View.GONE);
        }
        displayTime(txtTimePickerPush, hourPush, minutesPush);

        switchTextReminders.setChecked(reminderSettings.smsReminder.isEnabled);
        if (reminderSettings.smsReminder.isEnabled) {
            layoutTextNotificationsContent.setVisibility(View.VISIBLE);
        } else {
            layoutTextNotificationsContent.setVisibility(View.GONE);
        }
        displayTime(txtTimePickerText, hourText, minutesText);
    }

    /**
     * Handles both switches, told apart by view id, and writes the new state into
     * reminderSettings.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.switchPushNotifications:
                // The push flag is stored before the permission result arrives. If permission is
                // refused, the switch is unchecked, which comes back here and stores false.
                reminderSettings.notificationReminder.isEnabled = b;
                if(b){
                    checkForNotificationPermissions();}
                else{
                layoutSlideUp(layoutPushNotificationsContent);}

                break;

            case R.id.switchTextReminders:
                // Text reminders need a mobile number of at least three characters and text
                // enabled on the account. Without these, turning the switch on shows RemiderDialog
                // and unchecks the switch, which re-enters here with false and changes nothing.
                // The stored flag is written only when the account qualifies.
                authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
                    @Override
                    public void onChanged(AuthenticateV3Result authenticateResult) {
                        authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);

                        if (authenticateResult == null) {
                            Timber.d("Received Null");
                        } else {
                            if (authenticateResult.getData().getUser().getUserDetails().getMobileNumber() == null ||
                                    authenticateResult.getData().getUser().getUserDetails().getMobileNumber().length() < 3 ||
                                    ! authenticateResult.getData().getUser().getUserDetails().getIsTextEnabled()) {
                                if (b) {
                                    RemiderDialog mobileDiagolg = new RemiderDialog();
                                    mobileDiagolg.show(getSupportFragmentManager(), "");
                                    switchTextReminders.setChecked(false);
                                }
                            } else {
                                reminderSettings.smsReminder.isEnabled = b;
                                if (b) {
                                    layoutSlideDown(layoutTextNotificationsContent);
                                } else {
                                    layoutSlideUp(layoutTextNotificationsContent);
                                }
                            }
                        }
                    }
                });
                break;
        }
    }


    /**
     * Makes the panel visible as the animation starts, so it is seen while sliding in.
     */
    protected void layoutSlideDown(LinearLayout linearLayout) {
        Animation animate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                linearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        linearLayout.startAnimation(animate);
    }

    /**
     * Hides the panel only when the slide ends, so it stays visible during the animation.
     */
    protected void layoutSlideUp(LinearLayout linearLayout) {
        Animation animate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                linearLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });

        linearLayout.startAnimation(animate);
    }

    /**
     * Parallel lists of field names and display names for the entry types other than Intensity,
     * filled by initUnits.
     */
    ArrayList<String> units = new ArrayList<>();
    ArrayList<String> unitsDisplay = new ArrayList<>();

    /**
     * Does its work only when reminders and tracker are both loaded. With entry types Intensity,
     * Minutes and Steps, units gets two entries and the picker is wired. With only Intensity and
     * Minutes it gets one entry, and the unit row is hidden because there is nothing to choose.
     */
    private void initUnits() {
        if (reminderSettings != null && tracker != null) {
            if (tracker.TrackerEntryTypes == null) {
                layoutUnitsText.setVisibility(View.GONE);
                return;
            }
            for (TrackerEntryTypeV3 entryType : tracker.TrackerEntryTypes) {
                if (!entryType.FieldName.equals("Intensity")) {
                    units.add(entryType.FieldName);
                    unitsDisplay.add(entryType.FieldNameDisplay);
                }
            }
            if (units.size() < 2) {
                layoutUnitsText.setVisibility(View.GONE);
                return;
            }

            txtUnitText.setInputType(InputType.TYPE_NULL);
            txtUnitText.setOnClickListener(view -> {
                showUnitDialog();
            });
            txtUnitText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    if(focused) {
                        showUnitDialog();}
                }
            });

        }
    }

    /**
     * Lists the display names and preselects the one that matches the field's text, or none when
     * selectedIndex returns -1. A pick writes the display name both to the field and to
     * smsReminder.relatedUnit; Cancel only closes the dialog.
     */
    private void showUnitDialog() {
        final String[] finalChoices = new String[units.size()];
        final String[] choicesDisplay = new String[units.size()];
        int counter = 0;
        for (String choice : unitsDisplay) {
            choicesDisplay[counter] = choice;
            finalChoices[counter] = choice;
            counter++;
        }

        final String[] finalChoicesCopy = finalChoices.clone();

        AlertDialog.Builder builder = new AlertDialog.Builder(txtUnitText.getContext());
        builder.setTitle(getString(R.string.reminders_screen_unit));
        builder.setSingleChoiceItems(choicesDisplay, selectedIndex(finalChoicesCopy, txtUnitText.getText().toString()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                txtUnitText.setText(choicesDisplay[which]);
                reminderSettings.smsReminder.relatedUnit = choicesDisplay[which];
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    /**
     * Index 0 pairs the push controls with notificationReminder, and index 1 pairs the text
     * controls with smsReminder. A missing Intensity entry type, or one with a single option,
     * hides the row. Otherwise the field shows the first option until displayDefaultIntensity
     * replaces it with the saved choice.
     */
    private void initIntensity() {
        if (reminderSettings != null && tracker != null) {
            TrackerEntryTypeV3 entryType = getEntryTypeByName("Intensity");

            TextInputLayout[] intensity1 = {txtIntensityLayoutPush, txtIntensityLayoutText};
            TextInputEditText[] intensity2 = {txtIntensityPush, txtIntensityText};
            Reminder[] intensity3 = {reminderSettings.notificationReminder, reminderSettings.smsReminder};

            for (int i = 0; i <= 1; i++) {
                TextInputLayout txtFitnessLayout = intensity1[i];
                TextInputEditText txtFitness = intensity2[i];
                Reminder reminder = intensity3[i];

                if (entryType == null || entryType.Options.size() == 1) {
                    txtFitnessLayout.setVisibility(View.GONE);
                } else {
                    txtFitness.setInputType(InputType.TYPE_NULL);
                    txtFitness.setText(entryType.Options.get(0).OptionName);
                }
                txtFitness.setOnClickListener(view -> {
                    showIntensityDialog(txtFitness, entryType, txtFitness.getText().toString(), reminder);
                });
                txtFitness.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean focused) {
                        if(focused) {
                            showIntensityDialog(txtFitness, entryType, txtFitness.getText().toString(), reminder);}
                    }
                });

                displayDefaultIntensity(txtFitness, reminder);

            }
        }
    }

    /**
     * Maps a saved option value back to its option name. With options named Light and Hard, valued
     * light and hard, a saved "hard" gives index 1 and the field shows Hard. A value shorter than
     * two characters, a null tracker, a missing Intensity type or an unmatched value leaves the
     * field untouched.
     */
    public void displayDefaultIntensity(TextInputEditText txtFitness, Reminder reminder) {
        if (reminder.defaultIntensity != null && reminder.defaultIntensity.length() > 1 && tracker != null) {
            TrackerEntryTypeV3 entryType = getEntryTypeByName("Intensity");
            if (entryType == null) {
                return;
            }

            final String[] finalChoices = new String[entryType.Options.size()];
            final String[] choicesValue = new String[entryType.Options.size()];
            int counter = 0;
            for (OptionV3 option : entryType.Options) {
                finalChoices[counter] = option.OptionName;
                choicesValue[counter] = option.OptionValue;
                counter++;
            }
            final String[] choicesValueCopy = choicesValue.clone();

            int index = selectedIndex(choicesValueCopy, reminder.defaultIntensity);
            if (index != -1) {
                txtFitness.setText(finalChoices[index]);
            }
        }
    }

    /**
     * Preselects the option whose name equals the field's current text. A pick shows the option
     * name but stores the option value in reminder.defaultIntensity, so the displayed and stored
     * forms differ.
     */
    private void showIntensityDialog(TextInputEditText txtFitness, TrackerEntryTypeV3 entryType, String previousChoice, Reminder reminder) {

        final String[] finalChoices = new String[entryType.Options.size()];
        final String[] choicesValue = new String[entryType.Options.size()];
        int counter = 0;
        for (OptionV3 option : entryType.Options) {
            finalChoices[counter] = option.OptionName;
            choicesValue[counter] = option.OptionValue;
            counter++;
        }

        final String[] choicesValueCopy = choicesValue.clone();

        AlertDialog.Builder builder = new AlertDialog.Builder(txtFitness.getContext());
        builder.setTitle(getString(R.string.reminders_screen_default_intensity));
        builder.setSingleChoiceItems(finalChoices, selectedIndex(finalChoices, txtFitness.getText().toString()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                txtFitness.setText(finalChoices[which]);
                reminder.defaultIntensity = choicesValue[which];
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Returns the first entry type whose FieldName equals name, or null when there is no match or
     * no entry types. tracker must be non-null here.
     */
    protected TrackerEntryTypeV3 getEntryTypeByName(String name) {
        if (tracker.TrackerEntryTypes == null) {
            return null;
        }
        for (TrackerEntryTypeV3 entryType : tracker.TrackerEntryTypes) {
            if (entryType.FieldName.equals(name)) {
                return entryType;
            }
        }
        return null;
    }

    /**
     * Linear, case-sensitive exact match. -1 means no match, which a single-choice AlertDialog
     * list takes as no item checked.
     */
    private static int selectedIndex(String[] finalChoices, String choiceMade) {
        for (int counter = 0; counter < finalChoices.length; counter++) {
            if (finalChoices[counter].equals(choiceMade)) {
                return counter;
            }
        }
        return -1;
    }

    /**
     * The flag arrays and chip arrays are both ordered Sunday first, so index i of each lines up.
     * Set days take the brand color and the others turn gray.
     */
    private void displayDays() {
        boolean pushDays[] = new boolean[7];
        pushDays[0] = reminderSettings.notificationReminder.days.sunday;
        pushDays[1] = reminderSettings.notificationReminder.days.monday;
        pushDays[2] = reminderSettings.notificationReminder.days.tuesday;
        pushDays[3] = reminderSettings.notificationReminder.days.wednesday;
        pushDays[4] = reminderSettings.notificationReminder.days.thursday;
        pushDays[5] = reminderSettings.notificationReminder.days.friday;
        pushDays[6] = reminderSettings.notificationReminder.days.saturday;

        TextView[] daysPush = new TextView[]{txtSundayPush, txtMondayPush, txtTuesdayPush, txtWednesdayPush, txtThursdayPush, txtFridayPush, txtSaturdayPush};

        for (int i = 0; i <= 6; i++) {
            if (pushDays[i]) {
                daysPush[i].setBackgroundColor(BrandHelper.getBrandColor());
            } else {
                daysPush[i].setBackgroundColor(Color.GRAY);
            }
        }

        boolean textDays[] = new boolean[7];
        textDays[0] = reminderSettings.smsReminder.days.sunday;
        textDays[1] = reminderSettings.smsReminder.days.monday;
        textDays[2] = reminderSettings.smsReminder.days.tuesday;
        textDays[3] = reminderSettings.smsReminder.days.wednesday;
        textDays[4] = reminderSettings.smsReminder.days.thursday;
        textDays[5] = reminderSettings.smsReminder.days.friday;
        textDays[6] = reminderSettings.smsReminder.days.saturday;

        TextView[] days1 = new TextView[]{txtSundayText, txtMondayText, txtTuesdayText, txtWednesdayText, txtThursdayText, txtFridayText, txtSaturdayText};

        for (int i = 0; i <= 6; i++) {
            if (textDays[i]) {
                days1[i].setBackgroundColor(BrandHelper.getBrandColor());
            } else {
                days1[i].setBackgroundColor(Color.GRAY);
            }
        }
    }

    /**
     * Shows 12-hour clock text; for example, hour 17 and minute 30 become 5:30 PM. The AM/PM
     * marker follows the default locale.
     */
    private void displayTime(EditText txtTimePicker, int hour, int minutes) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("h:mm a");
        txtTimePicker.setText(LocalTime.of(hour, minutes).format(formatter));
    }

    /**
     * Opens the picker on the chosen reminder's current time, in 12-hour mode, and remembers which
     * reminder the result belongs to.
     */
    private void launchTimePicker(TimePickerTargetV3 target) {
        int hour = (target == TimePickerTargetV3.push) ? hourPush : hourText;
        int minute = (target == TimePickerTargetV3.push) ? minutesPush : minutesText;
        timePickerTarget = target;
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                hour,
                minute,
                false
        );
        // Hour step 1, minute step 30 and second step 60, so only on-the-hour and half-past times
        // can be picked.
        tpd.setTimeInterval(1, 30, 60);
        tpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Writes the pick into both the int fields and the reminder's HH:mm string; for example, 17
     * and 30 store "17:30" and show 5:30 PM. A result that arrives with target none changes
     * nothing.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
        if (timePickerTarget == TimePickerTargetV3.push) {
            hourPush = hour;
            minutesPush = minute;
            reminderSettings.notificationReminder.time = LocalTime.of(hour, minute).format(formatter);
            displayTime(txtTimePickerPush, hourPush, minutesPush);
        }

        if (timePickerTarget == TimePickerTargetV3.textReminder) {
            hourText = hour;
            minutesText = minute;
            reminderSettings.smsReminder.time = LocalTime.of(hour, minute).format(formatter);
            displayTime(txtTimePickerText, hourText, minutesText);

        }

        timePickerTarget = TimePickerTargetV3.none;

    }

    /**
     * Back never closes the screen directly; saveOnExit finishes the activity after any needed
     * save completes.
     */
    @Override
    public void onBackPressed() {
        saveOnExit();
    }


    /**
     * Every menu item, including the app bar back arrow, saves and exits, and the event is always
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        saveOnExit();
        return true;
    }

    /**
     * Posts reminderSettings only when it differs from the loaded copy, finishing after the call
     * succeeds or fails. Unchanged settings finish at once, and any exception is logged before
     * finishing.
     */
    private void saveOnExit() {

        try{
            if (exiting) {
                finish();
                return;
            }
            exiting = true;

            if (dirty(reminderSettings, reminderSettingsCopy)) {
                Call<Object> call = service.setChallengeReminders(challenge.challengeId, reminderSettings);
                RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        finish();
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        finish();
                    }
                });
            } else {
                finish();
            }
        }catch(Exception ex){
            Timber.d("Error on exit: " + ex.getMessage());
            finish();
        }
    }

    /**
     * Missing data counts as unchanged: if either object or either notificationReminder is null,
     * this returns false and nothing is posted. Otherwise, a change in either reminder marks the
     * whole set dirty.
     */
    private boolean dirty(ReminderData rdCopy, ReminderData rd) {
        if (rd == null || rdCopy == null || rd.notificationReminder == null || rdCopy.notificationReminder == null) {
            return false;
        }
        return dirty(rd.notificationReminder, rdCopy.notificationReminder) || dirty(rd.smsReminder, rdCopy.smsReminder);
    }

    /**
     * Compares the days first, then the switch flag, time, unit and default intensity, each field
     * with !=.
     */
    private boolean dirty(Reminder reminder, Reminder reminderCopy) {
        if (dirty(reminder.days, reminderCopy.days)) {
            return true;
        }
        return (reminder.isEnabled != reminderCopy.isEnabled || reminder.time != reminderCopy.time ||
                reminder.relatedUnit != reminderCopy.relatedUnit || reminder.defaultIntensity != reminderCopy.defaultIntensity);

    }


    /**
     * An exception here, such as one from a null Days, is logged and counts as unchanged.
     */
    private boolean dirty(Days days, Days daysCopy) {
        try {
            return (days.sunday != daysCopy.sunday || days.monday != daysCopy.monday || days.tuesday != daysCopy.tuesday || days.wednesday != daysCopy.wednesday ||
                    days.thursday != daysCopy.thursday || days.friday != daysCopy.friday || days.saturday != daysCopy.saturday);
        } catch (Exception ex) {
            Timber.d("Error in dirty: " + ex.getMessage());
        }
        return false;
    }

    ReminderData reminderSettingsCopy;


    /**
     * none means no time picker is open or the last result has already been handled.
     */
    public enum TimePickerTargetV3 {
        none,
        push,
        textReminder;
    }

    /**
     * Test notification date with a one-based month. It stays 0 until renderScreen sets today's
     * date.
     */
    private int notificationYear = 0;
    private int notificationMonth = 0;
    private int notificationDay = 0;


    /**
     * Shows the date as yyyy-MM-dd, built at midnight in the device's zone.
     */
    private void displayTestNotificationDate() {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        ZonedDateTime date = ZonedDateTime.of(notificationYear, notificationMonth, notificationDay, 0, 0, 0, 0, ZoneId.systemDefault());
        txtNotificationDatePicker.setText(date.format(formatter));
    }

    /**
     * DatePickerFragment takes a zero-based month, so a stored month of 3 is passed as 2. Its
     * result comes back through onDateSet.
     */
    private void launchTestNotificationDatePicker() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.listener = this;
        datePickerFragment.year = notificationYear;
        datePickerFragment.month = notificationMonth - 1;
        datePickerFragment.day = notificationDay;
        datePickerFragment.show(getSupportFragmentManager(), "timePicker");
    }


    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        notificationYear = year;
        // The picker reports zero-based months
        notificationMonth = month + 1;
        notificationDay = day;
        displayTestNotificationDate();
    }


    /**
     * Does a one-shot read of the tracker stubs to find the display name of the challenge's first
     * tracker, then posts a test reminder for the chosen date in MM/dd/yyyy form. The response and
     * any failure are ignored.
     */
    private void issueNotification2() {
        trackerStubPresenter.getValue().getTrackerStubs().observe(this, new Observer<List<TrackerStub>>() {
            @Override
            public void onChanged(List<TrackerStub> trackerStubs) {
                trackerStubPresenter.getValue().getTrackerStubs().removeObserver(this);

                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM/dd/yyyy");
                String date = ZonedDateTime.of(notificationYear, notificationMonth, notificationDay,
                        0, 0, 0, 0, ZoneId.systemDefault()).format(formatter);

                String trackerID = "X";
                for (TrackerStub trackerStub : trackerStubs) {
                    // If no stub matches, the name stays X; if several match, the last one wins.
                    // challenge.trackerIds must be non-empty here.
                    if (trackerStub.getTrackerId().equals(challenge.trackerIds.get(0))) {
                        trackerID = trackerStub.getTrackerName();
                    }
                }

                FBTestPost post = new FBTestPost("ChallengeTrackingReminder",
                        trackerID + ": Don't forget to track", challenge.challengeId, 50, date, trackerID);

                Call<Object> call = service.testReminder2(post);
                RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                    }
                });
            }
        });
    }

}
