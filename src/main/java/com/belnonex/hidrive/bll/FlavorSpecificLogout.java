/*
 * Logs the user out in three steps: it clears the locally cached album data, revokes the token
 * held by the injected refresh-token manager, and reports the logout to the event tracker. A SQL
 * failure while clearing the cache is logged and swallowed, so revoking and tracking still run.
 */
package com.belnonex.hidrive.bll;

import android.util.Log;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.HiMedia;
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager;
import com.belnonex.hidrive.api.oauth.refresh_token.Token;
import com.belnonex.hidrive.tracking.webtrek.WebtrekEventTracker;

import java.sql.SQLException;

public class FlavorSpecificLogout implements IFlavorSpecificLogout {

    private final OAuthRefreshTokenManager<Token> tokenManager;
    private final WebtrekEventTracker webtrekEventTracker;

    @Inject
    public FlavorSpecificLogout(
            @HiMedia OAuthRefreshTokenManager<Token> tokenManager,
            WebtrekEventTracker webtrekEventTracker) {
        this.tokenManager = tokenManager;
        this.webtrekEventTracker = webtrekEventTracker;
    }

    @Override
    public void logout() {
        clearGalleryCache();
        tokenManager.revoke();
        webtrekEventTracker.logout();
    }

    /**
     * Catches only SQLException, so any runtime exception from the cacher escapes logout and skips
     * revocation.
     */
    private static void clearGalleryCache() {
        try {
            AlbumsCacher.clearCache();
        } catch (SQLException e) {
            Log.e(LogOut.class.getSimpleName(), "Error clearing gallery cache");
            e.printStackTrace();
        }
    }
}
