/*
 * Lets an object hand out an Android Context to callers that need one.
 */
package com.belnonex.hidrive.core.app;

import android.content.Context;

public interface ContextWrapper {
    Context getContext();
}
