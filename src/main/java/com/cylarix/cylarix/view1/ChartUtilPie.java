/*
 * Static helpers that set up an MPAndroidChart PieChart as a two-slice progress ring. The init
 * methods set the one-time look (no description or legend, a wide hole, a tap action), fill the
 * data and animate. The update methods only swap the tap action and the data, so refreshing does
 * not animate again. Each path ends in setData, which clamps the percent and builds both slices.
 */
package com.cylarix.cylarix.view1;

import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A two-colour progress pie: the part done in the brand colour, the rest grey, and the legend
 * ("66%", "Complete") in the hole. The callback runs when the pie is tapped; callers pass it either
 * as an action (ChartUtilBar.Action) or as a Kotlin function.
 */
public class ChartUtilPie {

    public static void initTwoColorPie(PieChart chart, int percent, ChartUtilBar.Action onClick, ArrayList<String> legend) {
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.getLegend().setEnabled(false);
        // A hole of 70 percent turns the pie into a ring and leaves room for the centre text.
        chart.setHoleRadius(70f);
        chart.setOnClickListener(v -> onClick.action());
        setData(chart, percent, legend);
        chart.animateY(1000, Easing.EaseInOutQuad);
    }

    public static void initTwoColorPie(PieChart chart, int percent, Function0<Unit> onClick, ArrayList<String> legend) {
        // A method reference adapts the Kotlin lambda to the Java interface, so both overloads
        // share one body.
        initTwoColorPie(chart, percent, (ChartUtilBar.Action) onClick::invoke, legend);
    }

    public static void updateTwoColorPie(PieChart chart, int percent, ChartUtilBar.Action onClick, ArrayList<String> legend) {
        // The listener is replaced on every update, so a tap runs the latest callback.
        chart.setOnClickListener(v -> onClick.action());
        setData(chart, percent, legend);
    }

    public static void updateTwoColorPie(PieChart chart, int percent, Function0<Unit> onClick, ArrayList<String> legend) {
        updateTwoColorPie(chart, percent, (ChartUtilBar.Action) onClick::invoke, legend);
    }

    private static void setData(PieChart chart, int percent, ArrayList<String> legend) {
        // Clamping to 0..100 keeps both slices non-negative: 130 gives 100 done and 0 left, and -5
        // gives 0 done and 100 left.
        int done = Math.max(0, Math.min(100, percent));
        ArrayList<PieEntry> entries = new ArrayList<>();
        // The first legend line labels the done slice. An empty legend gives an empty label.
        entries.add(new PieEntry(done, legend.size() > 0 ? legend.get(0) : ""));
        entries.add(new PieEntry(100 - done, ""));
        PieDataSet set = new PieDataSet(entries, "");
        // Colours are matched to entries in order: the brand colour for the done slice, grey for
        // the rest.
        set.setColors(BrandHelper.getBrandColor(), Color.parseColor("#D6D6D6"));
        PieData data = new PieData(set);
        // Numbers are not drawn on the slices; the centre text carries them.
        data.setDrawValues(false);
        chart.setData(data);
        // The legend lines are stacked in the hole; for example, ["66%", "Complete"] shows as two
        // lines.
        chart.setCenterText(String.join("\n", legend));
    }
}
