/*
 * A Volley network image view whose two constructors both end in centre-crop scaling, so the image
 * fills the page and the overflow is cut off.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** 首页轮播图的一页：网络图片铺满裁切。 */
public class HomePageViewImageView extends NetworkImageView {

    public HomePageViewImageView(Context context) {
        this(context, null);
    }

    public HomePageViewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
