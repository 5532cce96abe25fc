/*
 * Drives the chart area of a program detail screen. prepareChart decides whether charts show at
 * all, builds a two-page pager (progress pie, then bar chart) once, and, for graphable programs
 * not measured in days, fetches tracker entries. The fetch is a chain of async calls: plan years
 * first, then the tracker's entries from the current plan-year start to tomorrow, converted into
 * TrackerEntry objects held in trackerEntries. When the chain ends, a non-empty list switches
 * chartStatus to GRAPH, hands the entries to ChartPagerAdapterV3 and scrolls to the bar page.
 * refreshTrackerEntries reruns the fetch using the activity's presenters, and the class also keeps
 * the indicator dots in step with page changes.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry;
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntryValue;
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerUserTrackerEntryDto;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.network1.v3Challenges.V3ProgramDetail;
import com.cylarix.cylarix.network1.v3Challenges.v3ChallengeProgress;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.network2.GetTrackerEntriesResponse;
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData;
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseDataValue;
import com.cylarix.cylarix.network2.PlanYearsResponse;
import com.cylarix.cylarix.network2.TrackerStub;
import com.cylarix.cylarix.util2.DateUtil2;
import com.cylarix.cylarix.view1.program.ProgramDetailActivity;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements the page-change listener so onPageSelected can recolour the indicator dots;
 * initPagerView registers it on the pager.
 */
public class ChartHelperV3 implements ViewPager.OnPageChangeListener {

    /**
     * Installed into the ViewPager by reflection in initPagerView; its swipe duration is raised to
     * 2000 just before the automatic jump to the bar page.
     */
    protected FixedSpeedScroller scroller;
    /**
     * Null until initPagerView runs; initPagerView and refreshTrackerEntries both use that null as
     * the "not prepared yet" test.
     */
    protected ChartPagerAdapterV3 chartPagerAdapter;
    protected ProgramDetailActivity activity;
    /**
     * Holds one dot per adapter page, indexed by page position; onPageSelected indexes it
     * directly.
     */
    protected ImageView[] dots;
    protected int dotsCount;
    public V3Program program;

    /**
     * Replaced as a whole by updateTrackerEntries on each fetch with a body; a fetch without one
     * leaves the previous list, which onGetTrackerEntriesComplete shows again.
     */
    ArrayList<TrackerEntry> trackerEntries;

    public enum ChartStatus {
        UNSET,
        HIDE,
        PIE_CHART,
        GRAPH
    }

    /**
     * Stays UNSET until prepareChart runs. HIDE is sticky because prepareChart returns early once
     * it is set; PIE_CHART follows building the pager, GRAPH follows non-empty entries.
     */
    public ChartStatus chartStatus = ChartStatus.UNSET;

    LinearLayout chartContentActual;
    CustomViewPager chartViewpager;
    RelativeLayout chartViewPagerIndicator;
    LinearLayout chartViewPagerCountDots;

    public ChartHelperV3(V3Program challenge,
                         LinearLayout chartContentActual,
                         CustomViewPager chartViewpager,
                         RelativeLayout chartViewPagerIndicator,
                         LinearLayout chartViewPagerCountDots,
                         ProgramDetailActivity activity) {
        this.program = challenge;
        this.activity = activity;
        this.chartContentActual = chartContentActual;
        this.chartViewpager = chartViewpager;
        this.chartViewPagerIndicator = chartViewPagerIndicator;
        this.chartViewPagerCountDots = chartViewPagerCountDots;
    }

    public void prepareChart(CylaRixService service,
                             AuthenticateV3Result authenticateResult,
                             ArrayList<TrackerStub> trackerStubs) {

        // Available programs and events get no chart.
        if (program.getStatus() == V3Program.StatusEnum.Available || program.isEvent()) {
            chartStatus = ChartStatus.HIDE;
            return;
        } else if(chartStatus == ChartStatus.HIDE) {
            return;
        }

        chartStatus = ChartStatus.PIE_CHART;
        // Repeated calls reuse the existing adapter, because initPagerView returns when one
        // exists.
        initPagerView();

        // Day-unit programs keep only the pie page; no tracker entries are fetched for them.
        if(program.detail.getUnit() == V3ProgramDetail.UnitEnum.Days) {
            return;
        }

        if(program.isGraphable()) {
            getTrackerEntries(service, authenticateResult, trackerStubs);
        }
    }

