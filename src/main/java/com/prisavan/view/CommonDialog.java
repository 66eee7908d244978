/*
 * Wraps the platform AlertDialog: the constructor sets the title and message, then sends the left
 * text to the negative slot and the right text to the positive slot, both through addButton.
 */
package com.prisavan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A message with up to two buttons; a button reports its tag (0 left, 1 right) and its view. */
public class CommonDialog extends AlertDialog {

    public interface OnButtonClickListener {
        void onButtonClick(int tag, View view);
    }

    public CommonDialog(Context context, String title, String message, String leftText, OnButtonClickListener left,
                        String rightText, OnButtonClickListener right) {
        super(context);
        setTitle(title);
        setMessage(message);
        addButton(BUTTON_NEGATIVE, 0, leftText, left);
        addButton(BUTTON_POSITIVE, 1, rightText, right);
    }

    private void addButton(int which, int tag, String text, OnButtonClickListener listener) {
        // A null label leaves that button off; a label with a null listener gives a button that
        // only closes the dialog.
        if (text != null) {
            setButton(which, text, (DialogInterface dialog, int button) -> {
                if (listener != null) {
                    // getButton looks up the clicked button's view by the same constant that was
                    // passed to setButton.
                    listener.onButtonClick(tag, getButton(button));
                }
            });
        }
    }
}
