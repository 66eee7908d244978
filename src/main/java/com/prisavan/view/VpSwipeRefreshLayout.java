/*
 * Decides, per gesture, whether a drag is sideways. Once a move goes past the touch slop
 * horizontally and farther across than down, this layout stops intercepting until the next down,
 * so the child pager gets the drag; otherwise SwipeRefreshLayout decides as usual.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** 下拉刷新布局：横向拖动留给里面的 ViewPager，不触发刷新。 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX, startY;
    // 本次手势已判定为横向拖动
    private boolean dragHorizontally;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is read once, in pixels scaled to the screen.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                dragHorizontally = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragHorizontally) {
                    // Once a gesture is judged sideways, the rest of it goes to the child, even if
                    // it later turns vertical.
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Starting at (100, 100), a move to (130, 110) with an 8px slop counts as
                // sideways, because dx is 30, which beats both 8 and dy of 10.
                if (dx > touchSlop && dx > dy) {
                    dragHorizontally = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragHorizontally = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
