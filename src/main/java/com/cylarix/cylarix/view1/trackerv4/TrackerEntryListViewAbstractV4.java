/*
 * Shows the entries of one tracker in a vertical list and opens an entry dialog for adding or
 * editing. onCreate reads the tracker stub and context from the launching intent. Subclasses then
 * call getTrackerEntries, which fetches the plan years and then the entries from the current plan
 * year's start to one day past today; on the first load, getTracker follows with the definition.
 * OnGetTracker titles the list and has the subclass build the adapter through initRecyclerView2,
 * so the adapter exists only after both requests succeed. Later reloads swap the adapter's items
 * in place.
 */
package com.cylarix.cylarix.view1.trackerv4;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.network2.GetTrackerEntriesResponse;
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData;
import com.cylarix.cylarix.network2.PlanYearsResponse;
import com.cylarix.cylarix.network2.Tracker;
import com.cylarix.cylarix.network2.TrackerStub;
import com.cylarix.cylarix.util2.DateUtil2;
import com.cylarix.cylarix.view1.BaseCylarixActivity;
import com.cylarix.cylarix.view1.trackerv4.adapter.TrackerEntryAdapterAbstractV4;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

// This will:
// - fetch the Tracker definition and context
// - instantiate the RecyclerView
// - implement clicking on the floating action button to add a new entry
// - implement clicking list entries in the RecyclerView to edit specific entries
public abstract class TrackerEntryListViewAbstractV4 extends BaseCylarixActivity {

    /**
     * Intent keys a caller uses to pass the flags, the challenge start date and the tracker stub;
     * the start date key is reused as a dialog argument key in openEntry.
     */
    public static final String EXTRA_COACH_ONLY = "EXTRA_COACH_ONLY";
    public static final String EXTRA_DISABLE_TRACKING = "EXTRA_DISABLE_TRACKING";
    public static final String EXTRA_CHALLENGE_START_DATE = "EXTRA_CHALLENGE_START_DATE";
    public static final String EXTRA_TRACKER_STUB = "EXTRA_TRACKER_STUB";
    public static final String EXTRA_TRACKER_ENTRIES = "EXTRA_TRACKER_ENTRIES";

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
     * Null until initRecyclerView2 runs after the definition arrives; getTrackerEntriesNew uses
     * that null to tell a first load from a reload.
     */
    TrackerEntryAdapterAbstractV4 adapter;

    /**
     * Either flag hides both add buttons in showAddButton and makes openEntry return without
     * opening anything.
     */
    boolean coachOnly = false;
    boolean disableTracking = false;
    String challengeStartDate = "";
    String challengeID;
    V3Program program;
    String userID;
    String entityID;

