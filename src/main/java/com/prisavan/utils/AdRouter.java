/*
 * Chooses one destination from an ad's push data and starts it in a new task. It does nothing when
 * no rule matches. The checks run in a fixed order: an external URL when the push is flagged as
 * one, then a coupon activity, then a commodity's detail page. It also opens the Udesk
 * customer-service chat, seeded with the current user's id, nickname and username.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.activities.CollectCouponsActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;

import java.util.HashMap;
import java.util.Map;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

/** Opens the page an ad's push names: a web page, a coupon activity or a course. */
public class AdRouter {

    /**
     * A single stateless instance shared by all callers.
     */
    private static final AdRouter INSTANCE = new AdRouter();

    public static AdRouter getInstance() {
        return INSTANCE;
    }

    public void route(Context context, JumpParam param) {
        ADMData.Push push = param.getPush();
        if (push == null) {
            return;
        }
        Intent intent;
        // The URL branch needs both the flag "1" and a non-empty URL. A flagged push with an empty
        // URL falls through to the coupon and commodity checks.
        if ("1".equals(push.getIsUrl()) && !TextUtils.isEmpty(push.getJumpUrl())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(push.getJumpUrl()));
        } else if (!TextUtils.isEmpty(push.getCouponsActivityId())) {
            intent = new Intent(context, CollectCouponsActivity.class).putExtra("couponsActivityId", push.getCouponsActivityId());
        } else if (!TextUtils.isEmpty(push.getCommodityId())) {
            intent = new Intent(context, CommodityDetailsActivity.class).putExtra("id", push.getCommodityId())
                    .putExtra("courseId", push.getCourseId());
        } else {
            // With no usable URL, coupon id or commodity id, nothing is started.
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets this start a page from a context that is not an activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The customer-service chat, with the user's details handed to it. */
    public void openCustomerService(Context context) {
        // The uid serves both as sdk_token in the user info and as the token passed to entryChat.
        String sdkToken = App.getUser(context).getUid();
        Map<String, String> info = new HashMap<>();
        info.put("sdk_token", sdkToken);
        info.put("nick_name", App.getUser(context).getNickname());
        info.put("cellphone", App.getUser(context).getUsername());
        UdeskConfig.Builder builder = new UdeskConfig.Builder();
        builder.setdefaultUserInfo(info);
        UdeskSDKManager.getInstance().entryChat(context, builder.build(), sdkToken);
    }
}
