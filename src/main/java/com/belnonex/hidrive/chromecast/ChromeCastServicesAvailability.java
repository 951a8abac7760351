package com.belnonex.hidrive.chromecast;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.cast.framework.CastContext;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.utils.GooglePlayServicesAvailability;

/**
 * Cast can be used only when Google Play services are present and the Cast framework gives its
 * shared context (it fails without Play services or without the manifest's options provider).
 */
public class ChromeCastServicesAvailability {

    public boolean available() {
        final Context context = AppContextWrapper.create().getContext();
        if (context == null || !new GooglePlayServicesAvailability().available(context)) {
            return false;
        }
        try {
            return CastContext.getSharedInstance(context) != null;
        } catch (RuntimeException e) {
            Log.w(ChromeCastServicesAvailability.class.getSimpleName(), "Cast framework is not available", e);
            return false;
        }
    }
}
