/*
 * Returns the private-folder access token from the token held by the gateway settings singleton,
 * looked up again on each call.
 */
package com.belnonex.hidrive.api.connection.gateway;

import com.belnonex.hidrive.api.connection.gateway.interfaces.AccessTokenProvider;

public class PrivateFolderAccessTokenProvider implements AccessTokenProvider {

    @Override
    public String provide() {
        return HiDriveGatewaySettings.getInstance().getTokenRepository().getToken()
                .getAccessTokenForPrivateFolder();
    }
}
