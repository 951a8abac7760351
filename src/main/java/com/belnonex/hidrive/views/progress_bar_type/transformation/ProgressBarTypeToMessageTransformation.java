/*
 * Turns a progress bar type into the localized message text for a progress dialog. Each type is
 * mapped to a string resource in a fixed EnumMap, and the resource is resolved against the
 * application context. Types without an entry fall back to the default message.
 */
package com.belnonex.hidrive.views.progress_bar_type.transformation;

import android.content.Context;
import android.content.ContextWrapper;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.views.progress_bar_type.ProgressBarType;

import java.util.EnumMap;
import java.util.Map;

@Deprecated
public class ProgressBarTypeToMessageTransformation implements Transformation<ProgressBarType, String> {
    /**
     * EnumMap's containsKey(null) returns false, so a null type reaches the default message
     * instead of failing the lookup.
     */
    private static final Map<ProgressBarType, Integer> MESSAGES;

    static {
        MESSAGES = new EnumMap<>(ProgressBarType.class);
        MESSAGES.put(ProgressBarType.COPY, R.string.progress_dialog_message_copy);
        MESSAGES.put(ProgressBarType.DELETE, R.string.progress_dialog_message_delete);
        MESSAGES.put(ProgressBarType.MOVE, R.string.progress_dialog_message_move);
        MESSAGES.put(ProgressBarType.RENAME, R.string.progress_dialog_message_rename);
        MESSAGES.put(ProgressBarType.LOAD_SHARE_LINK, R.string.progress_dialog_message_load_share_link);
        MESSAGES.put(ProgressBarType.CREATE_SHARE_LINK, R.string.progress_dialog_message_create_share_link);
        MESSAGES.put(ProgressBarType.DELETE_SHARE_LINK, R.string.progress_dialog_message_delete_share_link);
        MESSAGES.put(ProgressBarType.DELETE_SHARE_LINKS, R.string.progress_dialog_message_delete_share_links);
        MESSAGES.put(ProgressBarType.UPLOAD, R.string.progress_dialog_message_upload);
        MESSAGES.put(ProgressBarType.DEFAULT, R.string.progress_dialog_message_default);
    }

    private final Context context;

    public ProgressBarTypeToMessageTransformation(Context context) {
        // Keeps the application context rather than the one passed in, so a long-lived instance
        // holds no reference to the caller's activity.
        this.context = new ContextWrapper(context).getApplicationContext();
    }

    @Override
    public String transform(ProgressBarType progressBarType) {
        // Checking containsKey before get avoids unboxing a null Integer into int, which would
        // throw NullPointerException. Every enum constant put above resolves to its own string.
        int messageId = MESSAGES.containsKey(progressBarType) ?
                MESSAGES.get(progressBarType) :
                R.string.progress_dialog_message_default;
        return context.getString(messageId);
    }
}
