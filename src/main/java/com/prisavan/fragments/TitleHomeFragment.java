/*
 * Inflates a title bar layout and keeps handles to its back button, title text, right image and
 * refresh image. It also wires back to close the hosting activity. Hosts set the title and images
 * through the getters. These return null until onCreateView has run.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisavan_registaccountanttfw.R;

/** A page's title bar: back, title, a right image and a refresh image. */
public class TitleHomeFragment extends Fragment {

    private View back;
    private TextView titleText;
    private ImageView rightImage;
    private View refreshImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title_home, container, false);
        back = view.findViewById(R.id.title_back);
        titleText = view.findViewById(R.id.title_text);
        rightImage = view.findViewById(R.id.title_right_image);
        refreshImage = view.findViewById(R.id.title_refresh_image);
        // Back finishes the whole hosting activity, not just this fragment.
        back.setOnClickListener(v -> requireActivity().finish());
        return view;
    }

    /**
     * Valid only after onCreateView; before that back is null and this throws a
     * NullPointerException.
     */
    public void setBackVisibility(int visibility) {
        back.setVisibility(visibility);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public View getRefreshImage() {
        return refreshImage;
    }
}
