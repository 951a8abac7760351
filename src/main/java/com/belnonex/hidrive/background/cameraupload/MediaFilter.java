/*
 * Decides whether a local media path is left out of camera upload. It does this by a
 * case-insensitive substring match against a fixed keyword list, which includes the app's own
 * cache storage folder name.
 */
package com.belnonex.hidrive.background.cameraupload;

import android.content.Context;

import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.utils.LocaleUtils;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import roboguice.RoboGuice;

public class MediaFilter {

    /**
     * Built once when the class initializes, so the cache folder name is resolved through the
     * injector at that moment, and the application context must already be available.
     */
    final private static String[] BLACK_LISTED_FOLDER_NAME_KEYWORDS = { getCacheStorageFolderName(), "whatsapp", "dropbox", "com.google.android.apps.maps", "cache", "Android/data" };

    private static String getCacheStorageFolderName(){
        Context context= AppContextWrapper.create().getContext();
        return RoboGuice.getInjector(context).getInstance(HidrivePathProvider.class).getCacheStorageFolderName();
    }

    /**
     * Null or empty paths are never blacklisted. A keyword may match anywhere in the path, e.g.
     * "/storage/emulated/0/WhatsApp/Media/a.jpg" lowercases to contain "whatsapp" and returns
     * true.
     */
    public static boolean isLocalPathBlackListed(String uriLocalString) {
        if (uriLocalString == null || uriLocalString.length() == 0)
            return false;
        final String lowerUriLocalString = uriLocalString.toLowerCase(LocaleUtils.getDefault());
        for (int i = 0; i < BLACK_LISTED_FOLDER_NAME_KEYWORDS.length; i++)
            if (lowerUriLocalString.contains(BLACK_LISTED_FOLDER_NAME_KEYWORDS[i].toLowerCase(LocaleUtils.getDefault())))
                return true;
        return false;
    }
}
