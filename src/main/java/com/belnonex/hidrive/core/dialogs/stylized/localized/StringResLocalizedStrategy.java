package com.belnonex.hidrive.core.dialogs.stylized.localized;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * Text from a string resource, read when getLocalizedString is called, so it follows the current
 * locale of the context.
 */
public class StringResLocalizedStrategy implements LocalizedTextStrategy {

    private final Context context;
    @StringRes
    private final int stringRes;

    public StringResLocalizedStrategy(Context context, @StringRes int stringRes) {
        this.context = context;
        this.stringRes = stringRes;
    }

    @Override
    public String getLocalizedString() {
        return context.getString(stringRes);
    }
}