    /**
     * Entries for the current plan year in the reverse of the API's order; null until the first
     * entries response.
     */
    ArrayList<GetTrackerEntriesResponseData> trackerEntries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view1_activity_tracker_entry_list_common);
        ButterKnife.bind(this);

        initBase();
        initBaseAppBar("", AppBarStyle.showBackButton_LeftJustifyTitle);

        // Extract the extras passed in the intent
        Intent i = getIntent();
        coachOnly = i.getBooleanExtra(EXTRA_COACH_ONLY, false);
        disableTracking = i.getBooleanExtra(EXTRA_DISABLE_TRACKING, false);
        // Null when the extra is absent, which replaces the empty-string default.
        challengeStartDate = i.getStringExtra(EXTRA_CHALLENGE_START_DATE);
        challengeID = i.getStringExtra("EXTRA_CHALLENGE_ID");
        userID = i.getStringExtra("EXTRA_USER_ID");
        entityID = i.getStringExtra("EXTRA_ENTITY_ID");

        // trackerStub and trackerID are set before any request, because both the entry and
        // definition requests are keyed by trackerID and openEntry picks the dialog from the
        // stub's type.
        Parcelable trackerStubParcelable = i.getParcelableExtra(EXTRA_TRACKER_STUB);
        trackerStub = Parcels.unwrap(trackerStubParcelable);
        trackerID = trackerStub.getTrackerId();

        // The program is optional; without it the field stays null, and that null is what
        // openEntry passes on.
        if (i.getExtras().containsKey("EXTRA_PROGRAM")) {
            final Parcelable parcelable = i.getParcelableExtra("EXTRA_PROGRAM");
            program = Parcels.unwrap(parcelable);
        }

        // The layout manager and add button are ready now, but the list has no adapter until the
        // tracker definition is fetched.
        initRecyclerView1();
        showAddButton();

        // A reminder date read here is used once: OnGetTracker opens a new entry for it, and
        // openEntry clears it as it passes it on.
        if (i.getExtras().containsKey("EntryDate")) {
            reminderEntryDate = i.getStringExtra("EntryDate");
        }

        if (coachOnly) {
            txtCoach.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First half of the list setup, needing no server data; initRecyclerView2 completes it. Fixed
     * size is off, so the list's size may change with its contents.
     */
    protected void initRecyclerView1() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(false);
    }


    /**
     * Subclasses create their adapter here from trackerEntries and the fetched tracker, and must
     * assign it to adapter so later reloads update it in place.
     */
    abstract void initRecyclerView2(Tracker tracker);

    /**
     * The tracker definition; null until getTracker succeeds, and openEntry does nothing while it
     * is null.
     */
    Tracker tracker;

    // This method is called after the trackerEntries are returned from the API
    void OnGetTrackerEntries(CylaRixService service, AuthenticateV3Result authenticateResult) {
        // The definition is fetched only once; on later loads with a tracker already held, nothing
        // further happens here.
        if (tracker == null) {
            getTracker(service, authenticateResult);
        }
    }

    /**
     * When adding is allowed, exactly one of the two add buttons is shown; otherwise both are
     * hidden and their listeners removed, so a hidden button can't open an entry.
     */
    protected void showAddButton() {
        if (coachOnly || disableTracking) {
            btnAdd.setVisibility(View.GONE);
            btnAdd2.setVisibility(View.GONE);
            btnAdd.setOnClickListener(null);
            btnAdd2.setOnClickListener(null);
        } else {
            // Devices above SDK level 19 use btnAdd and the rest use btnAdd2; both open a new,
            // empty entry.
            if (Build.VERSION.SDK_INT > 19) {
                btnAdd.setOnClickListener(view -> openEntry(null));
                btnAdd.setVisibility(View.VISIBLE);
                btnAdd2.setVisibility(View.GONE);
            } else {
                btnAdd2.setOnClickListener(view -> openEntry(null));
                btnAdd2.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the detail dialog for the given entry, or for a new entry when entry is null, as the
     * add buttons do. The dialog class follows the stub's type: Fitness, Measurement and Count
     * each have one, and any other type shows nothing. Any exception while building or showing the
     * dialog is logged and swallowed.
     */
    public void openEntry(GetTrackerEntriesResponseData entry) {
        Timber.d("Hey");

        try {

            // someone is tapping on the fab while following challenge count down period
            if (coachOnly || disableTracking) {
                return;
            }

            // if tapping on entry before tracker content has been retrieved - return
            if (tracker == null) {
                return;
            }

            Bundle args = new Bundle();
            args.putParcelable("EXTRA_TRACKER", Parcels.wrap(tracker));
            args.putParcelable("EXTRA_TRACKER_ENTRY", Parcels.wrap(entry));
            args.putString(EXTRA_CHALLENGE_START_DATE, challengeStartDate);
            // The latest entry date in the list, or null when the list is empty, tells the dialog
            // the last tracked day.
            args.putString("EXTRA_CHALLENGE_LAST_ENTRY", getLastTrackedDate());
            args.putString("EXTRA_CHALLENGE_ID", challengeID);
            args.putString("EXTRA_USER_ID", userID);
            args.putString("EXTRA_ENTITY_ID", entityID);
            args.putParcelable("EXTRA_PROGRAM", Parcels.wrap(program));

            // Pass the reminder date on once, then clear it
            String entryDate = reminderEntryDate;
            // Because the date is cleared before the dialog opens, a later tap on the add button
            // starts without it.
            if (entryDate != null) {
                reminderEntryDate = null;
                args.putString("EntryDate", entryDate);
            }

            TrackerEntryDetailBaseDialogV4 dialog = null;

            switch (trackerStub.getType()) {
                case Fitness:
                    dialog = new TrackerEntryDetailFitnessDialogV4();
                    break;
                case Measurement:
                    dialog = new TrackerEntryDetailMeasurementDialogV4();
                    break;
                case Count:
                    dialog = new TrackerEntryDetailCounterDialogV4();
                    break;
            }

            if (dialog != null) {
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "");
            }
        } catch (Exception ex) {

            Timber.d("Error opening tracker entry: " + ex.getMessage());
        }
    }

    /**
     * Parses each entry date with DateUtil2.toDateNonHRA, keeps the latest and returns its
     * original string. With entries parsing to day 3 and day 5, day 5's string is returned; on
     * equal dates the first one seen is kept because isAfter is strict.
     */
    private String getLastTrackedDate() {
        String date = null;

        for (GetTrackerEntriesResponseData entry : trackerEntries) {
            if (date == null) {
                date = entry.getEntryDate();
            } else {
                LocalDate currentDate = DateUtil2.toDateNonHRA(entry.getEntryDate());
                LocalDate lastDate = DateUtil2.toDateNonHRA(date);
                if (currentDate.isAfter(lastDate))
                    date = entry.getEntryDate();
            }
        }
        return date;
    }


    // Get the plan years, then the tracker entries for the current plan year
    protected void getTrackerEntries(CylaRixService service, AuthenticateV3Result authenticateResult) {
        // Plan years must arrive first because the entry request starts at the current plan year's
        // start date; a null body or a failure stops the load with a general error snackbar.
        Call<PlanYearsResponse> call2 = service.getPlanYears();
        RetryUtil.enqueueWithRetry(call2, new CallbackWithRetry<PlanYearsResponse>(call2) {

            @Override
            public void onResponse(Call<PlanYearsResponse> call, Response<PlanYearsResponse> response) {

                if (response.body() == null) {

                    // Error getting plan years, so notify user
                    Snackbar
                            .make(toolbar, getString(R.string.general_error), Snackbar.LENGTH_LONG)
                            .show();
                } else {
                    final PlanYearsResponse planYearsResponse = response.body();
                    getTrackerEntriesNew(service, authenticateResult, planYearsResponse);
                }
            }

            @Override
            public void onFailure(Call<PlanYearsResponse> call, Throwable t) {

                // Error getting plan years, so notify user
                Snackbar
                        .make(toolbar, getString(R.string.general_error), Snackbar.LENGTH_LONG)
                        .show();
            }
        });
    }

    /**
     * Requests entries from the start of the current plan year up to one day past today, both
     * formatted as four-digit year, month and day joined by dashes.
     */
    protected void getTrackerEntriesNew(CylaRixService service, AuthenticateV3Result authenticateResult, PlanYearsResponse planYearsResponse) {

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

        // The plan year's start string is parsed with the same helper used for entry dates, then
        // re-formatted to the request's pattern.
        LocalDate start = DateUtil2.toDateNonHRA(planYearsResponse.getData().getCurrent().getStartDate());
        LocalDate end = LocalDate.now().plusDays(1);

        final String startDate = start.format(formatter);
        final String endDate = end.format(formatter);

        Call<GetTrackerEntriesResponse> call = service.getTrackerEntriesNew(trackerID, startDate, endDate);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<GetTrackerEntriesResponse>(call) {
            @Override
            public void onResponse(Call<GetTrackerEntriesResponse> call, Response<GetTrackerEntriesResponse> response) {

                if (response.body() == null) {

                    // Error getting tracker entries, so notify user
                    Snackbar
                            .make(toolbar, getString(R.string.general_error), Snackbar.LENGTH_LONG)
                            .show();
                } else {

                    GetTrackerEntriesResponse getTrackerEntriesResponse = response.body();
                    // The list is replaced on every successful response, so a reload drops the old
                    // list rather than merging into it.
                    trackerEntries = getTrackerEntriesResponse.getData();

                    // reverse the order returned by the API
                    Collections.reverse(trackerEntries);

                    // No adapter yet means a first load, so the definition is fetched next; with
                    // an adapter, the new list is handed to it and the whole list is redrawn.
                    if (adapter == null) {
                        OnGetTrackerEntries(service, authenticateResult);
                    } else {
                        adapter.items = trackerEntries;
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTrackerEntriesResponse> call, Throwable t) {

                // Error getting tracker entries, so notify user
                Snackbar
                        .make(toolbar, getString(R.string.general_error), Snackbar.LENGTH_LONG)
                        .show();
            }
        });
    }

    /**
     * Set once in onCreate from the stub; keys both the entry and definition requests.
     */
    String trackerID = null;

    /**
     * Runs once the definition is held: titles the list, builds the adapter and, if a reminder
     * date is pending, opens a new entry for it.
     */
    void OnGetTracker() {

        // YesNo trackers get a fixed title and white backgrounds; other types show the tracker's
        // own name.
        if (tracker.getData().getTrackerType().equals("YesNo")) {
            // Override tracker name for yes/no questions
            trackerName.setText("Tracking History");
            linearLayoutTrackerListCommon.setBackgroundColor(Color.WHITE);
            recyclerView.setBackgroundColor(Color.WHITE);
        } else {
            trackerName.setText(tracker.getData().getTrackerName());
        }


        // Must come after tracker is set, since the subclass reads the definition to build the
        // adapter.
        initRecyclerView2(tracker);

        // If a reminder entry date was received in the tracker event, then we will open the entry popup for that date
        if (reminderEntryDate != null) {
            openEntry(null);
        }
    }


    /**
     * Fetches the definition with retries; a null body passes the HTTP code to onErrorResponse,
     * and a failure shows the general error snackbar.
     */
    protected void getTracker(CylaRixService service, AuthenticateV3Result authenticateResult) {
        // Get the tracker definition
        Call<Tracker> call = service.getTrackerDefinition(trackerID);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Tracker>(call) {
            @Override
            public void onResponse(Call<Tracker> call, Response<Tracker> response) {
                if (response.body() == null) {
                    onErrorResponse(response.code());
                } else {
                    // Storing the tracker before OnGetTracker lets openEntry work from here on.
                    tracker = response.body();
                    if (tracker == null) {

                        // No tracker
                        Timber.d("Missing Tracker: " + trackerID);
                    } else {
                        OnGetTracker();
                    }
                }
            }

            @Override
            public void onFailure(Call<Tracker> call, Throwable t) {
                Snackbar
                        .make(toolbar, getString(R.string.general_error), Snackbar.LENGTH_LONG)
                        .show();
            }
        });
    }

    /**
     * Unwrapped from the intent in onCreate; its type picks the entry dialog.
     */
    TrackerStub trackerStub;
    /**
     * Date from a reminder, pending until openEntry passes it to a dialog and clears it.
     */
    protected String reminderEntryDate = null;


}
