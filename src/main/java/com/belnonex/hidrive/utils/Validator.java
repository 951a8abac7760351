/*
 * Static checks for user text: blank detection, share-password format, and email validation
 * against regular expressions. validate returns one of three codes and checks length before the
 * pattern. validateEmail turns those codes into localized messages added to an ErrorBucket,
 * optionally prefixed with the email itself. validateSimpleEmail uses the stricter pattern with no
 * dots in the domain, and validateComplexEmail allows dotted domains.
 */
package com.belnonex.hidrive.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.utils.ErrorBucket;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {

    private static final int EMAIL_MIN_LENGTH = 7;

    /**
     * Result codes of validate and validateSharePassword. validateSharePassword never returns
     * TOO_SHORT, because its length limit lives inside its pattern.
     */
    public static final int TOO_SHORT = 0;
    public static final int INVALID = 1;
    public static final int CORRECT = 2;

    private static String emailPattern = "^[a-zA-Z0-9\\.\\_\\-]+@[a-zA-Z0-9\\.\\_\\-]+\\.(xn--)?[a-zA-Z0-9]{2,}$";
    private static String emailPatternSimple = "^[a-zA-Z0-9\\.\\_\\-]+@[a-zA-Z0-9\\_\\-]+\\.(xn--)?[a-zA-Z0-9]{2,}$";

    // Match any char in such class: [a-zA-Z0-9!#$%&()*+,:;<>=?@^_{|}~.[\-\/]]
    private static String sharePasswordPattern = "^[a-zA-Z0-9!#$%&()*+,:;<>=?@^_{|}~.\\[\\-\\/\\]]{6,20}$";

    public Validator() {
        throw new AssertionError();
    }

    /**
     * Empty text or text made only of whitespace counts as blank. The argument must not be null.
     */
    public static boolean isBlankText(String text) {
        return text.matches("^\\s*$");
    }

    @SuppressWarnings("unused")
    public static int validateSharePassword(String sharePassword) {
        // Length 6 to 20 is enforced by the {6,20} quantifier, so a 5-character password gives
        // INVALID rather than TOO_SHORT.
        Pattern pattern = Pattern.compile(sharePasswordPattern);
        Matcher matcher = pattern.matcher(sharePassword);
        if (!matcher.matches()) {
            return INVALID;
        }
        return CORRECT;
    }

    public static int validate(@NonNull String textToCheck, int minLength, @NonNull String pattern) {
        if (textToCheck.length() < minLength) {
            return TOO_SHORT;
        }
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(textToCheck);
        if (!matcher.matches()) {
            return INVALID;
        }
        return CORRECT;
    }

    public static void validateEmail(@NonNull Context context, @Nullable String email, @NonNull ErrorBucket errorBucket, boolean message, @NonNull String pattern, int invalidPatternStringId) {

        // A null or blank email adds only the empty-email message and skips the other checks.
        if (email == null || isBlankText(email)) {
            errorBucket.addError(context.getString(R.string.email_empty_error));
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        int validationResult = validate(email, EMAIL_MIN_LENGTH, pattern);
        // CORRECT has no case here, so a valid email adds nothing to the bucket.
        switch (validationResult) {
            case TOO_SHORT:
                if (message) {
                    stringBuilder.append(email).append(" - ");
                }
                errorBucket.addError(stringBuilder
                        .append(String.format(context.getString(R.string.email_too_short), EMAIL_MIN_LENGTH))
                        .toString());
                break;
            case INVALID:
                if (message) {
                    stringBuilder.append(email).append(" - ");
                }
                errorBucket.addError(stringBuilder.append(context.getString(invalidPatternStringId)).toString());
                break;
        }
    }

    public static void validateSimpleEmail(@NonNull Context context, @Nullable String email, @NonNull ErrorBucket errorBucket, boolean message, int invalidPatternStringId) {
        validateEmail(context, email, errorBucket, message, emailPatternSimple, invalidPatternStringId);
    }

    public static void validateComplexEmail(@NonNull Context context, @Nullable String email, @NonNull ErrorBucket errorBucket, boolean message, int invalidPatternStringId) {
        validateEmail(context, email, errorBucket, message, emailPattern, invalidPatternStringId);
    }

}
