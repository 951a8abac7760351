/*
 * A title factory that always returns an empty string and ignores the context.
 */
package com.belnonex.hidrive.activity.clipboard;

import android.content.Context;

public class EmptyTitleFactory implements TitleFactory {
    @Override
    public String create(Context context) {
        return "";
    }
}
