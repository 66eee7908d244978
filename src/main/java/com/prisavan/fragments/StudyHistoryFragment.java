package com.prisavan.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Pager page of StudyHistoryActivity (type 1 or 2); its own page is not part of this code. */
public class StudyHistoryFragment extends BaseFragmentNew {

    /**
     * The type goes into the arguments, so it survives recreation.
     */
    public static Fragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        Fragment fragment = new StudyHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
