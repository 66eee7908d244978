/*
 * A bottom popup with friends, moments and cancel buttons. share stores the url, title and
 * description and shows the popup over the view set by setRootView. The chosen button then hands
 * the stored values to send, which builds a WeChat request for that scene, sends it through the
 * shared BaseActivity.wxApi and closes the popup. setRootView has to come before share, because
 * the root view is looked up by its id at show time.
 */
package com.prisavan.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.prisavan.activities.BaseActivity;
import com.prisavan_registaccountanttfw.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/** Shares a web page, or a saved image, to WeChat friends or Moments, chosen at the bottom of the page. */
public class SharePopupWindow extends PopupWindow {

    private final Activity activity;
    private int rootViewId;
    private String url;
    private String title;
    private String desc;
    private OnDismissListener dismissListener;

    public SharePopupWindow(Activity activity) {
        // The final true makes the popup focusable, so it receives key events and outside touches.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // A transparent background drawable lets a touch outside the popup, or the back key, close
        // it.
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().findViewById(R.id.share_wx_friend).setOnClickListener(v -> send(SendMessageToWX.Req.WXSceneSession));
        getContentView().findViewById(R.id.share_wx_moments).setOnClickListener(v -> send(SendMessageToWX.Req.WXSceneTimeline));
        getContentView().findViewById(R.id.share_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // The listener is also kept here so that share can call it directly when no popup is
        // shown.
        dismissListener = listener;
    }

    /** The view of the page the popup shows over. */
    public void setRootView(int rootViewId) {
        this.rootViewId = rootViewId;
    }

    public void share(String url, String title, String desc) {
        // With no API object or no installed WeChat, nothing is shown and a toast explains why.
        if (BaseActivity.wxApi == null || !BaseActivity.wxApi.isWXAppInstalled()) {
            CustomToast.makeText(activity, "安装微信可分享", Toast.LENGTH_LONG).show();
            // The share ends here, as if the popup had been shown and closed.
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            return;
        }
        // The values are kept in fields because send runs later, from a button click.
        this.url = url;
        this.title = title;
        this.desc = desc;
        View root = activity.findViewById(rootViewId);
        showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    private void send(int scene) {
        WXMediaMessage msg;
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
            // No title and no description: url is a saved image's path, sent as the image.
            Bitmap image = BitmapFactory.decodeFile(url);
            msg = new WXMediaMessage(new WXImageObject(image));
            // createScaledBitmap makes a 150x150 copy that serves as the preview thumbnail.
            msg.setThumbImage(Bitmap.createScaledBitmap(image, 150, 150, true));
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg = new WXMediaMessage(webpage);
        }
        msg.title = title;
        msg.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        BaseActivity.wxApi.sendReq(req);
        // The popup closes once the request is handed off, whatever WeChat then does with it.
        dismiss();
    }
}
