/*
 * Hosts the shared base of a dialog that creates, edits or deletes one dated tracker entry,
 * leaving the value fields and the filling of the entry values to subclasses. A subclass calls
 * initCommon1 to build the dialog, bind its views and unpack the arguments, and then initCommon2
 * to pick a default date and wire the buttons. Save runs onPrepareToSubmit, then a create or
 * update request, while Delete sends a delete request. After a server response, the home and
 * bookmark screens are flagged for refresh, a tracker update event is posted, the dialog closes,
 * and a progress update request follows.
 */
package com.cylarix.cylarix.view1.trackerv4;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.network2.CreateTrackerEntryRequest;
import com.cylarix.cylarix.network2.DeleteTrackerEntryRequest;
import com.cylarix.cylarix.network2.FieldValidations;
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData;
import com.cylarix.cylarix.network2.NewTrackerEntriesResponse;
import com.cylarix.cylarix.network2.ProgressUpdateRequest;
import com.cylarix.cylarix.network2.ProgressUpdateResponse;
import com.cylarix.cylarix.network2.Tracker;
import com.cylarix.cylarix.network2.TrackerEntryValueV2;
import com.cylarix.cylarix.network2.TrackerField;
import com.cylarix.cylarix.network2.UpdateTrackerEntryRequest;
import com.cylarix.cylarix.util.DateFormat;
import com.cylarix.cylarix.util.DateFormatHelper2;
import com.cylarix.cylarix.util.DateLocationInApp;
import com.cylarix.cylarix.util2.DateUtil2;
import com.cylarix.cylarix.util2.ValidationHelper;
import com.cylarix.cylarix.util2.ValidationResult;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;
import com.cylarix.cylarix.view1.ButtonHelper;
import com.cylarix.cylarix.view1.DatePickerFragment;
import com.cylarix.cylarix.view1.RateDialog2;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper;
import com.cylarix.cylarix.view4.bookmarks.BookmarksRefreshHelper;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public abstract class TrackerEntryDetailBaseDialogV4 extends BaseCylarixDialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Argument keys read by initCommon1, where each value is loaded only if its key is present, so
     * an absent key leaves the matching field null.
     */
    public static final String EXTRA_PROGRAM = "EXTRA_PROGRAM";
    public static final String EXTRA_TRACKER_ENTRY = "EXTRA_TRACKER_ENTRY";
    public static final String EXTRA_TRACKER = "EXTRA_TRACKER";
    public static final String EXTRA_CHALLENGE_START_DATE = "EXTRA_CHALLENGE_START_DATE";
    public static final String EXTRA_CHALLENGE_LAST_ENTRY = "EXTRA_CHALLENGE_LAST_ENTRY";
    public static final String EXTRA_CHALLENGE_ID = "EXTRA_CHALLENGE_ID";
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    public static final String EXTRA_ENTITY_ID = "EXTRA_ENTITY_ID";


    /**
     * Bound by ButterKnife inside initCommon1, so these views are null until that call and
     * initCommon2 must come after it.
     */
    @BindView(R.id.txtDatePicker)
    TextInputEditText txtDatePicker;
    @BindView(R.id.txtAnswerWrapperDatePicker)
    TextInputLayout txtAnswerWrapperDatePicker;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.btnDelete)
    Button btnDelete;

    /**
     * Taken from the "EntryDate" argument and shown verbatim, not reformatted, and only when a
     * challenge start date is also present.
     */
    protected String reminderEntryDate = null;

    V3Program program;
    GetTrackerEntriesResponseData trackerEntry;
    Tracker tracker;
    String userID;
    String entityID;
    String challengeID;
    String lastEntry;
    String challengeStartDate;

    /**
     * Formats the date shown in txtDatePicker, and the same pattern is used to parse that text
     * back in launchDatePicker and onClickSaveNewEntry, so any text put in the field must match
     * it.
     */
    DateTimeFormatter dateTimeFormatterOut = DateTimeFormatter.ofPattern(DateFormat.StandardDisplay.getFormatString());

    /**
     * Values sent in both the create and the update request, and expected to be filled by
     * onPrepareToSubmit just before either is built.
     */
    ArrayList<TrackerEntryValueV2> trackerEntryValuesV2 = new ArrayList<>();
    /**
     * True when no tracker entry was passed, which switches the dialog to creation mode, and it
     * stays false when the dialog has no arguments at all.
     */
    boolean newEntry = false;

    /**
     * Hook run by onClickSave before the request is sent.
     */
    abstract void onPrepareToSubmit();

    /**
     * Builds a centred dialog from the given layout that closes on an outside tap, binds views to
     * its decor view, and copies the arguments into fields, deriving newEntry from whether an
     * existing entry was passed.
     */
    public void initCommon1(int layout) {
        mDialog = new Dialog(getActivity(), R.style.CylaRixDialogBase);
        mDialog.setContentView(layout);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        ButterKnife.bind(this, mDialog.getWindow().getDecorView());

        if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_PROGRAM)) {
                program = (V3Program) Parcels.unwrap(getArguments().getParcelable(EXTRA_PROGRAM));
            }
            if (getArguments().containsKey(EXTRA_TRACKER_ENTRY)) {
                trackerEntry = (GetTrackerEntriesResponseData) Parcels.unwrap(getArguments().getParcelable(EXTRA_TRACKER_ENTRY));
            }
            if (getArguments().containsKey(EXTRA_TRACKER)) {
                tracker = (Tracker) Parcels.unwrap(getArguments().getParcelable(EXTRA_TRACKER));
            }
            if (getArguments().containsKey(EXTRA_CHALLENGE_START_DATE)) {
                challengeStartDate = getArguments().getString(EXTRA_CHALLENGE_START_DATE);
            }
            if (getArguments().containsKey(EXTRA_CHALLENGE_LAST_ENTRY)) {
                lastEntry = getArguments().getString(EXTRA_CHALLENGE_LAST_ENTRY);
            }
            if (getArguments().containsKey(EXTRA_CHALLENGE_ID)) {
                challengeID = getArguments().getString(EXTRA_CHALLENGE_ID);
            }
            if (getArguments().containsKey(EXTRA_USER_ID)) {
                userID = getArguments().getString(EXTRA_USER_ID);
            }
            if (getArguments().containsKey(EXTRA_ENTITY_ID)) {
                entityID = getArguments().getString(EXTRA_ENTITY_ID);
            }
            newEntry = (trackerEntry == null);
        }
        updateWidth();
        //style the 2 buttons on this dialog
        ButtonHelper.styleButton(btnSave, ButtonHelper.ButtonType.Branding, false);
        ButtonHelper.styleButton(btnDelete, ButtonHelper.ButtonType.Delete, true);

        //check if we've been passed an Entry date from the reminder process
        if (getArguments().containsKey("EntryDate")) {
            reminderEntryDate = getArguments().getString("EntryDate");
        }
    }

    /**
     * Picks the date shown for a new entry and makes the date field open the picker, or, for an
     * existing entry, shows its fixed date and enables deletion; both modes route Save to
     * onClickSave.
     */
    public void initCommon2(AuthenticateV3Result authenticateV3Result, CylaRixService api) {
        if (newEntry) {
            // TYPE_NULL keeps the keyboard from editing the text, so the date can only come from
            // the picker, and both click and focus open it because the first tap on an unfocused
            // field may only give it focus.
            txtDatePicker.setInputType(InputType.TYPE_NULL);
            txtDatePicker.setOnClickListener(v -> launchDatePicker());
            txtDatePicker.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) launchDatePicker();
            });
            // With no challenge start, the default is the day after the last entry when that day
            // is already past, else today: a last entry five days ago gives four days ago, while
            // one yesterday gives today.
            if (challengeStartDate == null) {
                if (lastEntry == null) {
                    txtDatePicker.setText(LocalDate.now().format(dateTimeFormatterOut));
                } else {
                    if ((DateUtil2.toDateNonHRA(lastEntry).plusDays(1).isBefore(LocalDate.now()))) {
                        txtDatePicker.setText(DateUtil2.toDateNonHRA(lastEntry).plusDays(1).format(dateTimeFormatterOut));
                    } else {
                        txtDatePicker.setText(LocalDate.now().format(dateTimeFormatterOut));
                    }
                }
            } else {
                //   -   if there is a date set when this dialog is shown based on reminders
                if (reminderEntryDate == null) {
                    // With a start date and no last entry, the challenge start date is the
                    // default.
                    if (lastEntry == null) {
                        txtDatePicker.setText(DateUtil2.toDateNonHRA(challengeStartDate).format(dateTimeFormatterOut));
                    } else {
                        // If the day after the last entry is past, the start date wins when the
                        // last entry lies before it, so the default never precedes the challenge,
                        // and otherwise the day after the last entry is used.
                        final boolean test1 = DateUtil2.toDateNonHRA(lastEntry).plusDays(1).isBefore(LocalDate.now());
                        if (test1) {
                            if (DateUtil2.toDateNonHRA(lastEntry).isBefore(DateUtil2.toDateNonHRA(challengeStartDate))) {
                                txtDatePicker.setText(DateUtil2.toDateNonHRA(challengeStartDate).format(dateTimeFormatterOut));
                            } else {
                                txtDatePicker.setText(DateUtil2.toDateNonHRA(lastEntry).plusDays(1).format(dateTimeFormatterOut));
                            }
                        } else {
                            txtDatePicker.setText(LocalDate.now().format(dateTimeFormatterOut));
                        }
                    }
                } else {
                    txtDatePicker.setText(reminderEntryDate);
                }
            }
            // A new entry has nothing to delete.
            btnDelete.setVisibility(View.GONE);
        } else {
            // An existing entry keeps its date: the field is disabled, and the update request does
            // not send a date.
            txtDatePicker.setText(DateUtil2.toDateNonHRA(trackerEntry.getEntryDate()).format(dateTimeFormatterOut));
            txtDatePicker.setEnabled(false);
            btnDelete.setOnClickListener(view -> deleteEntry(authenticateV3Result, api));
        }
        txtAnswerWrapperDatePicker.setHint(getString(R.string.view_tracker_date));
        btnSave.setOnClickListener(v -> onClickSave(api));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Drops the dialog reference so a later show builds a fresh one, then asks the VM to collect
     * garbage.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mDialog = null;
        System.gc();
    }

    /**
     * Opens a picker preset to the field's date and limited to now at the top and, at the bottom,
     * the challenge start or three years ago.
     */
    public void launchDatePicker() {
        DatePickerFragment f = new DatePickerFragment();
        f.listener = this;
        f.maxDate = (new Date()).getTime();
        try {
            // The minimum is turned into epoch milliseconds of local midnight by formatting and
            // reparsing it with SimpleDateFormat, and any failure leaves the picker's own default
            // minimum in place.
            LocalDate minDate = (challengeStartDate == null) ? LocalDate.now().minusYears(3) : DateUtil2.toDateNonHRA(challengeStartDate);
            LocalDateTime localDateTime = minDate.atStartOfDay();
            SimpleDateFormat sdf = new SimpleDateFormat("d-MMM-yyyy");
            Date d1 = sdf.parse(localDateTime.format(DateTimeFormatter.ofPattern("d-MMM-yyyy")));
            f.minDate = d1.getTime();
        } catch (Exception ignored) {
        }
        String date = txtDatePicker.getText().toString();
        // An empty field leaves the picker at its own default day, and non-empty text has to parse
        // with dateTimeFormatterOut.
        if (date.length() != 0) {
            LocalDate ld = LocalDate.parse(date, dateTimeFormatterOut);
            f.year = ld.getYear();
            // The picker counts months from 0, so the sixth month is passed as 5.
            f.month = ld.getMonthValue() - 1;
            f.day = ld.getDayOfMonth();
        }
        f.show(getActivity().getSupportFragmentManager(), "timePicker");
    }

    /**
     * Rejects a future day or one before the challenge start by clearing the field and showing an
     * error snackbar; an accepted day is built into a month-day-year string, for picker month 2
     * and day 5 that is "3-5-" plus the year, and formatted by the helper for display.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker reports a 0-based month
        month = month + 1;

        //check if this is a future date.
        LocalDate date1 = LocalDate.of(year, month, day);
        LocalDate now = LocalDate.now();
        if (date1.isAfter(now)) {
            txtDatePicker.setText("");
            Snackbar.make(btnDelete, getString(R.string.view_tracker_error1), Snackbar.LENGTH_LONG).show();
            ButtonHelper.styleButton(btnSave, ButtonHelper.ButtonType.Branding, false);
        } else if ((challengeStartDate != null) && date1.isBefore(DateUtil2.toDateNonHRA(challengeStartDate))) {
            //the date lies before the challenge start
            txtDatePicker.setText("");
            Snackbar.make(btnDelete, getString(R.string.view_tracker_error2), Snackbar.LENGTH_LONG).show();
            ButtonHelper.styleButton(btnSave, ButtonHelper.ButtonType.Branding, false);
        } else {
            txtDatePicker.setText("");
            String theDate = month + "-" + day + "-" + year;
            String date = DateFormatHelper2.Companion.format(DateLocationInApp.JoinChallenge_ChallengeDate, theDate);
            txtDatePicker.setText(date);
        }
    }

    /**
     * Asks the server to recalculate progress for this challenge, entity and user, ignoring the
     * success response and only showing a timeout or general error on failure; a null program
     * throws inside the try and is only logged.
     */
    protected void updateProgress(CylaRixService api) {
        try {
            ProgressUpdateRequest request = new ProgressUpdateRequest(challengeID, entityID, userID, program.programSubType);
            Call<ProgressUpdateResponse> call = api.updateProgress(request);
            RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<ProgressUpdateResponse>(call) {
                @Override
                public void onResponse(Call<ProgressUpdateResponse> call, Response<ProgressUpdateResponse> response) {
                }

                @Override
                public void onFailure(Call<ProgressUpdateResponse> call, Throwable t) {
                    try {
                        if (t instanceof SocketTimeoutException) {
                            Snackbar.make(btnDelete, getString(R.string.general_server_timeout), Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(btnDelete, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Timber.d("Unexpected error:" + ex.getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            Timber.d("Unexpected error:" + ex.getMessage());
        }
    }

    /**
     * Set only by the delete failure path, so a repeated failure callback does not post the
     * refresh a second time.
     */
    private boolean isDismissed = false;

    /**
     * Deletes the entry by its id as a user entry, and every server response, with or without a
     * body, is handled the same way: close, flag home and bookmarks for refresh, post the tracker
     * update event, then request a progress update.
     */
    private void deleteEntry(AuthenticateV3Result authenticateV3Result, CylaRixService api) {
        try {
            Call<Object> call = api.deleteTrackerEntry(trackerEntry.getId(), new DeleteTrackerEntryRequest("UserEntry"));
            RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    try {
                        if (response.body() == null) {
                            TrackerEntryDetailBaseDialogV4.this.dismiss();
                            HomeRefreshHelper.INSTANCE.setIsDirty();
                            BookmarksRefreshHelper instance = BookmarksRefreshHelper.INSTANCE;
                            instance.setRefreshNeeded(true);
                            EventBus.getDefault().post(new BasicEvent(EventType.EVENT_UPDATE_TRACKERS));
                        } else {
                            TrackerEntryDetailBaseDialogV4.this.dismiss();
                            HomeRefreshHelper.INSTANCE.setIsDirty();
                            BookmarksRefreshHelper instance = BookmarksRefreshHelper.INSTANCE;
                            instance.setRefreshNeeded(true);
                            EventBus.getDefault().post(new BasicEvent(EventType.EVENT_UPDATE_TRACKERS));
                        }
                        updateProgress(api);
                    } catch (Exception ex) {
                        Timber.d("Unexpected error:" + ex.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // A failed delete also closes the dialog and triggers the refresh, but runs no
                    // progress update.
                    try {
                        TrackerEntryDetailBaseDialogV4.this.dismiss();

                        if (!isDismissed) {
                            HomeRefreshHelper.INSTANCE.setIsDirty();
                            BookmarksRefreshHelper instance = BookmarksRefreshHelper.INSTANCE;
                            instance.setRefreshNeeded(true);
                            EventBus.getDefault().post(new BasicEvent(EventType.EVENT_UPDATE_TRACKERS));
                        }
                        isDismissed = true;
                    } catch (Exception ex) {
                        Timber.d("Unexpected error:" + ex.getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            Timber.d("Unexpected error:" + ex.getMessage());
        }
    }

    /**
     * Restyles Save with false while the request is in flight, and the response and failure
     * callbacks restyle it with true.
     */
    protected void onClickSave(CylaRixService api) {
        try {
            ButtonHelper.styleButton(btnSave, ButtonHelper.ButtonType.Branding, false);

            //implemented by subclasses to prepare the array of entries
            onPrepareToSubmit();
            if (newEntry) {
                onClickSaveNewEntry(api);
            } else {
                onClickSaveExistingEntry(api);
            }
        } catch (Exception ex) {
            Timber.d("Unexpected error:" + ex.getMessage());
        }
    }

    /**
     * Parses the displayed date back with the display pattern and sends it in ISO order, year,
     * then zero-padded month and day, together with the tracker id and the prepared values.
     */
    protected void onClickSaveNewEntry(CylaRixService api) {
        try {
            DateTimeFormatter dateTimeFormatterIn = DateTimeFormatter.ofPattern(DateFormat.StandardDisplay.getFormatString());
            LocalDate ld = LocalDate.parse(txtDatePicker.getText().toString(), dateTimeFormatterIn);
            String entryDate1 = ld.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));

            Call<NewTrackerEntriesResponse> call = api.createTrackerEntry(new CreateTrackerEntryRequest(entryDate1, "UserEntry", tracker.getData().getTrackerId(), trackerEntryValuesV2));
            RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<NewTrackerEntriesResponse>(call) {
                @Override
                public void onResponse(Call<NewTrackerEntriesResponse> call, Response<NewTrackerEntriesResponse> response) {
                    try {
                        ButtonHelper.styleButton(btnSave, ButtonHelper.ButtonType.Branding, true);
                        // A response with no body counts as an error: the dialog stays open and
                        // nothing is refreshed, though the progress update still runs.
                        if (response.body() == null) {
                            Snackbar.make(btnDelete, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                        } else {
                            String str = getString(R.string.view_tracker_value_updated);
                            Snackbar snackbar = Snackbar.make(btnDelete, str, Snackbar.LENGTH_LONG);

                            // The success snackbar is shown before the refresh flags and the
                            // event, then the dialog closes and the rating check runs against the
                            // host activity.
                            displaySnackBarWithBottomMargin(snackbar, 20);
                            HomeRefreshHelper.INSTANCE.setIsDirty();
                            BookmarksRefreshHelper instance = BookmarksRefreshHelper.INSTANCE;
                            instance.setRefreshNeeded(true);
                            EventBus.getDefault().post(new BasicEvent(EventType.EVENT_UPDATE_TRACKERS));
                            TrackerEntryDetailBaseDialogV4.this.dismiss();

                            RateDialog2.check(TrackerEntryDetailBaseDialogV4.this.getActivity(),api);
                        }
                        updateProgress(api);
                    } catch (Exception ex) {
                        Timber.d("Unexpected error:" + ex.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<NewTrackerEntriesResponse> call, Throwable t) {
                    try {
                        // A timeout gets its own message, every other failure the general one, and
                        // Save is restyled so the user can retry.
                        if (t instanceof SocketTimeoutException) {
                            Snackbar.make(btnDelete, getString(R.string.general_server_timeout), Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(btnDelete, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                        }
                        ButtonHelper.styleButton(btnSave, ButtonHelper.ButtonType.Branding, true);
                    } catch (Exception ex) {
                        Timber.d("Unexpected error:" + ex.getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            Timber.d("Unexpected error:" + ex.getMessage());
        }
    }

    /**
     * Updates the existing entry by its id under the tracker's id with the prepared values,
     * following the same success, empty-body and failure handling as creation.
     */
    protected void onClickSaveExistingEntry(CylaRixService api) {
        try {
            UpdateTrackerEntryRequest req = new UpdateTrackerEntryRequest(trackerEntry.getId(), "UserEntry", trackerEntryValuesV2);
            Call<NewTrackerEntriesResponse> call = api.updateTrackerEntry(tracker.getData().getTrackerId(), req);
            RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<NewTrackerEntriesResponse>(call) {
                @Override
                public void onResponse(Call<NewTrackerEntriesResponse> call, Response<NewTrackerEntriesResponse> response) {
                    try {
                        ButtonHelper.styleButton(btnSave, ButtonHelper.ButtonType.Branding, true);
                        if (response.body() == null) {
                            Snackbar.make(btnDelete, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                        } else {
                            String str = getString(R.string.view_tracker_value_updated);
                            Snackbar snackbar = Snackbar.make(btnDelete, str, Snackbar.LENGTH_LONG);

                            displaySnackBarWithBottomMargin(snackbar, 20);
                            HomeRefreshHelper.INSTANCE.setIsDirty();
                            BookmarksRefreshHelper instance = BookmarksRefreshHelper.INSTANCE;
                            instance.setRefreshNeeded(true);
                            //pass a new instance of the basic event we are going to put into the queue
                            EventBus.getDefault().post(new BasicEvent(EventType.EVENT_UPDATE_TRACKERS));
                            TrackerEntryDetailBaseDialogV4.this.dismiss();
                            RateDialog2.check(TrackerEntryDetailBaseDialogV4.this.getActivity(),api);
                        }
                        updateProgress(api);
                    } catch (Exception ex) {
                        Timber.d("Unexpected error:" + ex.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<NewTrackerEntriesResponse> call, Throwable t) {
                    try {
                        if (t instanceof SocketTimeoutException) {
                            Snackbar.make(btnDelete, getString(R.string.general_server_timeout), Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(btnDelete, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                        }
                        ButtonHelper.styleButton(btnSave, ButtonHelper.ButtonType.Branding, true);
                    } catch (Exception ex) {
                        Timber.d("Unexpected error:" + ex.getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            Timber.d("Unexpected error:" + ex.getMessage());
        }
    }

    /**
     * Widens the snackbar's side insets by the given dp on the left and right, leaving top and
     * bottom unchanged, then shows it: 20 dp on a screen with density 2.0 adds 40 px to each side.
     */
    public void displaySnackBarWithBottomMargin(Snackbar snackbar, int margin) {
        try {
            View snackbarView = snackbar.getView();
            // The cast assumes the snackbar sits in a FrameLayout, and if it does not, the
            // exception is caught, logged, and the snackbar is never shown.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();

            // Converting the margin in dp to pixels to support all devices
            int marginInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics());

            params.setMargins(
                    params.leftMargin + marginInPixel,
                    params.topMargin,
                    params.rightMargin + marginInPixel,
                    params.bottomMargin
            );
            snackbarView.setLayoutParams(params);
            snackbar.show();

        } catch (Exception ex) {
            Timber.d("Tracker UI Problem: INVESTIGATE!!!!!");
        }
    }

    /**
     * Checks the text against the given rules via ValidationHelper and puts the first failure
     * message on the wrapper, returning false then and true otherwise.
     */
    protected boolean validateField(TextView textView, TextInputLayout txtAnswerWrapper, ArrayList<FieldValidations> arr) {
        String stringValue = textView.getText().toString();
        //validation only runs for trackers with exactly one field; missing fields pass
        if (tracker.getData().getTrackerFields() != null) {
            if (tracker.getData().getTrackerFields().size() == 1) {
                ValidationHelper instance = ValidationHelper.INSTANCE;
                ValidationResult validationResult = instance.validate(stringValue, arr);
                if (!validationResult.getPassed()) {
                    txtAnswerWrapper.setError(validationResult.getErrorMessage());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the first tracker field whose name equals the given one exactly, or null if none
     * does.
     */
    protected TrackerField getEntryTypeByName(String name) {
        for (TrackerField entryType : tracker.getData().getTrackerFields()) {
            if (entryType.getFieldName().equals(name)) {
                return entryType;
            }
        }
        return null;
    }

    /**
     * Rounds a number string to one decimal place in the default locale and drops a trailing zero
     * decimal: "3.14" gives "3.1", "2.96" gives "3.0" and then "3", and text that does not parse
     * gives an empty string.
     */
    public static String getSingleDigitFloat(String floatText) {
        try {
            String temp = String.format("%.1f", Float.parseFloat(floatText));
            if (temp.substring(temp.length() - 1).equals("0")) {
                return temp.substring(0, temp.length() - 2);
            }
            return temp;
        } catch (Exception ex) {
            return "";
        }
    }
}
