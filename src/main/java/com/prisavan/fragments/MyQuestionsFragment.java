package com.prisavan.fragments;

import android.os.Bundle;

/** The wrong-question tab page (tab 8); its own page is not part of this code. */
public class MyQuestionsFragment extends BaseFragmentNew {

    /**
     * The flag goes into the arguments, so a recreated page keeps it.
     */
    public static MyQuestionsFragment newInstance(boolean showBack) {
        Bundle args = new Bundle();
        args.putBoolean("showBack", showBack);
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
