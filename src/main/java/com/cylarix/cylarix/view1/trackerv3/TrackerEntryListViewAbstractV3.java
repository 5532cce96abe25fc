/*
 * Shows one tracker's entries in a list and opens a detail dialog to add or edit an entry.
 * onCreate reads the intent extras, which must include the tracker stub, then sets up the list and
 * the add button. Subclasses call getTrackerEntries or getTracker once an authentication result
 * arrives. getTrackerEntries converts the server response into entries; on the first load it goes
 * through OnGetTrackerEntries to getTracker, whose result drives OnGetTracker, the subclass
 * adapter built by initRecyclerView2, and an optional automatic opening of the entry dialog. Later
 * refreshes only swap the adapter's items, and openEntry does nothing until the tracker is loaded.
 */
package com.cylarix.cylarix.view1.trackerv3;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry;
import com.cylarix.cylarix.network1.getTrackerV3.TrackerV3;
import com.cylarix.cylarix.network1.getTrackerV3.TrackerV3Response;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.network2.TrackerStub;
import com.cylarix.cylarix.util2.DateUtil2;
import com.cylarix.cylarix.view1.BaseCylarixActivity;
import com.cylarix.cylarix.view1.program.trackerv3.TrackerEntryAdapterAbstractV3;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public abstract class TrackerEntryListViewAbstractV3 extends BaseCylarixActivity {

    /**
     * Intent and bundle keys shared with callers and the entry dialogs; the tracker stub extra is
     * required, because onCreate reads its tracker ID directly.
     */
    public static final String EXTRA_TRACKER_STUB = "EXTRA_TRACKER_STUB";
    public static final String EXTRA_TRACKER_ENTRIES = "EXTRA_TRACKER_ENTRIES";
    public static final String EXTRA_COACH_ONLY = "EXTRA_COACH_ONLY";
    public static final String EXTRA_DISABLE_TRACKING = "EXTRA_DISABLE_TRACKING";
    public static final String EXTRA_CHALLENGE_START_DATE = "EXTRA_CHALLENGE_START_DATE";

    @BindView(R.id.linearLayoutTrackerListCommon)
    LinearLayout linearLayoutTrackerListCommon;
    @BindView(R.id.trackerName)
    TextView trackerName;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btnAdd)
    FloatingActionButton btnAdd;
    @BindView(R.id.btnAdd2)
    FloatingActionButton btnAdd2;
    @BindView(R.id.txtCoach)
    TextView txtCoach;

    /**
     * Stays null until initRecyclerView2 runs after the tracker loads; getTrackerEntries uses that
     * null to tell a first load from a refresh.
     */
    TrackerEntryAdapterAbstractV3 adapter;

    /**
     * Comes either from the intent or from the converted server response; subclasses treat null as
     * "not passed in" and fetch entries first.
     */
    ArrayList<TrackerEntry> trackerEntries;
    boolean coachOnly = false;
    boolean disableTracking = false;
    String challengeStartDate = "";
    /**
     * Loaded from the server by getTracker; while it is null, openEntry returns early and
     * OnGetTrackerEntries still fetches it.
     */
    TrackerV3 tracker;
    String trackerID = null;
    /**
     * Date from a reminder's "EntryDate" extra; while it is non-null, loading the tracker opens
     * the entry dialog automatically, and openEntry then clears it.
     */
    protected String reminderEntryDate = null;
    String entityID;
    String challengeID;
    String userID;
    V3Program program;
    TrackerStub trackerStub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view1_activity_tracker_entry_list_common);
        // Must follow setContentView so the layout's views exist, and must precede showAddButton
        // and the txtCoach change, which use the bound fields.
        ButterKnife.bind(this);
        initBase();
        initBaseAppBar("", AppBarStyle.showBackButton_LeftJustifyTitle);

        Intent intent = getIntent();
        coachOnly = intent.getBooleanExtra(EXTRA_COACH_ONLY, false);
        disableTracking = intent.getBooleanExtra(EXTRA_DISABLE_TRACKING, false);
        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        challengeStartDate = intent.getStringExtra(EXTRA_CHALLENGE_START_DATE);
        challengeID = intent.getStringExtra("EXTRA_CHALLENGE_ID");
        userID = intent.getStringExtra("EXTRA_USER_ID");
        entityID = intent.getStringExtra("EXTRA_ENTITY_ID");
        if (intent.hasExtra("EXTRA_PROGRAM")) {
            program = Parcels.unwrap(intent.getParcelableExtra("EXTRA_PROGRAM"));
        }
        if(intent.hasExtra(EXTRA_TRACKER_ENTRIES)) {
            trackerEntries = Parcels.unwrap(intent.getParcelableExtra(EXTRA_TRACKER_ENTRIES));
        }
        // Unwrapped without a check, so every caller must supply EXTRA_TRACKER_STUB; the stub also
        // picks the dialog type in openEntry.
        trackerStub = Parcels.unwrap(intent.getParcelableExtra(EXTRA_TRACKER_STUB));
        trackerID = trackerStub.getTrackerId();

        // Only the layout manager is set here; the adapter is attached later in initRecyclerView2,
        // once tracker data exists.
        initRecyclerView1();
        showAddButton();

        if(intent.getExtras().containsKey("EntryDate")) {
            reminderEntryDate = intent.getStringExtra("EntryDate");
        }

        if(coachOnly) {
            txtCoach.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lays the list out vertically; setHasFixedSize(false) lets the RecyclerView's size follow its
     * content as items are replaced on refresh.
     */
    protected void initRecyclerView1() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(false);
    }

    /**
     * Hook called from OnGetTracker after tracker is set; implementations build an adapter from
     * trackerEntries and tracker and attach it to recyclerView.
     */
    abstract void initRecyclerView2();

    /**
     * Reached from getTrackerEntries only while no adapter exists, and fetches the tracker only if
     * it is not already loaded.
     */
    void OnGetTrackerEntries(CylaRixService service, AuthenticateV3Result authenticateResult) {
        if(tracker==null) {
            getTracker(service, authenticateResult);
        }
    }

    /**
     * Tracking is offered only when the screen is neither coach-only nor disabled; then exactly
     * one of the two buttons is shown, btnAdd for SDK levels above 19 and btnAdd2 otherwise, and
     * either calls openEntry(null) for a new entry. Otherwise both buttons are hidden and their
     * listeners removed.
     */
    protected void showAddButton() {
        if (coachOnly == false && disableTracking == false) {
            if (Integer.valueOf(Build.VERSION.SDK_INT) > 19) {
                btnAdd.setOnClickListener(view -> openEntry(null));
                btnAdd.setVisibility(View.VISIBLE);
                btnAdd2.setVisibility(View.GONE);
            } else {
                btnAdd2.setOnClickListener(view -> openEntry(null));
                btnAdd2.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
            }
        }
        else {
            btnAdd.setVisibility(View.GONE);
            btnAdd2.setVisibility(View.GONE);
            btnAdd.setOnClickListener(null);
            btnAdd2.setOnClickListener(null);
        }
    }

    // opens entry detail view
    public void openEntry(TrackerEntry te) {
        // A null te opens the dialog for a new entry. The method returns silently when tracking is
        // not allowed or the tracker is not yet loaded, and any exception is only logged.
        try {
            if (coachOnly || disableTracking)
                return;

            if (tracker == null)
                return;

            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_TRACKER", Parcels.wrap(tracker));
            bundle.putParcelable("EXTRA_TRACKER_ENTRY", Parcels.wrap(te));
            bundle.putString(EXTRA_CHALLENGE_START_DATE, challengeStartDate);
            // The latest entry date among trackerEntries, or null if there are none.
            bundle.putString("EXTRA_CHALLENGE_LAST_ENTRY", getLastTrackedDate());
            bundle.putString("EXTRA_CHALLENGE_ID", challengeID);
            bundle.putString("EXTRA_USER_ID", userID);
            bundle.putString("EXTRA_ENTITY_ID", entityID);
            bundle.putParcelable("EXTRA_PROGRAM", Parcels.wrap(program));
            // Passes the reminder date on and clears it, so it triggers the automatic open only
            // once; later opens act as normal adds.
            if(reminderEntryDate!=null)
            {
                bundle.putString("EntryDate", reminderEntryDate);
                reminderEntryDate = null;
            }

            // The dialog class follows the stub type; any type outside these four leaves f null,
            // so no dialog is shown.
            TrackerEntryDetailBaseDialogV3 f = null;
            switch (trackerStub.getType()) {
                case Fitness:
                    f = new TrackerEntryDetailFitnessDialogV3();
                    break;
                case Measurement:
                    f = new TrackerEntryDetailMeasurementDialogV3();
                    break;
                case Count:
                    f = new TrackerEntryDetailCounterDialogV3();
                    break;
                case YesNo:
                    f = new TrackerEntryDetailYesNoDialogV3();
                    break;
                default:
                    break;
            }

            if (f != null) {
                f.setArguments(bundle);
                f.show(getSupportFragmentManager(), "");
            }
        } catch (Exception ex) {
            Timber.d("Error opening tracker entry: " + ex.getMessage());
        }
    }

    /**
     * Scans every entry and keeps the raw EntryDate string whose parsed value is strictly later
     * than the current best. For entries dated A, C, B with C the latest, A is taken first, C
     * replaces it and B does not, so C is returned. On ties the earlier entry wins, and an empty
     * list returns null.
     */
    private String getLastTrackedDate() {
        String lastDate = null;
        for (TrackerEntry te : trackerEntries) {
            if (lastDate == null)
                lastDate = te.TrackerUserTrackerEntryDto.EntryDate;
            else if (DateUtil2.toDateNonHRA(te.TrackerUserTrackerEntryDto.EntryDate).isAfter(DateUtil2.toDateNonHRA(lastDate)))
                lastDate = te.TrackerUserTrackerEntryDto.EntryDate;
        }
        return lastDate;
    }

    /**
     * Moves back exactly 365 days from the current local time, with no leap-year adjustment, and
     * formats the result as month-day-year.
     */
    protected String getStartDate() {
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("MM-dd-yyyy");
        LocalDateTime today = LocalDateTime.now();
        LocalDateTime yearAgo = today.minusDays(365);
        return yearAgo.format(dtf);
    }

    /**
     * Fetches the tracker by trackerID with retries and converts the body into entries, using the
     * entity ID and the user's preferred units from the authentication result. A null body shows
     * the general error snackbar and leaves the entries unchanged.
     */
    protected void getTrackerEntries(CylaRixService service, AuthenticateV3Result authenticateResult) {
        Call<TrackerV3Response> call = service.getTrackerV3(trackerID);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<TrackerV3Response>(call) {
            @Override
            public void onResponse(Call<TrackerV3Response> call, Response<TrackerV3Response> response) {
                if(response.body() == null) {
                    Snackbar.make(toolbar, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                    return;
                }
                trackerEntries = TrackerEntryHelper.INSTANCE.convertTrackerV3Response(response.body(), authenticateResult.getData().getEntity().getId(),  authenticateResult.getData().getUser().getUserDetails().getPreferredUnits());
                // With no adapter yet, this is the first load, so it continues to fetch the
                // tracker; otherwise the adapter's items are replaced and the whole list is
                // redrawn, keeping the current tracker.
                if(adapter == null)
                    OnGetTrackerEntries(service, authenticateResult);
                else {
                    adapter.items = trackerEntries;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<TrackerV3Response> call, Throwable t) {
                Snackbar.make(toolbar, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requires tracker to be non-null. YesNo trackers get a fixed "Tracking History" title and
     * white backgrounds; other types show the tracker's name.
     */
    void OnGetTracker() {
        if (tracker.TrackerType.equals("YesNo")) {
            trackerName.setText("Tracking History");
            linearLayoutTrackerListCommon.setBackgroundColor(Color.WHITE);
            recyclerView.setBackgroundColor(Color.WHITE);
        } else {
            trackerName.setText(tracker.TrackerName);
        }
        initRecyclerView2();
        // Runs after the adapter exists so the list is ready behind the dialog; openEntry clears
        // reminderEntryDate, so the dialog opens automatically only once.
        if(reminderEntryDate != null)
            openEntry(null);
    }

    /**
     * Calls the same endpoint as getTrackerEntries but keeps only the tracker data. A null body
     * goes to onErrorResponse with the HTTP status code. Missing data is only logged, so no
     * adapter is built and the list stays empty.
     */
    protected void getTracker(CylaRixService service, AuthenticateV3Result authenticateResult) {
        Call<TrackerV3Response> call = service.getTrackerV3(trackerID);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<TrackerV3Response>(call) {
            @Override
            public void onResponse(Call<TrackerV3Response> call, Response<TrackerV3Response> response) {
                if(response.body() == null) {
                    onErrorResponse(response.code());
                    return;
                }
                tracker = response.body().data;
                if (tracker == null) {
                    Timber.d("Missing Tracker: " + trackerID);
                }
                else {
                    OnGetTracker();
                }
            }

            @Override
            public void onFailure(Call<TrackerV3Response> call, Throwable t) {
                Snackbar.make(toolbar, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
