package com.prisavan.fragments.module2;

import com.prisavan.fragments.BaseFragmentNew;

/** A tab page MainActivity shows for other course templates; its own page is not part of this code. */
public class MTowMineFragment extends BaseFragmentNew {
}
