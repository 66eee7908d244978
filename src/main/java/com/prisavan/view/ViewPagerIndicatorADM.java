/*
 * A horizontal row of dots paired with a pager. bindViewPager and setData only store the manager,
 * pager, ads, page layout and host. refresh then builds a state pager adapter whose pages are
 * PageFragment instances, adds one dot per ad, and adds a page listener that enables only the
 * selected page's dot. PageFragment carries its layout, image URL and push as arguments, so a
 * recreated page rebuilds from its bundle alone, and a tap sends the push to AdRouter.
 */
package com.prisavan.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.tools.ViewPagerAdapter.MyViewPager;
import com.prisavan.utils.AdRouter;
import com.prisavan.utils.DensityUtils;
import com.prisavan_registaccountanttfw.R;

import java.util.ArrayList;
import java.util.List;

/** 中部广告：每条广告是一页（页面布局由 setData 给出），下面一排小圆点标出当前页；点广告按其 push 跳转。 */
public class ViewPagerIndicatorADM extends LinearLayout {

    private FragmentManager fragmentManager;
    private MyViewPager viewPager;
    /**
     * Empty until setData is called; refresh builds the adapter and dots from whatever list is
     * held at that time.
     */
    private List<ADMData.ListBean> ads = new ArrayList<>();
    private int pageLayout;
    private Fragment host;

    public ViewPagerIndicatorADM(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void bindViewPager(FragmentManager fragmentManager, MyViewPager viewPager) {
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
    }

    /** host: the fragment whose child fragments are the pages. */
    public void setData(ArrayList<ADMData.ListBean> ads, int pageLayout, Fragment host) {
        // The list is held by reference, so refresh has to run again after the caller changes it.
        this.ads = ads;
        this.pageLayout = pageLayout;
        this.host = host;
    }

    /** Puts the ads in the pager from the first page and rebuilds the dots. */
    public void refresh() {
        // Needs bindViewPager and setData first; if the host isn't attached to its activity, the
        // rebuild is skipped.
        if (viewPager == null || !host.isAdded()) {
            return;
        }
        // Clearing old listeners keeps repeated refreshes from stacking several dot updaters on
        // the same pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager,
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Each call makes a new fragment from the ad at that position, since the state
                // adapter may destroy and recreate pages as they leave and come back.
                return PageFragment.newInstance(pageLayout, ads.get(position));
            }

            @Override
            public int getCount() {
                return ads.size();
            }
        });
        // Old dots are removed so the dot count always matches the current list.
        removeAllViews();
        for (int i = 0; i < ads.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                // Leaves a 3dp gap between dots; the first dot has none, so the row starts flush.
                params.leftMargin = DensityUtils.dp2px(getContext(), 3);
            }
            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.homefragment_bottom_indicator);
            // The drawable's enabled state marks the current dot; only the first dot starts
            // enabled, matching a pager on page 0.
            dot.setEnabled(i == 0);
            addView(dot);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < getChildCount(); i++) {
                    // A dot's index equals its page's position, because both come from the same
                    // list order.
                    getChildAt(i).setEnabled(i == position);
                }
            }
        });
    }

    /** Shows or hides the dots. */
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** 一条中部广告。 */
    public static class PageFragment extends Fragment {

        static PageFragment newInstance(int layout, ADMData.ListBean ad) {
            Bundle args = new Bundle();
            args.putInt("layout", layout);
            args.putString("imgUrl", ad.getImgUrl());
            // A Bundle can't hold the push object, so it is stored in its toString form, and null
            // stays null.
            args.putString("push", ad.getPush() == null ? null : ad.getPush().toString());
            PageFragment fragment = new PageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // requireArguments throws if the fragment was created without newInstance's bundle.
            Bundle args = requireArguments();
            View view = inflater.inflate(args.getInt("layout"), container, false);
            NetworkImageView image = view.findViewById(R.id.am_iv);
            image.setImageUrl(args.getString("imgUrl"), App.imageLoader);
            String push = args.getString("push");
            // An ad without a push shows its image but does nothing when tapped.
            if (push != null) {
                image.setOnClickListener(v -> AdRouter.getInstance().route(getContext(), new JumpParam().setGtPush(push)));
            }
            return view;
        }
    }
}
