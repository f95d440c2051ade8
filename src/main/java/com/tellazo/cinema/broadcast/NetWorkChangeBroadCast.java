/*
 * A single process-wide receiver. getInstance creates it once, records the current connection
 * state and registers it with the application context. onReceive fires the listeners only when the
 * state goes from offline to online. Listeners join through setNetWorkChangeListener and may leave
 * through removeListener. unregisterReceiver detaches it, and the next getInstance call registers
 * it again.
 */
package com.tellazo.cinema.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tellazo.cinema.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Watches the network and calls restoreConnect() of its listeners when it comes back. Listeners
 * are held weakly and finished activities are skipped, since activities never remove themselves.
 */
public class NetWorkChangeBroadCast extends BroadcastReceiver {
    private static NetWorkChangeBroadCast instance;
    /**
     * A weak set: a listener drops out once nothing else holds it, and adding the same one twice
     * keeps a single entry.
     */
    private final Set<NetWorkChangeListener> listeners =
            Collections.newSetFromMap(new WeakHashMap<NetWorkChangeListener, Boolean>());
    private boolean connected;
    private boolean registered;

    public interface NetWorkChangeListener {
        void restoreConnect();
    }

    public static synchronized NetWorkChangeBroadCast getInstance(Context context) {
        if (instance == null) {
            instance = new NetWorkChangeBroadCast();
        }
        if (!instance.registered) {
            Context app = context.getApplicationContext();
            // Seeding the state before registering means a broadcast that arrives while already
            // online is not taken for a restore.
            instance.connected = NetWorkUtil.isNetworkConnected(app);
            app.registerReceiver(instance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            instance.registered = true;
        }
        return instance;
    }

    public NetWorkChangeListener setNetWorkChangeListener(NetWorkChangeListener listener) {
        listeners.add(listener);
        // Hands back the same listener it was given.
        return listener;
    }

    public void removeListener(NetWorkChangeListener listener) {
        listeners.remove(listener);
    }

    public void unregisterReceiver(Context context) {
        if (registered) {
            context.getApplicationContext().unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean nowConnected = NetWorkUtil.isNetworkConnected(context);
        // Only an offline-to-online change counts: false then true fires the listeners, while true
        // then true, or anything then false, only updates the state.
        boolean restored = nowConnected && !connected;
        connected = nowConnected;
        if (!restored) {
            return;
        }
        // Iterating over a copy lets a listener add or remove listeners from inside restoreConnect
        // without disturbing the loop.
        for (NetWorkChangeListener listener : new ArrayList<>(listeners)) {
            if (listener instanceof Activity && ((Activity) listener).isFinishing()) {
                continue;
            }
            listener.restoreConnect();
        }
    }
}
