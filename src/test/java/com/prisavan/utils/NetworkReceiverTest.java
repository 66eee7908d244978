/*
 * Checks that NetworkReceiver reports the active network type to its listener on a connectivity
 * broadcast and on a broadcast with the app's own action, and that it stops once unregistered.
 * Network state is faked through Robolectric's ConnectivityManager shadow before each broadcast.
 * The listener appends every value to changes, so the final list holds the reports in order.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    private Context context;
    private ConnectivityManager manager;
    private final List<Integer> changes = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action));
        // sendBroadcast only queues delivery on the main looper. Idling the looper runs the
        // receiver before the next state change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A connected network also becomes the active one. A disconnected one leaves the active
     * network as it was.
     */
    private void network(int type, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        shadowOf(manager).setNetworkInfo(type, info);
        if (connected) {
            shadowOf(manager).setActiveNetworkInfo(info);
        }
    }

    @Test
    public void listenerHearsTheNetworkTypeUntilUnregistered() {
        NetworkReceiver receiver = new NetworkReceiver(context, changes::add);

        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, true);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);

        network(ConnectivityManager.TYPE_MOBILE, true);
        broadcast("com.prisavan_registaccountanttfw");

        // Marking both types disconnected alone would leave the wifi info active, so the active
        // network is cleared first.
        shadowOf(manager).setActiveNetworkInfo(null);
        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, false);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);

        receiver.unregister();
        // This broadcast comes after unregistering and must add nothing.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);

        // Wifi comes from the first broadcast, and mobile from the app's own action once mobile
        // became active. -1 comes when no network is active.
        assertEquals(List.of(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1), changes);
    }
}
