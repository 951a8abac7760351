/*
 * Looks up the app's version name, using the given Android Context.
 */
package com.belnonex.hidrive.core.base.intefaces;

import android.content.Context;

public interface IBaseUtils {
    String getAppVersionName(Context context);
}
