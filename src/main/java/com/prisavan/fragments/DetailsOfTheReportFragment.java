/*
 * Builds a scrolling list in code from the report categories passed to its constructor: each
 * category's name in bold, with its knowledge points indented beneath it. Nothing is inflated from
 * a layout resource, and every spacing value comes from a single 12dp padding unit.
 */
package com.prisavan.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisavan.bean.DetailsReport;
import com.prisavan.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/** Lists the report's categories it is given, each with its knowledge points. */
public class DetailsOfTheReportFragment extends BaseFragmentNew {

    /**
     * Starts empty, so a page made with the no-argument constructor draws an empty list instead of
     * failing in onCreateView.
     */
    private List<DetailsReport.UnMasterListBean> list = new ArrayList<>();
    private String courseId;

    public DetailsOfTheReportFragment() {
    }

    /**
     * Keeps the caller's list object itself, so the rows show whatever it holds when the view is
     * created.
     */
    public DetailsOfTheReportFragment(List<DetailsReport.UnMasterListBean> list, String courseId) {
        this.list = list;
        this.courseId = courseId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        // 12dp in pixels is the padding unit. At density 2 it is 24px, so names get 24/24/24/12
        // padding and points are indented 48px.
        int pad = DensityUtils.dp2px(getContext(), 12);
        for (DetailsReport.UnMasterListBean category : list) {
            TextView name = new TextView(getContext());
            name.setText(category.getName());
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setPadding(pad, pad, pad, pad / 2);
            rows.addView(name);
            // A category whose point list is null still shows its name, with no points under it.
            if (category.getKnowPointList() != null) {
                for (DetailsReport.KnowPoint point : category.getKnowPointList()) {
                    TextView item = new TextView(getContext());
                    item.setText(point.getName());
                    item.setPadding(pad * 2, pad / 2, pad, pad / 2);
                    rows.addView(item);
                }
            }
        }
        // The rows are wrapped in a ScrollView so a long report can scroll. The container passed
        // in is not used to build the view.
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(rows);
        return scroll;
    }
}
