/*
 * Supplies the two pages of the program chart pager: page 0 shows progress as a two-colour pie,
 * page 1 a bar chart of tracker entries. ChartHelperV3 creates it, pushes fresh progress through
 * updateProgressPieChart and entries through displayBarChart. Because the pager may not have
 * inflated page 1 when entries arrive, displayBarChart caches the entries and type, and
 * instantiateItem replays them once the bar view exists. Bar data goes into a
 * ChartUtilBar.DateValueRange spanning the program dates, is added entry by entry through a
 * fitness or non-fitness path, then filled, merged and drawn by ChartUtilBar.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry;
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntryValue;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.network1.v3Challenges.v3ChallengeProgress;
import com.cylarix.cylarix.util2.DateUtil2;
import com.cylarix.cylarix.view1.BaseCylarixActivityNoActionBar;
import com.cylarix.cylarix.view1.ChartUtilBar;
import com.cylarix.cylarix.view1.ChartUtilPie;
import com.cylarix.cylarix.view1.program.ProgramDetailActivity;

import java.util.ArrayList;

import timber.log.Timber;

public class ChartPagerAdapterV3 extends PagerAdapter {

    public V3Program challenge;

    /**
     * Set when page 0 is instantiated; updateProgressPieChart draws into it.
     */
    PieChart pieChart;

    private BaseCylarixActivityNoActionBar activity;

    /**
     * These three views stay null until page 1 is instantiated; displayBarChart uses a null
     * barChart to decide whether to cache instead of draw.
     */
    BarChart barChart;
    LinearLayout layoutYesNo;
    TextView txtNoEntries;

    /**
     * Entries passed to displayBarChart before page 1 existed; instantiateItem replays them.
     */
    ArrayList<TrackerEntry> initialTrackerEntries;
    /**
     * Set on every displayBarChart call and read by populateNonFitnessData for the yes/no value
     * mapping.
     */
    TrackerEntry.TrackerEntryTypeEnum type;

    public ChartPagerAdapterV3(
            ProgramDetailActivity activity,
            V3Program challenge) {
        this.activity = activity;
        this.challenge = challenge;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        ViewGroup layout;

        if(position == 0) {
            // PIE CHART LAYOUT
            layout = (ViewGroup) LayoutInflater.from(this.activity).inflate(R.layout.view1_pager_view_challenge_detail_chart_pie, collection, false);

            TextView txtProgressType = layout.findViewById(R.id.txtProgressType);
            this.pieChart = layout.findViewById(R.id.pieChart);

            // Programs without a goal have no percentage to show, so the label and pie are hidden.
            if(challenge.isNoGoal()) {
                txtProgressType.setVisibility(View.GONE);
                this.pieChart.setVisibility(View.GONE);
            } else {
                if (challenge.isGroup()) {
                    txtProgressType.setText(txtProgressType.getContext().getString(R.string.view_pager_adapter_group_progress));
                } else {
                    txtProgressType.setText(txtProgressType.getContext().getString(R.string.view_pager_adapter_your_progress));
                }
                collection.addView(layout);

                // Group programs chart the group's progress, others the user's own; missing
                // progress counts as 0. intValue truncates, so a percent of 72.9 draws as 72.
                int percent = 0;
                if (challenge.isGroup()) {
                    v3ChallengeProgress p = challenge.groupProgress;
                    if (p != null) {
                        percent = p.percent.intValue();
                    }
                } else {
                    v3ChallengeProgress p = challenge.progress;
                    if (p != null) {
                        percent = p.percent.intValue();
                    }
                }

                // Labels for the two pie areas: the percent, such as "72%", and the localised
                // "complete" text.
                ArrayList<String> areaNames = new ArrayList<>();
                areaNames.add(percent + "%");
                areaNames.add(txtProgressType.getContext().getString(R.string.view_pager_adapter_complete));

                ChartUtilPie.initTwoColorPie(this.pieChart, percent, () -> {
                }, areaNames);
            }

        } else {
            // BAR CHART LAYOUT
            layout = (ViewGroup) LayoutInflater.from(this.activity).inflate(R.layout.view1_pager_view_challenge_detail_chart_bar, collection, false);

            this.barChart = layout.findViewById(R.id.barChart);
            this.layoutYesNo = layout.findViewById(R.id.layoutYesNo);
            this.txtNoEntries = layout.findViewById(R.id.txtNoEntries);
            collection.addView(layout);

            // Non-null only when entries were delivered before this page existed.
            if(this.initialTrackerEntries != null) {
                this.txtNoEntries.setVisibility(View.GONE);
                displayBarChart(this.initialTrackerEntries, this.type);
            } else {
                this.txtNoEntries.setVisibility(View.VISIBLE);
                this.layoutYesNo.setVisibility(View.GONE);
                this.barChart.setVisibility(View.GONE);
            }
        }

        return layout;
    }

    @Override
    public int getCount() {
        // Fixed at two pages; ChartHelperV3 sizes its dot array from this count.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "BLAH";
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated layout itself as the page key, so identity
        // comparison matches page to view.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    /**
     * Null progress draws as 0 percent; page 0 must already be instantiated so that pieChart is
     * set.
     */
    public void updateProgressPieChart(v3ChallengeProgress progress) {
        int percent = 0;

        if(progress != null) {
            percent = progress.percent.intValue();
        }

        ArrayList<String> areaNames = new ArrayList<>();
        areaNames.add(percent + "%");
        areaNames.add(this.activity.getString(R.string.view_pager_adapter_complete));

        ChartUtilPie.updateTwoColorPie(this.pieChart, percent, () -> {
        }, areaNames);
    }

    public void displayBarChart(ArrayList<TrackerEntry> trackerEntries, TrackerEntry.TrackerEntryTypeEnum type) {

        // Stored before the early return so the type is ready when the cached entries are
        // replayed.
        this.type = type;

        if(this.barChart == null) {
            this.initialTrackerEntries = trackerEntries;
            return;
        }

        this.barChart.setVisibility(View.VISIBLE);
        this.txtNoEntries.setVisibility(View.GONE);

        boolean yesNoCalculated = false;

        // Yes/no is decided by the integer code on the first entry (3 from
        // ChartHelperV3.getTrackerType), and an empty list counts as not yes/no; the value mapping
        // later uses the enum type instead.
        if(trackerEntries.size() > 0)
            yesNoCalculated = trackerEntries.get(0).TrackerType == 3;

        if(yesNoCalculated)
            this.layoutYesNo.setVisibility(View.VISIBLE);
        else
            this.layoutYesNo.setVisibility(View.GONE);

        ChartUtilBar.DateValueRange data = null;
        // A program tracking only the global weight tracker keeps one value per date and gets the
        // zoomed weight axis; every other program (fitness included) sums the values of a date.
        // This flag drives both merge and chart setup.
        boolean isWeightTracker = challenge.trackerIds.size() == 1 && challenge.trackerIds.get(0).equals("global-weight-tracker");

        // The range spans the program's start and end dates; entries are added by date, then fill
        // and merge run in that order before drawing.
        data = new ChartUtilBar.DateValueRange(challenge.getStartDate(), challenge.getEndDate());

        if (challenge.getTypeEnum() == V3Program.TypeEnum.Challenge_Fitness) {
            populateFitnessData(data, trackerEntries);
        } else {
            populateNonFitnessData(data, trackerEntries);
        }

        data.fill();
        data.merge(isWeightTracker);

        ChartUtilBar.intitBarChart(this.barChart, data, yesNoCalculated, isWeightTracker);
    }

    private void populateFitnessData(ChartUtilBar.DateValueRange data, ArrayList<TrackerEntry> trackerEntries) {
        // The unit picks which value field is charted; for example, a Miles or Kilometers program
        // reads the "Distance" field. A unit not listed matches no field, so every entry is
        // skipped.
        String name;
        switch(this.challenge.detail.getUnit()) {
            case Miles:
                name = "Distance";
                break;
            case Kilometers:
                name = "Distance";
                break;
            case Minutes:
                name = "Duration";
                break;
            case Calories:
                name = "Calories";
                break;
            case Steps:
                name = "Steps";
                break;
            default:
                name = "???";
        }

        for(TrackerEntry tr: trackerEntries) {
            try {
                TrackerEntryValue selectedV = null;
                // Without a break, the last value whose field name matches wins.
                for(TrackerEntryValue v: tr.TrackerUserTrackerEntryDto.TrackerEntryValues) {
                    if(v.FieldName.equals(name)) {
                        selectedV = v;
                    }
                }

                if(selectedV == null)
                    continue;

                // A non-numeric value or an unparsable date throws and is logged, skipping just
                // that entry.
                float vf = Float.parseFloat(selectedV.Value);

                ChartUtilBar.DateValue dv = new ChartUtilBar.DateValue(DateUtil2.toDateNonHRA(tr.TrackerUserTrackerEntryDto.EntryDate), vf);
                data.addEntry(dv);
            } catch(Exception ex) {
                Timber.d(ex.getMessage());
            }
        }
    }

    private void populateNonFitnessData(ChartUtilBar.DateValueRange data, ArrayList<TrackerEntry> trackerEntries) {
        for(TrackerEntry tr: trackerEntries) {
            try {
                // Only the first value of each entry is charted; an entry with no values throws
                // here and is skipped.
                TrackerEntryValue v = tr.TrackerUserTrackerEntryDto.TrackerEntryValues.get(0);

                float vf = 1.0f;
                // Yes/no answers map to +1 for exactly "Yes" and to -1 for any other string; all
                // other types parse the value as a number.
                if(this.type == TrackerEntry.TrackerEntryTypeEnum.YesNo) {
                    if (v.Value.equals("Yes")) {
                        vf = 1.0f;
                    } else {
                        vf = -1.0f;
                    }
                } else {
                    vf = Float.parseFloat(v.Value);
                }

                ChartUtilBar.DateValue dv = new ChartUtilBar.DateValue(DateUtil2.toDateNonHRA(tr.TrackerUserTrackerEntryDto.EntryDate), vf);
                data.addEntry(dv);
            } catch(Exception ex) {
                Timber.d(ex.getMessage());
            }
        }
    }
}
