package com.google.android.gms.wakeful;

import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Abstract base for receivers that start work while holding a wake lock; subclasses supply
 * onReceive.
 */
public abstract class WakefulReceiver extends WakefulBroadcastReceiver {
    private static String receiverName = "GCoreWakefulBroadcastReceiver";
}
