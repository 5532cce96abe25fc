/*
 * Stand-in for MPAndroidChart's BarChart (com.github.PhilJay:MPAndroidChart, not served by Maven
 * Central): a plain view that draws the bars of its data between the left axis's minimum and
 * maximum (the data's range when none is set), each in its colour, with a zero line when asked and
 * a few x labels from the x axis's formatter. It keeps the settings the app makes.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private BarData data;
    private boolean touchEnabled = true;
    private int maxVisibleValueCount = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Ignored here, while MPAndroidChart draws a shadow behind each bar when this is on.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Only stored, because this stub draws no value labels, while MPAndroidChart hides them once
     * the entries outnumber this count.
     */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /**
     * Redraws at once and ignores the duration and easing, while MPAndroidChart grows the bars
     * over the duration along the curve.
     */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) return;
        // Only the first data set is drawn, while MPAndroidChart draws every set.
        IBarDataSet set = data.getDataSetByIndex(0);
        int count = set.getEntryCount();
        if (count == 0) return;
        float dataMin = 0f;
        float dataMax = 0f;
        for (int i = 0; i < count; i++) {
            dataMin = Math.min(dataMin, set.getEntryForIndex(i).getY());
            dataMax = Math.max(dataMax, set.getEntryForIndex(i).getY());
        }
        float min = axisLeft.getAxisMinimum(dataMin);
        float max = axisLeft.getAxisMaximum(dataMax);
        if (max <= min) max = min + 1f;
        float labelSpace = 24f;
        float height = getHeight() - labelSpace;
        float barWidth = (float) getWidth() / count;
        float zeroY = height * (max - Math.max(min, Math.min(0f, max))) / (max - min);
        for (int i = 0; i < count; i++) {
            BarEntry e = set.getEntryForIndex(i);
            float value = Math.max(min, Math.min(max, e.getY()));
            float top = height * (max - value) / (max - min);
            paint.setColor(set.getColor(i));
            canvas.drawRect(i * barWidth + barWidth * 0.1f, Math.min(top, zeroY), (i + 1) * barWidth - barWidth * 0.1f, Math.max(top, zeroY), paint);
        }
        if (axisLeft.isDrawZeroLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(0, zeroY, getWidth(), zeroY, paint);
        }
        if (xAxis.getValueFormatter() != null && xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(18f);
            int step = Math.max(1, count / 8);
            for (int i = 0; i < count; i += step) {
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(i, xAxis), i * barWidth, getHeight() - 4f, paint);
            }
        }
    }
}
