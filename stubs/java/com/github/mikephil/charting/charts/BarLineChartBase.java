/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only the members the app calls; it holds the data it is given and draws it plainly. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/** Line and bar charts: x labels from the x axis formatter below, values scaled from the left axis minimum. */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    /**
     * Stored only: this stub never draws a grid background, grid lines or the right axis, whereas
     * MPAndroidChart draws each of them when enabled.
     */
    public void setDrawGridBackground(boolean draw) { drawGridBackground = draw; }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        bottom -= 30;
        float min = axisLeft.getAxisMinimum(), max = Math.max(getData().getYMax(), min + 1);
        int count = 0;
        for (int s = 0; s < getData().getDataSetCount(); s++) count = Math.max(count, getData().getDataSetByIndex(s).getEntryCount());
        float step = (right - left) / Math.max(count, 1);
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        for (int i = 0; i < count; i++) {
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(i), left + step * i + 4, bottom + 26, paint);
        }
        for (int s = 0; s < getData().getDataSetCount(); s++) {
            DataSet<?> set = getData().getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + step * e.getX() + step / 2, y = bottom - (e.getY() - min) / (max - min) * (bottom - top - 30);
                drawEntry(canvas, set, i, x, y, bottom, step);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(e.getY()), x - step / 3, y - 8, paint);
                }
            }
        }
    }

    protected abstract void drawEntry(Canvas canvas, DataSet<?> set, int index, float x, float y, float bottom, float step);
}
