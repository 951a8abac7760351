/*
 * Replaces the saved OAuth tokens with fixed literals while keeping the stored refresh token and
 * username, then confirms with a short toast.
 */
package com.belnonex.hidrive.simulate;

import android.content.Context;
import android.widget.Toast;

import com.google.inject.Injector;
import com.belnonex.hidrive.core.oauth.OAuthPreferenceManager;
import com.belnonex.hidrive.core.oauth.settings.SecureEncryptor;

import roboguice.RoboGuice;

public class SimulateController {
    private final Context context;

    public SimulateController(Context context) {
        this.context = context;
    }

    public void simulateTokeExpired() {
        Injector injector = RoboGuice.getInjector(context);
        SecureEncryptor secureEncryptor = injector.getInstance(SecureEncryptor.class);
        // The refresh token and username are read before saveTokens so that the same values are
        // written back and only the first token changes.
        String token = (new OAuthPreferenceManager(context, secureEncryptor)).getRefreshToken();
        String name = (new OAuthPreferenceManager(context, secureEncryptor)).getUsername();
        (new OAuthPreferenceManager(context, secureEncryptor)).saveTokens("asfasdf", token, name);
        (new OAuthPreferenceManager(context, secureEncryptor)).saveAccessTokenForPrivateFolder("sdafg");
        Toast.makeText(context, "Token avoided", Toast.LENGTH_SHORT).show();
    }
}
