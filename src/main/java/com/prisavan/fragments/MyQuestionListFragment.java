package com.prisavan.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Pager page of MyQuestionListActivity; its own page is not part of this code. */
public class MyQuestionListFragment extends BaseFragmentNew {

    /**
     * Null ids are stored as null. The state, course and category all survive recreation through
     * the arguments.
     */
    public static Fragment newInstance(int state, String courseId, String categoryId) {
        Bundle args = new Bundle();
        args.putInt("state", state);
        args.putString("courseId", courseId);
        args.putString("categoryId", categoryId);
        Fragment fragment = new MyQuestionListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
