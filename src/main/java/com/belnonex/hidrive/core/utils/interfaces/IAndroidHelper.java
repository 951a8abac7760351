/*
 * Declares a deprecated way to show a message, given by an int id, for a given duration in a
 * Context.
 */
package com.belnonex.hidrive.core.utils.interfaces;

import android.content.Context;

public interface IAndroidHelper {
    @Deprecated
    void showMessage(Context context, int messageId, int duration);
}
