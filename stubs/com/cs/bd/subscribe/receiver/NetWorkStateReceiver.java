package com.cs.bd.subscribe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Working replacement of the subscription SDK's NetWorkStateReceiver (called members only): registered on the
 * application context for connectivity changes, it tells its listeners each time a network is connected.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

	public interface NetWorkConnectedListener {
		void onConnected(boolean isWifiEnable);
	}

	private static volatile NetWorkStateReceiver sInstance;
	private final List<NetWorkConnectedListener> mListeners = new CopyOnWriteArrayList<>();

	public static NetWorkStateReceiver getInstance(Context context) {
		if (sInstance == null) {
			synchronized (NetWorkStateReceiver.class) {
				if (sInstance == null) {
					NetWorkStateReceiver receiver = new NetWorkStateReceiver();
					context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
					sInstance = receiver;
				}
			}
		}
		return sInstance;
	}

	public void addListener(NetWorkConnectedListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(NetWorkConnectedListener listener) {
		mListeners.remove(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		// Only a connected network reaches the listeners, as Wi-Fi or not; losing the network
		// calls none of them, and a listener added twice is kept once.
		if (info != null && info.isConnected()) {
			boolean isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
			for (NetWorkConnectedListener listener : mListeners) {
				listener.onConnected(isWifi);
			}
		}
	}
}
