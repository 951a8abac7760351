/*
 * Declares checks for whether the screen, as seen through a given context, is in landscape
 * orientation or is large.
 */
package com.belnonex.hidrive.core.utils.interfaces;

import android.content.Context;

public interface IScreenConfiguration {
    boolean landscape(Context context);

    boolean large(Context context);
}
