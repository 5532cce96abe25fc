/*
 * Sets up the one action button on a program detail screen from a V3Program's type, status and
 * action, then sends clicks into one of several flows: joining, opening courses, tracker entry,
 * event registration or HRA. initialize must run first, because it stores the program, button,
 * activity, service, user id and entity id in fields that later callbacks read. Setup checks in
 * order: outcome-type programs, web-only programs, not-yet-joined programs, met alternative
 * requirements, self-reported outcomes and Submit. It then switches on the action. Results from
 * the tracker picker and the HRA helper come back into this same object through its listener
 * methods.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.application.CylaRixApplication;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry;
import com.cylarix.cylarix.network1.university.Course;
import com.cylarix.cylarix.network1.university.CourseChallenge;
import com.cylarix.cylarix.network1.university.UniversityAll;
import com.cylarix.cylarix.network1.v3Challenges.Action;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.network2.TrackerStub;
import com.cylarix.cylarix.repositories.programs.StubProgram;
import com.cylarix.cylarix.repositories.trackerStubs.TrackerStubPresenter;
import com.cylarix.cylarix.view1.BaseCylarixActivityNoActionBar;
import com.cylarix.cylarix.view1.hraV3.HraV3Activity;
import com.cylarix.cylarix.view1.hraV3.HraV3Helper2;
import com.cylarix.cylarix.view1.hraV3.results.HraResultActivityV3;
import com.cylarix.cylarix.view1.program.ProgramDetailActivity;
import com.cylarix.cylarix.view1.program.events.EventHelperV3;
import com.cylarix.cylarix.view1.program.peer.JoinPeerToPeerDialog;
import com.cylarix.cylarix.view1.program.trackerv3.TrackerStubAdapterV3;
import com.cylarix.cylarix.view1.trackerv3.TrackerPickerDialogV3;
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryListViewFitnessV4;
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryListViewStandardV4;
import com.cylarix.cylarix.view1.university.CourseActivity;
import com.cylarix.cylarix.view3.hra.HraV3PasswordCheckDialog;
import com.cylarix.cylarix.view4.university.UniversityScreenFromChallengeActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;
import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements both listener interfaces so that the tracker picker dialog and the HRA helper report
 * back here, using the fields stored by initialize.
 */
public class ActionButtonHelperV3 implements TrackerStubAdapterV3.ActivityPickerListener, HraV3Helper2.Listener {

    private V3Program program;
    private Button button;
    private ProgramDetailActivity activity;
    private CylaRixService service;
    private String userId;
    private String entityId;

    public ActionButtonHelperV3() {
    }

    /**
     * Injected lazily through Koin, so the presenter is only resolved on the first getValue call,
     * which happens in trackSingleTracker.
     */
    public Lazy<TrackerStubPresenter> trackerStubPresenter = KoinJavaComponent.inject(TrackerStubPresenter.class);

