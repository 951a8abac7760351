/*
 * Receives a load's outcome: a possibly null result, no result, or an error.
 */
package com.belnonex.hidrive.core.dal.userinfo;

import androidx.annotation.Nullable;

public interface UserSpaceInfoLoaderListener {
    void onLoad(@Nullable IUserSpaceInfo userSpaceInfo);

    void onLoadWithoutResult();

    void onError();
}
