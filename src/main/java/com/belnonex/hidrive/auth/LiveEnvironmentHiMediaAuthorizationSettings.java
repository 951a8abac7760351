/*
 * Reads both URLs from Android string resources through the application context, looking them up
 * again on every call rather than keeping them in fields.
 */
package com.belnonex.hidrive.auth;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.AppContextWrapper;

public class LiveEnvironmentHiMediaAuthorizationSettings implements HiMediaAuthorizationSettings {
    @Override
    public String getApiUrl() {
        return AppContextWrapper.create().getContext().getString(R.string.hidrive_sharegallery_api_url);
    }

    @Override
    public String getAuthorizationUrl() {
        return AppContextWrapper.create().getContext().getString(R.string.hidrive_sharegallery_auth_url);
    }
}
