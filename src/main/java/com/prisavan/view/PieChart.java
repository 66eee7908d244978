/*
 * Stores a copy of three shares and draws them as wedges going clockwise from 12 o'clock, each
 * wedge sized by its part of the total.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A pie of the three shares it is given (unmastered, weak, mastered), in percent. */
public class PieChart extends View {

    private static final int[] COLORS = {0xffef5350, 0xffffaf02, 0xff43a047};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] data = {0, 0, 0};

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int[] percentages) {
        // Because the array is copied, later edits to the caller's array don't change the chart
        // until setData is called again.
        data = percentages.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pie is the largest square centred in the view.
        int size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2f, (getHeight() - size) / 2f, (getWidth() + size) / 2f, (getHeight() + size) / 2f);
        int total = 0;
        for (int share : data) {
            total += share;
        }
        float start = -90;
        // A zero total draws nothing, which also avoids dividing by zero; shares of 50, 30 and 20
        // give sweeps of 180, 108 and 72 degrees, and the shares need not add up to 100.
        for (int i = 0; i < data.length && total > 0; i++) {
            float sweep = 360f * data[i] / total;
            paint.setColor(COLORS[i]);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
