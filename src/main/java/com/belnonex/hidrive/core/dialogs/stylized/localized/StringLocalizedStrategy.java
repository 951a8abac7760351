/*
 * Returns the given text unchanged, for text that is already localized or needs no lookup.
 */
package com.belnonex.hidrive.core.dialogs.stylized.localized;

public class StringLocalizedStrategy implements LocalizedTextStrategy {
    private String text;

    public StringLocalizedStrategy(String text) {
        this.text = text;
    }

    @Override
    public String getLocalizedString() {
        return text;
    }
}
