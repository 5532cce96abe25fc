/*
 * Turns date-stamped values into a MPAndroidChart bar chart, one bar per day. Callers add entries
 * to a DateValueRange, then call fill() to insert zero-value days and sort by date, and merge() to
 * collapse entries sharing a date. After that, intitBarChart styles the chart and its axes for
 * yes/no, weight or plain data. intitBarChart then calls setBarChartData, which builds the bars,
 * per-bar colors and index-based date labels from getValues() in list order. The chart therefore
 * shows whatever order and gaps the range holds at that moment.
 */
package com.cylarix.cylarix.view1;

import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.cylarix.cylarix.util.DateFormat;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;

import timber.log.Timber;

public class ChartUtilBar {
    /**
     * Ordering compares the date only, so sorting groups entries by day, and two entries with the
     * same date compare as equal regardless of value.
     */
    public static class DateValue implements Comparable<DateValue> {
        public LocalDate date;
        public float value;

        public DateValue(LocalDate date, float value) {
            this.date = date;
            this.value = value;
        }

        @Override
        public int compareTo(DateValue o) {
            int result = date.compareTo(o.date);
            return result;
        }
    }

    public interface Action {
        void action();
    }

    /**
     * Holds the raw entries in a mutable list that getValues() returns directly. fill() and
     * merge() change it in place, and the chart reads it afterwards.
     */
    public static class DateValueRange {
        private LocalDate startDate;
        private LocalDate endDate;
        private ArrayList<DateValue> values = new ArrayList<>();

        public DateValueRange(LocalDate startDate, LocalDate endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }

        public void addEntry(DateValue value) {
            values.add(value);
        }

        public void fill() {
            //Find gaps, and add items with zero values.
            try {
                ArrayList<DateValue> newItems = new ArrayList<>();
                int count = 0;
                // Walks day by day from startDate while the day is before endDate, so endDate
                // itself is never filled. Example: start S, end S+3, one entry on S+1 gives zero
                // entries for S and S+2, and S+3 is untouched. Each day scans the whole list, and
                // entries outside the range are kept.
                LocalDate d = startDate.plusDays(count);
                while (d.isBefore(endDate)) {
                    boolean found = false;
                    for (DateValue dv : values) {
                        if (d.isEqual(dv.date)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        newItems.add(new DateValue(d, 0));
                    }

                    count++;
                    d = startDate.plusDays(count);
                }
                // New zero entries are appended and then everything is sorted. Collections.sort is
                // stable, so entries with the same date keep their insertion order, which merge()
                // relies on.
                values.addAll(newItems);
                Collections.sort(values);
                print(values);
            } catch (Exception ex) {
                Timber.d(ex.getMessage());
            }
        }

        /**
         * Starts from 0, so an empty list or all-negative values give 0.
         */
        public float getMax() {
            float result = 0;
            try {
                for (DateValue dv : values) {
                    result = Math.max(result, dv.value);
                    if (dv.value > 200) {
                        Timber.d("Hmmm");
                    }
                }
            } catch (Exception ex) {
                Timber.d(ex.getMessage());
            }
            return result;
        }

        public float getMin() {
            // Zero values, including the placeholders added by fill(), are skipped so they do not
            // pull the minimum down. Starting at 500 means an empty list, all zeros or every value
            // above 500 returns 500. Example: 70, 0, 72 gives 70.
            float result = 500;
            try {
                for (DateValue dv : values) {
                    if (dv.value != 0) {
                        result = Math.min(result, dv.value);
                    }
                }
            } catch (Exception ex) {
                Timber.d(ex.getMessage());
            }
            return result;
        }

        /**
         * Only neighbouring entries are compared, so the list must already be sorted by date, as
         * fill() leaves it. For ordinary data the values of same-dated entries are summed into the
         * first one, giving 3 for 2 and 1 on the same day. With weightTracker the first entry's
         * value is kept and later ones are dropped.
         */
        public void merge(boolean weightTracker) {
            ArrayList<DateValue> removeList = new ArrayList<>();
            try {
                DateValue last = null;
                for (DateValue next : values) {
                    if (last == null) {
                        last = next;
                    } else if (last.date.isEqual(next.date)) {
                        //The two items must be merged
                        if (!weightTracker) {
                            //Weight values are not summed, the duplicate is only dropped.
                            last.value += next.value;
                        }
                        removeList.add(next);
                    } else {
                        //A different date
                        last = next;
                    }
                }
                //Remove all merged items.
                for (DateValue remove : removeList) {
                    // Removal happens after the loop because changing the list while iterating it
                    // would throw. DateValue does not override equals, so remove() matches by
                    // identity and drops exactly the collected duplicates.
                    values.remove(remove);
                }
            } catch (Exception ex) {
                Timber.d(ex.getMessage());
            }

        }

        private void print(ArrayList<DateValue> values) {
            int count = 1;
            Timber.d("Values");
            for (DateValue dv : values) {
                Timber.d(" " + count + " " + dv.date + " - " + dv.value);
                count++;
            }
        }

        public ArrayList<DateValue> getValues() {
            return values;
        }
    }