    /**
     * Returns before prepareChart has built the adapter, and for programs prepareChart would not
     * fetch entries for; it repeats those checks on purpose.
     */
    public void refreshTrackerEntries(ProgramDetailActivity activity) {

        if(chartPagerAdapter == null) {
            return;
        }

        if(program.detail.getUnit() == V3ProgramDetail.UnitEnum.Days || !program.isGraphable()) {
            return;
        }

        // Captured because inside the anonymous observers "this" refers to the observer.
        final ChartHelperV3 helper = this;

        activity.authenticationPresenter.getValue().getAuthenticateResult().observe(activity, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(AuthenticateV3Result authenticateResult) {
                // Removing the observer on its first delivery makes this a one-shot read; a null
                // value ends the chain and nothing is retried.
                activity.authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);
                if (authenticateResult == null) return;

                activity.trackerStubPresenter.getValue().getTrackerStubs().observe(activity, new Observer<List<TrackerStub>>() {
                    @Override
                    public void onChanged(List<TrackerStub> trackerStubs_) {
                        activity.trackerStubPresenter.getValue().getTrackerStubs().removeObserver(this);
                        if (trackerStubs_ == null) return;

                        CylaRixService service = activity.getService();
                        // The cast assumes the presenter delivers an ArrayList; any other List
                        // type throws ClassCastException here.
                        ArrayList<TrackerStub> trackerStubs = (ArrayList<TrackerStub>) trackerStubs_;
                        helper.getTrackerEntries(service, authenticateResult, trackerStubs);
                    }
                });
            }
        });
    }

    /**
     * Maps the enum to the integer code stored in TrackerEntry.TrackerType; ChartPagerAdapterV3
     * treats code 3 as yes/no when choosing its legend.
     */
    public int getTrackerType(TrackerEntry.TrackerEntryTypeEnum type) {
        int tt = 0;
        switch (type) {
            case YesNo:
                tt = 3;
                break;
            case Fitness:
                tt = 1;
                break;
            case Count:
                tt = 2;
                break;
            case MultipleChoice:
                tt = 4;
                break;
            case Undefined:
                tt = 0;
                break;
        }
        return tt;
    }

    public void getTrackerEntries(
            CylaRixService service,
            AuthenticateV3Result authenticateResult,
            ArrayList<TrackerStub> trackerStubs) {

        // Only single-tracker programs are graphed; a null list or any count other than one stops
        // here.
        if(program.trackerIds == null || program.trackerIds.size() != 1)
            return;

        String trackerId = program.trackerIds.get(0);
        // Yes/No unless a matching stub says otherwise
        int trackerType = 3;
        // The loop has no break, so with duplicate stubs for the same id the last one decides the
        // type, whereas getTrackerType2 takes the first.
        for(TrackerStub trackerStub: trackerStubs) {
            if(trackerStub.getTrackerId().equals(trackerId)) {
                TrackerEntry.TrackerEntryTypeEnum type = trackerStub.getType();
                trackerType = getTrackerType(type);
            }
        }

        getTrackerEntriesNew1(service, authenticateResult, trackerStubs, trackerId, trackerType);
    }

    /**
     * First step of the fetch chain; plan years are needed because the entry query starts at the
     * current plan year's start date.
     */
    protected void getTrackerEntriesNew1(
            CylaRixService service,
            AuthenticateV3Result authenticateResult,
            ArrayList<TrackerStub> trackerStubs,
            String trackerId,
            int trackerType) {

        Call<PlanYearsResponse> call = service.getPlanYears();
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<PlanYearsResponse>(call) {
            @Override
            public void onResponse(Call<PlanYearsResponse> call, Response<PlanYearsResponse> response) {
                // An empty body ends the chain here, so onGetTrackerEntriesComplete is not called
                // and the chart stays as it was.
                if (response.body() == null) {
                    Timber.d("Error: getTrackerEntriesNew1");
                    return;
                }
                PlanYearsResponse restPlanYearsResponse = response.body();

                getTrackerEntriesNew2(service, authenticateResult, trackerStubs, trackerId, restPlanYearsResponse, trackerType);
            }

            @Override
            public void onFailure(Call<PlanYearsResponse> call, Throwable t) {
                // A failure at this step only logs; unlike the entry request, no snackbar is
                // shown.
                Timber.d("Error: " + t.getMessage());
            }
        });
    }

    public void getTrackerEntriesNew2(
                    CylaRixService service,
                    AuthenticateV3Result authenticateResult,
                    ArrayList<TrackerStub> trackerStubs,
                    String trackerId,
                    PlanYearsResponse planYears,
                    int trackerType) {

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

        LocalDate planStartDate = DateUtil2.toDateNonHRA(planYears.getData().getCurrent().getStartDate());
        // Tomorrow is used as the end date so today's entries fall inside the range even if the
        // end bound is exclusive.
        LocalDate now = LocalDate.now().plusDays(1);
        String startDate = planStartDate.format(formatter);
        String endDate = now.format(formatter);
        Call<GetTrackerEntriesResponse> call2 = service.getTrackerEntriesNew(trackerId, startDate, endDate);
        RetryUtil.enqueueWithRetry(call2, new CallbackWithRetry<GetTrackerEntriesResponse>(call2) {
            @Override
            public void onResponse(Call<GetTrackerEntriesResponse> call2, Response<GetTrackerEntriesResponse> response2) {
                // A null body skips the conversion but still completes, so a list from an earlier
                // fetch is drawn again.
                if (response2.body() != null) {
                    GetTrackerEntriesResponse res = response2.body();
                    updateTrackerEntries(res, trackerId, trackerType);
                }
                onGetTrackerEntriesComplete(trackerId, trackerStubs);
            }

            @Override
            public void onFailure(Call<GetTrackerEntriesResponse> call2, Throwable t) {
                // Shows the general error message, then completes with whatever entries were
                // already held.
                Snackbar.make(activity.getSnackbarView(), activity.getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                onGetTrackerEntriesComplete(trackerId, trackerStubs);
            }
        });
    }

    /**
     * Converts the response into the TrackerEntry shape the adapter's populate methods read: each
     * value keeps its FieldName and raw string Value, and every entry carries the same trackerType
     * code.
     */
    void updateTrackerEntries(GetTrackerEntriesResponse restResponse, String trackerId, int trackerType) {

        ArrayList<TrackerEntry> trackerEntries = new ArrayList<>();
        List<GetTrackerEntriesResponseData> restTE = restResponse.getData();
        for(GetTrackerEntriesResponseData restEntry: restTE) {
            TrackerEntry entry = new TrackerEntry();
            entry.TrackerType = trackerType;
            TrackerUserTrackerEntryDto dto = new TrackerUserTrackerEntryDto();
            dto.TrackerId = trackerId;
            dto.TrackerName = "TrackerName";
            dto.Source = restEntry.getSource();
            dto.EntryDate = restEntry.getEntryDate();

            ArrayList<TrackerEntryValue> values = new ArrayList<>();
            List<GetTrackerEntriesResponseDataValue> restValues = restEntry.getValues();
            for(GetTrackerEntriesResponseDataValue restValue: restValues) {
                TrackerEntryValue value = new TrackerEntryValue();
                value.FieldName = restValue.getFieldName();
                value.Value = restValue.getValue();
                values.add(value);
            }
            dto.TrackerEntryValues = values;
            entry.TrackerUserTrackerEntryDto = dto;

            trackerEntries.add(entry);
        }

        // Assigned only after the loop finishes, so the field never holds a half-built list.
        this.trackerEntries = trackerEntries;
    }

    /**
     * Does nothing for a null or empty list, leaving the pie page as the only chart. Relies on
     * initPagerView having set both the adapter and the scroller.
     */
    void onGetTrackerEntriesComplete(String trackerId, ArrayList<TrackerStub> trackerStubs) {
        if (this.trackerEntries != null && this.trackerEntries.size() > 0) {
            this.chartStatus = ChartStatus.GRAPH;
            this.chartContentActual.setVisibility(View.VISIBLE);

            TrackerEntry.TrackerEntryTypeEnum type = getTrackerType2(trackerId, trackerStubs);
            this.chartPagerAdapter.displayBarChart(this.trackerEntries, type);

            // Slows the programmatic scroll so the move to the bar page plays as a visible
            // animation.
            this.scroller.setSwipeDuration(2000);
            this.chartViewpager.setCurrentItem(1);

            // Programs without a goal have no pie to swipe back to, so their paging stays
            // disabled.
            if(!this.program.isNoGoal()) {
                showPagerDots();
            }
        }
    }

    /**
     * Returns the type of the first stub whose id matches, or Undefined when nothing matches or
     * the list is null.
     */
    public TrackerEntry.TrackerEntryTypeEnum getTrackerType2(String trackerId, ArrayList<TrackerStub> trackerStubs) {

        TrackerEntry.TrackerEntryTypeEnum type = TrackerEntry.TrackerEntryTypeEnum.Undefined;

        if (trackerStubs != null) {
            for (TrackerStub t : trackerStubs) {
                if (t.getTrackerId().equals(trackerId)) {
                    type = t.getType();
                    break;
                }
            }
        }
        return type;
    }

    /**
     * Any exception, including a null adapter before initPagerView has run, is logged and
     * swallowed.
     */
    public void updatePieChart(v3ChallengeProgress progress) {
        try {
            this.chartPagerAdapter.updateProgressPieChart(progress);
        } catch (Exception e) {
            Timber.d("Some Exception: " + e.getMessage());
        }
    }

    /**
     * Builds the pager only once; later calls return at once.
     */
    protected void initPagerView() {
        if (this.chartPagerAdapter != null)
            return;

        try {
            Field mScroller;
            // Replaces the pager's private scroller field so its animation duration can be
            // controlled; reflection exceptions are ignored.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            this.scroller = new FixedSpeedScroller(this.chartViewpager.getContext(), 1000);
            mScroller.set(this.chartViewpager, this.scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        this.chartPagerAdapter = new ChartPagerAdapterV3(this.activity, this.program);
        this.chartViewpager.setAdapter(this.chartPagerAdapter);

        // Page 0 is the pie and page 1 the bar chart; programs without a goal start on the bar
        // page.
        if (this.program.isNoGoal()) {
            this.chartViewpager.setCurrentItem(1);
        } else {
            this.chartViewpager.setCurrentItem(0);
        }

        // Registered after setCurrentItem, so the initial selection does not reach onPageSelected.
        this.chartViewpager.setOnPageChangeListener(this);

        this.dotsCount = this.chartPagerAdapter.getCount();
        this.dots = new ImageView[this.dotsCount];

        for (int i = 0; i < this.dotsCount; i++) {
            this.dots[i] = new ImageView(this.activity);
            this.dots[i].setImageDrawable(this.activity.getResources().getDrawable(R.drawable.shape_circle_viewpager_dot_not_selected));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are in pixels, not density-independent units.
            params.setMargins(4, 0, 4, 0);

            this.chartViewPagerCountDots.addView(this.dots[i], params);
        }

        // Dot 0 is marked selected whatever the starting page is; the indicator stays hidden until
        // showPagerDots.
        this.dots[0].setImageDrawable(this.activity.getResources().getDrawable(R.drawable.shape_circle_viewpager_dot_selected));

        // The indicator stays hidden and swiping disabled until non-empty entries arrive and
        // onGetTrackerEntriesComplete calls showPagerDots.
        hidePagerDots();
    }

    protected void showPagerDots() {
        this.chartViewPagerIndicator.setVisibility(View.VISIBLE);
        this.chartViewpager.setPagingEnabled(true);
    }

    protected void hidePagerDots() {
        this.chartViewPagerIndicator.setVisibility(View.GONE);
        this.chartViewpager.setPagingEnabled(false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Clears every dot, then highlights the one for the new page; position stays below
        // dotsCount because both come from the adapter's count.
        for (int i = 0; i < this.dotsCount; i++) {
            this.dots[i].setImageDrawable(this.activity.getResources().getDrawable(R.drawable.shape_circle_viewpager_dot_not_selected));
        }
        this.dots[position].setImageDrawable(this.activity.getResources().getDrawable(R.drawable.shape_circle_viewpager_dot_selected));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
