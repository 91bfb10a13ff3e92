/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only the members the app calls; it holds the data it is given and draws it plainly. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    private float lastX, lastY;

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void drawEntry(Canvas canvas, DataSet<?> set, int index, float x, float y, float bottom, float step) {
        LineDataSet line = (LineDataSet) set;
        paint.setColor(line.getColor());
        paint.setStrokeWidth(Math.max(2f, line.getLineWidth() * 2));
        if (index > 0) canvas.drawLine(lastX, lastY, x, y, paint);
        if (line.isDrawCirclesEnabled()) {
            paint.setColor(line.getCircleColor());
            canvas.drawCircle(x, y, 6f, paint);
        }
        lastX = x;
        lastY = y;
    }
}
