/*
 * A custom view that measures five square cells, turns each touch's x position into a half-step
 * rating, and repaints the stars. Each star is drawn grey, then its filled part is drawn orange
 * through a clip rectangle. The rating lives only in the rating field. A touch that changes it
 * triggers invalidate and the listener, and starPath rebuilds the shared path for each star before
 * it is drawn.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisavan.utils.DensityUtils;

/** Five stars rated by tap or drag in half steps, 0 to 5; each change reaches the listener. */
public class FullRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STARS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private OnRatingChangeListener listener;
    private float rating;

    public FullRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 32dp per star, so five stars wide and one star tall; resolveSize lets the
        // parent's spec cap or override this.
        int size = DensityUtils.dp2px(getContext(), 32);
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = getWidth() / (float) STARS;
        // Rounds up to the next half cell: on a 500px bar each cell is 100px, so x = 130 gives
        // 2.6, ceil gives 3, and the rating is 1.5.
        float touched = (float) Math.ceil(event.getX() / cell * 2) / 2;
        // Clamps drags past either edge, so a negative x gives 0 and an x beyond the width gives
        // 5.
        float value = Math.max(0, Math.min(STARS, touched));
        // Only a real change repaints and notifies, so a drag within one half step reaches the
        // listener once.
        if (value != rating) {
            rating = value;
            invalidate();
            if (listener != null) {
                listener.onRatingChange(rating);
            }
        }
        // Consumes every event so that the view keeps receiving the move events of a drag.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STARS;
        // The radius is 45% of the smaller of cell width and view height, which leaves a gap
        // between stars.
        float radius = Math.min(cell, getHeight()) * 0.45f;
        for (int i = 0; i < STARS; i++) {
            starPath(cell * i + cell / 2, getHeight() / 2f, radius);
            paint.setColor(Color.parseColor("#dddddd"));
            canvas.drawPath(star, paint);
            // filled is capped at 1 for stars the rating fully passes, is 0.5 for a half star, and
            // is zero or less for stars beyond the rating.
            float filled = Math.min(1, rating - i);
            if (filled > 0) {
                canvas.save();
                // The clip ends at the star's left tip plus filled times its width: 0.5 cuts at
                // the centre and 1 reaches the right tip.
                canvas.clipRect(cell * i, 0, cell * i + cell / 2 + radius * (2 * filled - 1), getHeight());
                paint.setColor(Color.parseColor("#ffaf02"));
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void starPath(float cx, float cy, float radius) {
        star.reset();
        // Ten points alternate between outer tips and inner corners at 40% of the radius, 36
        // degrees apart, starting straight up at -90 degrees.
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
