package com.belnonex.hidrive.core.base;

import android.content.Context;
import android.content.pm.PackageManager;

import com.belnonex.hidrive.core.base.intefaces.IBaseUtils;

/**
 * Shared definitions of the screens that work on files, and the app's version name.
 */
public final class BaseUtils implements IBaseUtils {

    /**
     * The version name of the app's package, or an empty string when the package manager does not
     * know it.
     */
    @Override
    public String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * What is to be done with a file once it is downloaded; passed between screens as an extra.
     */
    public enum FileOperation {
        /** Open it in a viewer. */
        VIEW,
        /** Open the link it contains. */
        VIEW_LINK,
        /** Open it in the PDF viewer. */
        VIEW_PDF,
        /** Hand it to another app. */
        SEND_TO,
        /** Open it in another app, chosen by the user. */
        OPEN_WITH_ACTIVITY
    }
}
