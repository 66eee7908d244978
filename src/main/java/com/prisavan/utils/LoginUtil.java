package com.prisavan.utils;

import android.content.Context;
import android.content.Intent;

import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.view.CommonDialog;

/** The prompt a guest gets on an entry that needs an account. */
public class LoginUtil {

    public static void showLogin(Context context) {
        // Only the second button acts. It opens the login-mode choice and leaves the current page
        // beneath it.
        new CommonDialog(context, null, "登录后才能使用此功能", "取消", null, "去登录",
                (tag, view) -> context.startActivity(new Intent(context, ChooseLoginModeActivity.class))).show();
    }
}
