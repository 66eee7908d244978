package com.prisavan.fragments;

import com.prisavan.App;
import com.prisavan.utils.PrefsStore;

/** The home tab page of other course templates; its own page is not part of this code. */
public class HomeFragment extends BaseFragmentNew {

    /** Keeps whether notifications are allowed ("1") or not ("0"), as MainActivity.showNoticeDialog reads it. */
    public void updateNoticeAuthority(String isOpen) {
        // The value is written through the application object, so it is kept after this page is
        // gone.
        new PrefsStore(App.getInstance(), null, 0).edit().putString("isOpenNoticeAuthority", isOpen).apply();
    }
}
