/*
 * Base class for bindable services. onBind is final and returns a binder whose getService hands
 * back the enclosing service instance, so clients in the same process can call it directly.
 */
package com.belnonex.hidrive.core.upload.loading_model;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import roboguice.service.RoboService;

public abstract class FilesService extends RoboService {
    @Override
    public final IBinder onBind(Intent intent) {
        return new FilesServiceBinder();
    }

    public class FilesServiceBinder extends Binder {
        public FilesService getService() {
            return FilesService.this;
        }
    }
}
