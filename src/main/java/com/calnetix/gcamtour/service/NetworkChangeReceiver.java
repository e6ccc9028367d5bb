/*
 * Turns each system connectivity broadcast into an app-local broadcast with one boolean extra, so
 * listeners inside the app need not query ConnectivityManager themselves.
 */
package com.calnetix.gcamtour.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Receives Android's connectivity changes and tells HomeActivity, through the local broadcast
 * com.example.network.NetworkAvailable, whether a network is connected.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network; that case and a network that
        // is not yet connected both send false.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        Intent status = new Intent("com.example.network.NetworkAvailable");
        status.putExtra("isNetworkAvailable", activeNetwork != null && activeNetwork.isConnected());
        // LocalBroadcastManager delivers only to receivers registered with it inside this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(status);
    }
}
