/*
 * Collects error messages in insertion order and joins them into one string for display.
 */
package com.belnonex.hidrive.core.utils;

import com.belnonex.hidrive.core.utils.interfaces.IErrorBucket;

import java.util.ArrayList;
import java.util.List;

public class ErrorBucket implements IErrorBucket {

    private List<String> errors = new ArrayList<>();

    @Override
    public void addError(String error) {
        // Each message gets a leading asterisk, so "disk full" is stored as "*disk full".
        errors.add("*" + error);
    }

    @Override
    public boolean hasErrors() {
        return (errors.size() > 0);
    }

    @Override
    public String getAllErrors() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String message : errors) {
            // A newline is added only between messages, so two errors give "*a\n*b" with no
            // trailing newline, and an empty bucket gives an empty string.
            if (stringBuilder.length() > 0) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(message);
        }

        return stringBuilder.toString();
    }

    @Override
    public void clear() {
        errors.clear();
    }

}
