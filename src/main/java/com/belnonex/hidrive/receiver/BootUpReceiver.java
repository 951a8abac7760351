/*
 * Schedules the automatic upload periodic job if the manager finds it is needed. It does not
 * inspect the Intent, so any broadcast routed here triggers the same check.
 */
package com.belnonex.hidrive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.background.firebase_dispatcher.AutomaticUploadTaskServiceManager;

public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new AutomaticUploadTaskServiceManager(context)
                .scheduleAutomaticUploadJobPeriodicTaskIfItsNeeded();
    }
}
