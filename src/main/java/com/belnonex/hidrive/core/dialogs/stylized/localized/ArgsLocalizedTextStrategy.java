/*
 * Builds a localized string by formatting a string resource with arguments; each argument is
 * either a literal String or a resource id, and ids are turned into their text first.
 */
package com.belnonex.hidrive.core.dialogs.stylized.localized;

import android.content.Context;

public class ArgsLocalizedTextStrategy implements LocalizedTextStrategy {
    private Context context;
    private int format;
    private Object[] args;

    public ArgsLocalizedTextStrategy(Context context, int format, Object... args) {
        this.context = context;
        this.format = format;
        this.args = args;
    }

    private Object[] prepareArgs() {
        Object[] retVal = new Object[args.length];

        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof String) {
                retVal[i] = args[i];
            } else {
                // Any argument that is not a String is cast to Integer as a resource id, so other
                // types throw ClassCastException. Example: args ("a", someId) become ("a", text of
                // someId).
                retVal[i] = context.getString((Integer) args[i]);
            }
        }
        return retVal;
    }

    @Override
    public String getLocalizedString() {
        return String.format(context.getString(format), prepareArgs());
    }
}
