/*
 * Draws a semicircular age gauge. The five marks and the needle value are public fields that the
 * caller fills in before setting valid. angleFor maps an age to 0–180 degrees by linear
 * interpolation between neighbouring marks. onDraw uses that angle to place the needle over three
 * fixed colour bands: green over the first 90 degrees, yellow over the next 45 and red over the
 * last 45. The paints are set up once in the constructor, scaled by screen density; the marks are
 * read on every draw, so changing them takes effect on the next redraw.
 */
package com.cylarix.cylarix.view1.hraV3.results;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixreria.cylarix.R;

/**
 * The health-age gauge: a half circle from label0 (left) to label180 (right) with ages marked at
 * 0, 45, 90, 135 and 180 degrees, green up to label90 (the actual age), yellow up to label135 and
 * red beyond, and a needle at gaugeValue. Ages between two marks fall proportionally between them;
 * ages outside the range stay at its ends. Nothing is drawn until valid is set.
 */
public class AgeGage4 extends View {

    public boolean valid = false;
    public float gaugeValue = 0f;
    public int label0;
    public int label45;
    public int label90;
    public int label135;
    public int label180;

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public AgeGage4(Context context) {
        this(context, null);
    }

    public AgeGage4(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        bandPaint.setStyle(Paint.Style.STROKE);
        bandPaint.setStrokeWidth(18 * density);
        needlePaint.setStrokeWidth(4 * density);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        needlePaint.setColor(ContextCompat.getColor(context, R.color.hra_age_gage_needle));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(context, R.color.hra_age_gage_grey));
    }

    /** The needle's angle for an age, 0 (left) to 180 (right) degrees. */
    public float angleFor(float age) {
        // Walks the marks in order and stops at the first one at or above age, so the marks must
        // rise from left to right. Example with marks 30, 40, 50, 60, 70 and age 45: 45 passes 40
        // and stops at 50 (i = 2), giving 45 + 45 × (45 − 40) / 10 = 67.5 degrees.
        int[] labels = {label0, label45, label90, label135, label180};
        if (age <= labels[0]) return 0f;
        for (int i = 1; i < labels.length; i++) {
            if (age <= labels[i]) {
                float span = labels[i] - labels[i - 1];
                return 45f * (i - 1) + (span <= 0 ? 45f : 45f * (age - labels[i - 1]) / span);
            }
        }
        // Ages above the last mark stay pinned at the right end.
        return 180f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!valid) return;
        float density = getResources().getDisplayMetrics().density;
        float pad = 30 * density;
        // The radius must fit within half the width and within the height left after the bottom
        // pad and one text line, less one more pad for the outer labels. Example at density 2 in a
        // 400 × 300 view: pad 60, text 24, min(200, 246) − 60 = 140.
        float radius = Math.min(getWidth() / 2f, getHeight() - pad / 2 - textPaint.getTextSize()) - pad;
        // A view too small to hold the gauge draws nothing rather than an inverted arc.
        if (radius <= 0) return;
        float cx = getWidth() / 2f;
        // The centre sits near the bottom edge, so only the upper half of the circle is in view.
        float cy = getHeight() - pad / 2;
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Bands, left to right: the arc starts at 180 degrees (left) and sweeps clockwise.
        bandPaint.setColor(ContextCompat.getColor(getContext(), R.color.hra_age_gage_green));
        canvas.drawArc(arc, 180f, 90f, false, bandPaint);
        bandPaint.setColor(ContextCompat.getColor(getContext(), R.color.hra_age_gage_yellow));
        canvas.drawArc(arc, 270f, 45f, false, bandPaint);
        bandPaint.setColor(ContextCompat.getColor(getContext(), R.color.hra_age_gage_red));
        canvas.drawArc(arc, 315f, 45f, false, bandPaint);

        int[] labels = {label0, label45, label90, label135, label180};
        for (int i = 0; i < labels.length; i++) {
            // Mark i sits at 180 − 45·i degrees in ordinary maths angles, and y is subtracted
            // because canvas y grows downwards. For example, i = 0 lands left of the centre and i
            // = 2 straight above it.
            double a = Math.toRadians(180 - 45 * i);
            // Labels sit 20 dp outside the arc so they clear the 18 dp band, which reaches only 9
            // dp beyond the radius.
            float r = radius + 20 * density;
            canvas.drawText(String.valueOf(labels[i]), cx + (float) (r * Math.cos(a)), cy - (float) (r * Math.sin(a)), textPaint);
        }

        // Uses the same conversion as the labels, so a needle value equal to a mark points exactly
        // at that mark's label.
        double needle = Math.toRadians(180 - angleFor(gaugeValue));
        // Shortened by 12 dp so the tip stops inside the inner edge of the band.
        float length = radius - 12 * density;
        canvas.drawLine(cx, cy, cx + (float) (length * Math.cos(needle)), cy - (float) (length * Math.sin(needle)), needlePaint);
        canvas.drawCircle(cx, cy, 6 * density, needlePaint);
    }
}
