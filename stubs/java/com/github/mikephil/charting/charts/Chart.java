/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only the members the app calls; it holds the data it is given and draws it plainly. */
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
import com.github.mikephil.charting.data.ChartData;

/** Holds its data and draws it plainly; "no data" text while it has none. */
public abstract class Chart<T extends ChartData<?>> extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float offsetLeft = 16, offsetTop = 16, offsetRight = 16, offsetBottom = 16;
    private T data;

    public Chart(Context context) { this(context, null); }
    public Chart(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextSize(24f);
    }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }

    /**
     * Each call adds to the current offsets, so repeated calls build up, where MPAndroidChart
     * replaces the extra offsets.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft += left;
        offsetTop += top;
        offsetRight += right;
        offsetBottom += bottom;
    }

    /**
     * Both animate calls only redraw at once, with no animation over the duration as in
     * MPAndroidChart.
     */
    public void animateX(int durationMillis) { invalidate(); }
    public void animateY(int durationMillis, Easing.EasingFunction easing) { invalidate(); }

    public T getData() { return data; }
    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            paint.setColor(Color.GRAY);
            canvas.drawText("No chart data available.", offsetLeft, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas, offsetLeft, offsetTop, getWidth() - offsetRight, getHeight() - offsetBottom);
    }

    protected abstract void drawData(Canvas canvas, float left, float top, float right, float bottom);
}
