/*
 * Contract for loading user space info: listeners subscribe, load runs against an
 * ApiClientWrapper, and unsubscribe removes a listener.
 */
package com.belnonex.hidrive.core.dal.userinfo;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;

public interface IUserSpaceInfoLoader {
    void subscribe(@NonNull UserSpaceInfoLoaderListener subscriber);

    void load(@NonNull ApiClientWrapper apiclient);

    void unsubscribe(@NonNull UserSpaceInfoLoaderListener subscriber);
}
