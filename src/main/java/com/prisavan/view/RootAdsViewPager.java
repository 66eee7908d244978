/*
 * Watches each touch in dispatchTouchEvent before the pager handles it. A down records the start
 * point and reports touching. An up within the touch slop of that point counts as a tap on the
 * current page, and an up or a cancel reports the finger lifted. The noScroll flag blocks paging
 * by refusing to intercept and by swallowing the pager's own touch events.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/** The boot ads' pager: reports a tap on the current ad and whether a finger is on it; paging can be turned off. */
public class RootAdsViewPager extends ViewPager {

    public interface OnAdItemClickListener {
        void onItemClick(int position);
    }

    public interface OnAdTouchListener {
        void onTouchChanged(boolean isTouching);
    }

    private OnAdItemClickListener itemClickListener;
    private OnAdTouchListener touchListener;
    private boolean noScroll;
    private float downX;
    private float downY;

    public RootAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRootAdsPagerItemClickListener(OnAdItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRootAdsViewPagerTouchListener(OnAdTouchListener listener) {
        touchListener = listener;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs in dispatch rather than in onTouchEvent, so the listeners see events even when
        // a child view consumes them.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (touchListener != null) {
                    touchListener.onTouchChanged(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // With a slop of 8px, a 5px shift still counts as a tap; a move past the slop on
                // either axis does not.
                if (itemClickListener != null && Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                    itemClickListener.onItemClick(getCurrentItem());
                }
                // fall through: the finger is off the ad
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.onTouchChanged(false);
                }
                break;
        }
        // The pager still receives every event, so tap tracking doesn't get in the way of paging.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noScroll set, the pager never takes a drag away from its children.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes the event without passing it to ViewPager, so no page change
        // follows.
        return noScroll || super.onTouchEvent(ev);
    }
}
