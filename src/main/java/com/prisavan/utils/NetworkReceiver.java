/*
 * Broadcast receiver that, when built with a context and listener, registers itself for
 * connectivity changes and reports the current connection kind to that listener. onReceive reads
 * the mobile, Wi-Fi and active network info, stores the result in networkType and passes it on.
 * unregister undoes the registration made in the two-argument constructor.
 */
package com.prisavan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.prisavan_registaccountanttfw.BuildConfig;

/** 网络切换监听 */
public class NetworkReceiver extends BroadcastReceiver {

    public interface NetworkListener {
        /**
         * 当网络环境发生变化
         *
         * @param netInfo NetworkInfo.getType();
         */
        void onNetworkChanged(int netInfo);
    }

    /**
     * Holds TYPE_MOBILE, TYPE_WIFI or -1 for no connection; it keeps its previous value when the
     * active network is connected but neither mobile nor Wi-Fi is.
     */
    public int networkType;

    private Context context;
    public NetworkListener listener;

    /**
     * Leaves context and listener null, so unregister does nothing and onReceive notifies nobody
     * unless listener is assigned later.
     */
    public NetworkReceiver() {
    }

    public NetworkReceiver(Context context, NetworkListener listener) {
        this.context = context;
        this.listener = listener;
        IntentFilter statusDetailInfoFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The application id is also added as an action, so a broadcast carrying that action
        // triggers onReceive too.
        statusDetailInfoFilter.addAction(BuildConfig.APPLICATION_ID);
        this.context.registerReceiver(this, statusDetailInfoFilter);
    }

    /**
     * 解除注册
     */
    public void unregister() {
        // Exceptions from unregistering, such as unregistering a receiver that is not registered,
        // are printed and swallowed.
        try {
            if (context != null) {
                context.unregisterReceiver(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        // 获取网络连接服务
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取代表联网状态的NetWorkInfo对象
        if (manager == null) {
            return;
        }
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        // If either type's info is missing, the method returns before updating networkType or
        // notifying the listener.
        if (mobileInfo == null || wifiInfo == null) {
            return;
        }
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            // Mobile is checked first, so when both report connected the result is TYPE_MOBILE.
            if (mobileInfo.isConnected()) {
                networkType = ConnectivityManager.TYPE_MOBILE;
            } else if (wifiInfo.isConnected()) {
                networkType = ConnectivityManager.TYPE_WIFI;
            }
        } else {
            networkType = -1;
        }
        if (listener != null) {
            listener.onNetworkChanged(networkType);
        }
    }
}
