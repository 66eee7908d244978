package cn.udesk;

import android.content.Context;
import android.content.Intent;

import cn.udesk.config.UdeskConfig;

/**
 * Stand-in for the Udesk customer-service SDK (not served by any registry): entering the chat
 * opens ChatStandInActivity with the customer id and the user's details instead of a live chat.
 */
public class UdeskSDKManager {

    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void entryChat(Context context, UdeskConfig config, String customerId) {
        Intent intent = new Intent(context, ChatStandInActivity.class).putExtra("customerId", customerId);
        for (java.util.Map.Entry<String, String> info : config.userInfo.entrySet()) {
            intent.putExtra(info.getKey(), info.getValue());
        }
        context.startActivity(intent);
    }
}
