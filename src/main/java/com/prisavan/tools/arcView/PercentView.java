/*
 * Draws a full background ring and, over it, an arc from the top whose sweep is the clamped
 * percentage of 360 degrees. Stroke width and ring size are recomputed from the view's smaller
 * side on every draw.
 */
package com.prisavan.tools.arcView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring whose coloured arc shows the accuracy it is given, in percent. */
public class PercentView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percent;

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Accuracy in percent (0–100); the arc sweeps that share of the ring. */
    public void setAngel(int percent) {
        // Out-of-range input is clamped, e.g. 130 becomes 100 and -5 becomes 0. invalidate()
        // schedules the redraw.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 240x300 view, stroke is 20 and size 220, giving a centred oval (10,40)-(230,260).
        // Half the stroke then reaches exactly the view's edges.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float size = Math.min(getWidth(), getHeight()) - stroke;
        oval.set((getWidth() - size) / 2f, (getHeight() - size) / 2f, (getWidth() + size) / 2f, (getHeight() + size) / 2f);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xffe6e6e6);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xff1e88e5);
        // An angle of -90 starts at the top; 75 percent sweeps 270 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
    }
}
