/*
 * Loader that does nothing: subscribe, load and unsubscribe all ignore their arguments, so no
 * listener callback is ever invoked from here and callers can hold it where a real loader is
 * absent.
 */
package com.belnonex.hidrive.core.dal.userinfo.null_object;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.dal.userinfo.IUserSpaceInfoLoader;
import com.belnonex.hidrive.core.dal.userinfo.UserSpaceInfoLoaderListener;

public class NullUserSpaceInfoLoader implements IUserSpaceInfoLoader {

    public static final NullUserSpaceInfoLoader INSTANCE = new NullUserSpaceInfoLoader();

    /**
     * The private constructor keeps INSTANCE the only object, so every caller shares that one
     * do-nothing loader.
     */
    private NullUserSpaceInfoLoader() {

    }

    @Override
    public void subscribe(@NonNull UserSpaceInfoLoaderListener subscriber) {

    }

    @Override
    public void load(@NonNull ApiClientWrapper apiclient) {

    }

    @Override
    public void unsubscribe(@NonNull UserSpaceInfoLoaderListener subscriber) {

    }
}
