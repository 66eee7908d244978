package com.prisavan.fragments;

/** A tab page MainActivity shows for other course templates; its own page is not part of this code. */
public class ClassFragment extends BaseFragmentNew {
}