    /**
     * Shows the button first and stores every field before any early return, so each branch only
     * has to hide or relabel it. Click handlers, ChooseTracker and display all rely on the stored
     * fields.
     */
    public void initialize(V3Program program, Button button, ProgramDetailActivity activity, CylaRixService service, StubProgram stubProgram, String userId, String entityId) {
        try {
            button.setVisibility(View.VISIBLE);
            this.userId = userId;
            this.entityId = entityId;
            this.program = program;
            this.button = button;
            this.activity = activity;
            this.service = service;

            // Outcome-type challenges never get an action button, whatever their status or action.
            if (program.getTypeEnum() == V3Program.TypeEnum.Challenge_Outcomes) {
                button.setVisibility(View.GONE);
                return;
            }

            if (program.isWebOnly()) {
                button.setVisibility(View.GONE);
                return;
            }

            // A program the user has not joined always gets the join flow, before its action is
            // looked at.
            if (program.getStatus() == V3Program.StatusEnum.Available) {//join programs
                initializeAvailable(button, activity.getSupportFragmentManager(), userId);
                return;
            }


            // Compared case-insensitively with the localized string. If program.action is null,
            // the resulting exception is caught below and the button is hidden.
            if (program.action.message != null && program.action.message.equalsIgnoreCase(activity.getResources().getString(R.string.alternative_challenge_requirements_met))) {
                button.setVisibility(View.GONE);
                return;
            }

            // A self-reported outcome shows the button only while the program has started and has
            // not ended. In that window it goes through track, which opens the quick-track modal
            // when a stub program is present.
            if (program.action.getAction() == Action.ActionEnum.SelfReportOutcome) {
                if (!program.hasStarted() || program.getProgramDateStatus() == V3Program.ProgramDateStatusEnum.Ended) {
                    button.setVisibility(View.GONE);
                } else {
                    button.setVisibility(View.VISIBLE);
                    track(program, button, activity, stubProgram);
                }
                return;
            }

            // Submit keeps the button visible with the server-supplied text and returns before the
            // switch, so no click listener is attached here.
            if (program.action.getAction() == Action.ActionEnum.Submit) {
                button.setText(program.action.text);
                return;
            }
            // Each action either hides the button or hands it to a helper that sets its label and
            // click behaviour.
            switch (program.action.getAction()) {
                case None: {
                    button.setVisibility(View.GONE);
                    break;
                }
                case SelfReportOutcome: {
                    button.setVisibility(View.GONE);
                    break;
                }
                case SelfReportAnswered: {
                    button.setVisibility(View.GONE);
                    break;
                }
                case Learn: {
                    initUniversity(program, button, activity, service);
                    break;
                }
                // Schedule, EventUpdate and EventRegister all use the same registration helper.
                case Schedule:
                case EventUpdate:
                case EventRegister:
                    EventHelperV3.eventRegister(program, button, activity);
                    break;
                case EventUnRegister: {
                    EventHelperV3.eventUnRegister(program, button, activity);
                    break;
                }

                case Track:
                case View: {
                    track(program, button, activity, stubProgram);
                    break;
                }
                case StartHra: {
                    viewHRA(program, button, activity);
                    break;
                }
                case ViewHra: {
                    viewHRA(program, button, activity);
                    break;
                }
                case ViewHealthProfile: {
                    viewHRA(program, button, activity);
                    break;
                }
                case Submit:
                case ViewSubmissions: {
                    button.setVisibility(View.INVISIBLE);
                    break;
                }
                // An invited user gets the join dialog straight away during setup. The button
                // itself is hidden either way.
                case InviteEditor: {
                    if (program.getStatus() == V3Program.StatusEnum.Invited) {
                        JoinPeerToPeerDialog dialog = new JoinPeerToPeerDialog();
                        dialog.setProgram(program);
                        dialog.show(activity.getSupportFragmentManager(), "");
                    }
                    button.setVisibility(View.GONE);
                    break;
                }
                case GroupEditor: {
                    GroupHelperV3.initButtonForGroupEditor(program, button, activity);
                    break;
                }

                // Any action not listed above hides the button.
                default: {
                    button.setVisibility(View.GONE);
                }
            }
        } catch (Exception exception) {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * The label depends on whether the program is an event. JoinChallengeHelper then takes over
     * the click behaviour, using the activity's own fragment manager.
     */
    private void initializeAvailable(Button button, FragmentManager fragmentManager, String userId) {
        button.setVisibility(View.VISIBLE);
        if (program.isEvent()) {
            button.setText(R.string.general_join_event);
        } else {
            button.setText(R.string.general_join_challenge);
        }
        new JoinChallengeHelper(activity, program, service, button, activity.getSupportFragmentManager(), userId).initJoin();
    }

    /**
     * The click listener is attached even before the program starts, but the button is disabled
     * until then, so the course request can only begin once the program is running.
     */
    private void initUniversity(V3Program program, Button button, ProgramDetailActivity activity, CylaRixService service) {
        button.setText(program.action.text);
        button.setOnClickListener(view -> {
            getCourses(program, button, activity, service);
        });
        if (!program.hasStarted()) {
            button.setEnabled(false);
        }
    }


    /**
     * Disables the button while the course request is in flight, which stops repeated taps from
     * sending duplicate requests. It is enabled again on both response and failure. Retries are
     * handled by RetryUtil through the CallbackWithRetry that wraps the same call.
     */
    protected void getCourses(V3Program program, Button button, ProgramDetailActivity activity, CylaRixService service) {
        button.setEnabled(false);
        Call<UniversityAll> call;
        RetryUtil.enqueueWithRetry(call = service.getCoursesAll(),
                new CallbackWithRetry<UniversityAll>(call) {

                    @Override
                    public void onResponse(Call<UniversityAll> call, Response<UniversityAll> response) {

                        try {
                            button.setEnabled(true);
                            if (response.body() != null) {
                                ArrayList<Course> courses = response.body().data.courses;
                                ArrayList<CourseChallenge> challenges = response.body().data.challenges;
                                // Both lists must be present. The challenge is looked up by
                                // program name, and its number of course ids picks the screen. For
                                // example, ["c1"] opens course c1 directly, while ["c1","c2"] or
                                // an empty list opens the multi-course screen. Any exception here
                                // is only logged, and the button has already been re-enabled.
                                if (courses != null && challenges != null) {
                                    CourseChallenge challenge = CourseChallenge.getChallenge(program.name, challenges);
                                    if (challenge.courseIds.size() == 1) {
                                        String s = challenge.courseIds.get(0);
                                        openSingleCourseUniversity(activity, courses, s);
                                    } else {
                                        openMulticourseUniversity(program, activity);
                                    }
                                }
                            }
                        } catch (Exception exception) {
                            Timber.d("Error getting courses: " + exception.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<UniversityAll> call, Throwable t) {
                        button.setEnabled(true);
                    }
                });
    }

    /**
     * Scans every course and starts CourseActivity for each one whose id matches. A missing id
     * opens nothing, and duplicate ids would start more than one activity.
     */
    private void openSingleCourseUniversity(ProgramDetailActivity activity, ArrayList<Course> courses, String s) {
        for (Course course : courses) {
            if (course.courseId.equals(s)) {
                Bundle extras = new Bundle();
                extras.putString("EXTRA_CURRICULUM_ID", course.curriculumId);
                extras.putString("EXTRA_COURSE_ID", course.courseId);
                Intent intent = new Intent(activity, CourseActivity.class);
                intent.putExtras(extras);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * The university screen is given the program name as its target and works out which courses to
     * show from it.
     */
    private void openMulticourseUniversity(V3Program program, ProgramDetailActivity activity) {
        Bundle extras = new Bundle();
        extras.putString("EXTRA_UNIVERSITY_TARGET", program.name);
        Intent intent = new Intent(CylaRixApplication.applicationContext, UniversityScreenFromChallengeActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }


    /**
     * Decides what tapping the button does. A self-reported outcome with a stub program opens the
     * quick-track modal. Without a stub it falls through to the tracker ids, where one id opens
     * that tracker, several ids open a picker, and none hides the button.
     */
    private void track(V3Program program, Button button, ProgramDetailActivity activity, StubProgram stubProgram) {
        if (program.isWebOnly()) {
            button.setVisibility(View.GONE);
            return;
        }

        if (program.action.getAction() == Action.ActionEnum.SelfReportOutcome && stubProgram != null) {
            button.setText(program.action.text);
            button.setOnClickListener(v -> {
                activity.openQuickTrackModal(stubProgram);
            });
            return;
        }

        if (program.trackerIds.size() > 0) {
            button.setText(program.action.text);

            if (program.trackerIds.size() == 1) {
                button.setOnClickListener(v -> {
                    trackSingleTracker(program, button, activity);
                });
            } else {
                button.setOnClickListener(v -> {
                    trackMultiTracker(program, button, activity);
                });
            }
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Observes the presenter's stub list and removes the observer on the first emission, so this
     * behaves as a one-time read. If the program's only tracker id is not among the stubs, or the
     * list is null, the tap does nothing but log.
     */
    private void trackSingleTracker(V3Program program, Button button, ProgramDetailActivity activity) {
        trackerStubPresenter.getValue().getTrackerStubs().observe(activity, new Observer<List<TrackerStub>>() {
            @Override
            public void onChanged(List<TrackerStub> trackerStubs) {
                trackerStubPresenter.getValue().getTrackerStubs().removeObserver(this);
                if (trackerStubs != null) {
                    for (TrackerStub ts : trackerStubs) {
                        if (ts.getTrackerId().equals(program.trackerIds.get(0))) {
                            openTrackerEntryListView2(activity, program, ts, null, null);
                            return;
                        }
                    }
                    Timber.d("ChallengeUIHelper.editTracker2: could not find: " + program.trackerIds.get(0));
                } else {
                    Timber.d("ChallengeUIHelper.editTracker2: trackerStubs was null");
                }
            }
        });
    }

    /**
     * The tracker ids are wrapped with Parceler for the dialog arguments. The user's choice comes
     * back through ChooseTracker because this object is set as the dialog's listener.
     */
    private void trackMultiTracker(V3Program program, Button button, ProgramDetailActivity activity) {
        TrackerPickerDialogV3 trackerPickerDialogV3 = new TrackerPickerDialogV3();
        Bundle arguments = new Bundle();
        Parcelable ids = Parcels.wrap(program.trackerIds);
        arguments.putParcelable("EXTRA_TRACKER_IDS", ids);
        trackerPickerDialogV3.setArguments(arguments);
        trackerPickerDialogV3.show(activity.getSupportFragmentManager(), "");
        trackerPickerDialogV3.listener = this;
    }

    /**
     * Ignores the service and authentication result it receives. It opens the entry list with the
     * activity and program stored by initialize.
     */
    @Override
    public void ChooseTracker(TrackerStub trackerStub, CylaRixService service, AuthenticateV3Result authenticateResult) {
        Timber.d("Tracker picked");
        openTrackerEntryListView2(activity, program, trackerStub, null, null);
    }


    /**
     * Builds the extras the tracker entry list needs. These include the stored user and entity
     * ids, so initialize must have run. Tracker entries and the initial entry date are added only
     * when not null, and both callers here pass null. Fitness and Measurement stubs open the
     * fitness list view, and all other types open the standard one.
     */
    public void openTrackerEntryListView2(BaseCylarixActivityNoActionBar activity, V3Program programConfluxV3_OLD, TrackerStub trackerStub, ArrayList<TrackerEntry> trackerEntries, String initialEntryDate) {

        Bundle extras = new Bundle();
        extras.putBoolean("EXTRA_COACH_ONLY", programConfluxV3_OLD.isCoachOnly());
        extras.putBoolean("EXTRA_DISABLE_TRACKING", programConfluxV3_OLD.isDisableTracking());
        extras.putString("EXTRA_CHALLENGE_START_DATE", programConfluxV3_OLD.startDate);
        extras.putString("EXTRA_CHALLENGE_ID", programConfluxV3_OLD.challengeId);
        extras.putString("EXTRA_USER_ID", userId);
        extras.putString("EXTRA_ENTITY_ID", entityId);
        Parcelable parcelable = Parcels.wrap(programConfluxV3_OLD);
        extras.putParcelable("EXTRA_PROGRAM", parcelable);

        if (trackerEntries != null) {
            Parcelable trackerEntriesParcelable = Parcels.wrap(trackerEntries);
            extras.putParcelable("EXTRA_TRACKER_ENTRIES", trackerEntriesParcelable);
        }

        Parcelable trackerStub2 = Parcels.wrap(trackerStub);
        extras.putParcelable("EXTRA_TRACKER_STUB", trackerStub2);

        if (initialEntryDate != null) {
            extras.putString("EntryDate", initialEntryDate);
        }

        Intent intent;
        if (trackerStub.getType() == TrackerEntry.TrackerEntryTypeEnum.Fitness || trackerStub.getType() == TrackerEntry.TrackerEntryTypeEnum.Measurement) {
            intent = new Intent(CylaRixApplication.applicationContext, TrackerEntryListViewFitnessV4.class);
        } else {
            intent = new Intent(CylaRixApplication.applicationContext, TrackerEntryListViewStandardV4.class);
        }

        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * Falls back to the default view label when the action text is null, empty or only whitespace.
     * When a password is required, the check dialog is shown instead of going straight to
     * processClickHRA.
     */
    private void viewHRA(V3Program program, Button button, ProgramDetailActivity activity) {
        if (program.action.text == null || program.action.text.trim().length() == 0) {
            button.setText(activity.getString(R.string.view_challenge_view));
        } else {
            button.setText(program.action.text);
        }
        button.setOnClickListener(v -> {
            if (HraV3PasswordCheckDialog.Companion.requirePassword()) {
                HraV3PasswordCheckDialog hraV3PasswordCheckDialog = new HraV3PasswordCheckDialog();
                hraV3PasswordCheckDialog.showPopUp(activity);
            } else {
                processClickHRA();
            }
        });
    }

    /**
     * Waits for a non-null authentication result. Null emissions are skipped with the observer
     * still attached, and the observer is removed only once a real result arrives, so the HRA
     * helper is called only once per click. The helper reports back through display or error.
     */
    public void processClickHRA() {
        activity.authenticationPresenter.getValue().getAuthenticateResult().observe(activity, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(AuthenticateV3Result authenticateResult) {
                if (authenticateResult == null) {
                    return;
                }

                activity.authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);

                HraV3Helper2.Companion.getBurgerAction(ActionButtonHelperV3.this, service, authenticateResult);
            }
        });
    }

    /**
     * HRA helper errors are only logged, and the user sees no message.
     */
    @Override
    public void error(String s) {
        Timber.d("HraV3Helper2.Listener: " + s);
    }

    /**
     * Opens the HRA questionnaire or its results depending on what the helper decided. Any other
     * state is only logged, so the click then does nothing visible.
     */
    @Override
    public void display(HraV3Helper2.DisplayResults displayResults) {

        switch (displayResults.getBurgerButtonAction()) {
            case ShowHRA: {
                Timber.d("Show HRA");
                Intent intent = new Intent(activity, HraV3Activity.class);
                activity.startActivity(intent);
                break;
            }
            case ShowResults: {
                Timber.d("Show Results");
                Intent intent = new Intent(activity, HraResultActivityV3.class);
                activity.startActivity(intent);
                break;
            }
            default: {
                Timber.d("Unexpected State");
            }
        }

    }
}
