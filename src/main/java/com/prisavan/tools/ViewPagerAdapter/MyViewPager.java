/*
 * Forwards only the layout-inflation constructor, so it behaves exactly like a plain ViewPager
 * declared in XML.
 */
package com.prisavan.tools.ViewPagerAdapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** 首页轮播与中部广告用的 ViewPager。 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
