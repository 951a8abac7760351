/*
 * Bound service that hands local clients a Binder whose getService() returns the service object
 * itself, so clients can call its methods directly.
 */
package com.belnonex.hidrive.migration;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class MigrationService extends Service {

    public class MigrationServiceBinder extends Binder {
        public MigrationService getService() {
            return MigrationService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made for each bind. Each one returns this same service instance.
        return new MigrationServiceBinder();
    }
}
