/*
 * Blocks edits in a rename text field that would leave the name not ending with a given extension.
 * filter rebuilds the text as it would read after the edit. If that text no longer ends with the
 * extension, filter returns the span being replaced, so the field keeps its old content.
 */
package com.belnonex.hidrive.dialogs.stylized.input_filters;

import android.text.InputFilter;
import android.text.Spanned;

public class RenameInputFilter implements InputFilter {

    private final String extension;

    public RenameInputFilter(String extension) {
        this.extension = extension;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        // Example: dest "photo.jpg" with extension ".jpg". Deleting the "g" at 8..9 gives
        // "photo.jp", which fails the check, so "g" is returned and the text stays unchanged.
        String newString =
                new StringBuilder(dest.toString())
                        .replace(dstart, dend, source.subSequence(start, end).toString())
                        .toString();
        CharSequence result = source;

        // Reject the edit (keep the replaced text) if it would alter the file extension
        if (isFileExtensionRemoved(source, newString)
                || isFileExtensionChanged(newString)) {
            result = dest.subSequence(dstart, dend);
        }

        return result;
    }

    private boolean isFileExtensionChanged(String newString) {
        // Only the new text is lowercased, so it is compared against extension exactly as given.
        return !newString.toLowerCase().endsWith(extension);
    }

    private boolean isFileExtensionRemoved(CharSequence source, String newString) {
        return source.toString().isEmpty() && isFileExtensionChanged(newString);
    }
}