    /**
     * Formats values with one decimal place and grouping separators and appends " $", for example
     * 1234.5 becomes "1,234.5 $" in an English locale.
     */
    public static class MyYAxisValueFormatter extends ValueFormatter
    {

        private DecimalFormat mFormat;

        public MyYAxisValueFormatter() {
            mFormat = new DecimalFormat("###,###,###,##0.0");
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return mFormat.format(value) + " $";
        }
    }

    /**
     * Call this after the range has been filled and merged, because the weight bounds and the bars
     * are read from its current values. Touch is disabled, so the chart is display-only.
     */
    public static void intitBarChart(BarChart chart, DateValueRange data, boolean isYesNo, boolean isWeightChallenge) {
        chart.setTouchEnabled(false);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        Description descript = new Description();
        descript.setText("");
        chart.setDescription(descript);

        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        chart.setDrawGridBackground(false);
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setGridColor(Color.RED);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceMin(2f);
        xAxis.setTextColor(Color.WHITE);

        MyYAxisValueFormatter m = new MyYAxisValueFormatter();

        // Despite the variable name, this configures the right-hand axis. Its labels are hidden,
        // so the formatter set on it does not show.
        YAxis leftAxis = chart.getAxisRight();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setLabelCount(3, false);
        leftAxis.setValueFormatter(m);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // Yes/no data is drawn on a fixed -1 to 1 scale with a zero line, so positive and negative
        // bars sit either side of it. Otherwise the right axis starts at 0.
        if (isYesNo) {
            leftAxis.setAxisMaximum(1f);
            leftAxis.setAxisMinimum(-1f);
            leftAxis.setDrawZeroLine(true);
        } else {
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawZeroLine(false);
        }
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setGridColor(Color.RED);

        YAxis yrAxis = chart.getAxisLeft();
        yrAxis.setDrawGridLines(false);
        if (isYesNo) {
            yrAxis.setAxisMaximum(1f);
            yrAxis.setAxisMinimum(-1f);
            yrAxis.setDrawZeroLine(true);
            yrAxis.setDrawLabels(false);
        } else {
            yrAxis.setTextColor(Color.WHITE);
        }

        // Weight charts zoom the left axis to 5 units around the data. Example: values 70, 0, 72
        // give min 70 and max 72, so the axis runs 65 to 77. This replaces any yes/no bounds set
        // on the left axis above.
        if (isWeightChallenge) {
            float max = data.getMax();
            float min = data.getMin();
            yrAxis.setAxisMinimum(min - 5);
            yrAxis.setAxisMaximum(max + 5);
        }

        setBarChartData(chart, data, isYesNo);

        chart.animateY(1500, Easing.EaseInOutQuad);
    }

    private static void setBarChartData(BarChart chart, DateValueRange data, boolean isYesNo) {

        //Format the labels.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DateFormat.ChartDisplay.getFormatString());

        ArrayList<String> xAxisLabels = new ArrayList<>();
        ArrayList<BarEntry> yAxisValues = new ArrayList<>();
        // One color per entry, indexed like the bars, so setColors gives each bar its own color
        // rather than cycling a palette.
        int[] colors  = new int[data.getValues().size()];
        int successColor = BrandHelper.getBrandColor();
        int failColor = Color.parseColor("#33a86a");
        int failColorRed = Color.parseColor("#e44757");

        for (int i = 0; i < data.getValues().size(); i++) {
            DateValue dv = data.getValues().get(i);

            xAxisLabels.add(dv.date.format(formatter));
            // Bars use the list index as x, not the date. The IndexAxisValueFormatter below maps
            // each index back to its formatted date label.
            yAxisValues.add(new BarEntry(i, dv.value));

            if (isYesNo) {
                // Only a value of exactly 1 gets failColor. Every other value, including 0 and
                // negatives, gets failColorRed.
                if (dv.value == 1) {
                    colors[i] = failColor;
                }
                else {
                    colors[i] = failColorRed;
                }
            }
            else {
                colors[i] = successColor;
            }
        }

        XAxis xAxis = chart.getXAxis();
        // Labels are looked up by bar index, so xAxisLabels must stay the same length and order as
        // yAxisValues.
        ValueFormatter formatter2 = new IndexAxisValueFormatter(xAxisLabels);
        xAxis.setValueFormatter(formatter2);
        xAxis.setLabelCount(8);

        // create a dataset and give it a type
        BarDataSet set1 = new BarDataSet(yAxisValues, "DataSet");
        set1.setColors(colors);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data2 = new BarData(dataSets);
        data2.setDrawValues(false);

        chart.setData(data2);
    }
}
