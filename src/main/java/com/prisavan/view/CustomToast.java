/*
 * Builds toasts with the plain constructor, then sets the text and duration; the resource overload
 * resolves the text and delegates.
 */
package com.prisavan.view;

import android.content.Context;
import android.widget.Toast;

public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        CustomToast toast = new CustomToast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    public static CustomToast makeText(Context context, int resId, int duration) {
        // getText resolves the string resource, keeping any styling, before the text overload
        // builds the toast.
        return makeText(context, context.getText(resId), duration);
    }
}
