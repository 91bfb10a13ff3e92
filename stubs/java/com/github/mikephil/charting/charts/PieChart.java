/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only the members the app calls; it holds the data it is given and draws it plainly. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public boolean isDrawHoleEnabled() { return drawHole; }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        PieDataSet set = getData().getDataSetByIndex(0);
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) total += set.getEntryForIndex(i).getValue();
        float size = Math.min(right - left, bottom - top), cx = left + size / 2, cy = top + size / 2;
        RectF oval = new RectF(left, top, left + size, top + size);
        float start = -90;
        for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getValue() / total * 360;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            double mid = Math.toRadians(start + sweep / 2);
            paint.setColor(set.getValueTextColor());
            canvas.drawText(e.getLabel() + " " + e.getValue(), cx + (float) Math.cos(mid) * size / 3, cy + (float) Math.sin(mid) * size / 3, paint);
            start += sweep;
        }
        // The hole here is a white circle one fifth of the chart size across, where
        // MPAndroidChart's default hole radius is half the pie's radius.
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, size / 5, paint);
        }
    }
}
