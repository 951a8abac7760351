/*
 * Declares a factory that builds an Intent from a given Context.
 */
package com.belnonex.hidrive.core.login.interfaces;

import android.content.Context;
import android.content.Intent;

public interface LoginActivityFactory {
    Intent createIntent(Context context);
}
