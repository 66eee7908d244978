package com.prisavan.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Pager page of MyVIPCourseActivity (state 1 all, 2 expired, 3 frozen); its own page is not part of this code. */
public class AvailableCoursesFragment extends BaseFragmentNew {

    /**
     * The state goes into the arguments, so it is still there when the system recreates the
     * fragment.
     */
    public static Fragment newInstance(int state) {
        Bundle args = new Bundle();
        args.putInt("state", state);
        Fragment fragment = new AvailableCoursesFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
