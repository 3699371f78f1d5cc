/*
 * Forwards DownloadManager completion broadcasts to a listener: register subscribes this receiver
 * on a context for the completion action, onReceive passes each broadcast's download id on, and
 * unregister, called on the same context after register, ends the subscription.
 */
package com.calnelix.khadryaqassida.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands the id of every download that DownloadManager reports complete to its listener.
 */
public class DownloadReceiver extends BroadcastReceiver {

    private final Listener listener;

    public DownloadReceiver(Listener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the id extra reaches the listener as -1.
        listener.downloadComplete(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
    }

    public interface Listener {
        void downloadComplete(long downloadId);
    }
}
