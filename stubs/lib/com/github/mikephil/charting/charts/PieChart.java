// Stand-in for MPAndroidChart's PieChart (not served by Maven Central): the members that the app
// calls; it draws the slices of its data as a plain pie, with the legend's labels beside it when the
// legend is placed right.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {
    private PieData data;
    private final Legend legend = new Legend();
    private Description description = new Description();
    private boolean drawCenterText = true, drawEntryLabels = true, drawHole = true, touchEnabled = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public PieData getData() { return data; }
    public void setData(PieData data) { this.data = data; invalidate(); }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public void setDescription(Description description) { this.description = description; }
    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }
    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public boolean isDrawHoleEnabled() { return drawHole; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getYValueSum() <= 0f) return;
        PieDataSet set = data.getDataSet();
        float size = Math.min(getWidth() / 2f, getHeight());
        oval.set(0, 0, size, size);
        float start = 270f, sum = data.getYValueSum();
        paint.setTextSize(Math.max(10f, size / 10f));
        for (int i = 0; i < set.getEntries().size(); i++) {
            PieEntry e = set.getEntries().get(i);
            float sweep = 360f * e.getValue() / sum;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
            if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT && e.getLabel() != null) {
                float y = paint.getTextSize() * (i + 1) * 1.4f;
                canvas.drawRect(size + 8, y - paint.getTextSize(), size + 8 + paint.getTextSize(), y, paint);
                paint.setColor(0xFF000000);
                canvas.drawText(e.getLabel(), size + 16 + paint.getTextSize(), y, paint);
            }
        }
    }
}
