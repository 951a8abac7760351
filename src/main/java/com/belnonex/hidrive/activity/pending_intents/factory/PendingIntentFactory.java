/*
 * Turns a bundle of background jobs into the PendingIntent to fire for it.
 */
package com.belnonex.hidrive.activity.pending_intents.factory;

import android.app.PendingIntent;

import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;

public interface PendingIntentFactory {
    PendingIntent create(IJobsBundle jobBundle);
}
