/*
 * Sends the provider's text to one chosen external app as a send-text intent when the bottom-sheet
 * item runs. execute hands the stored ResolveInfo to the click handler. The handler first asks the
 * provider whether sharing is valid. It then gives the exception handler two callbacks: one starts
 * the activity, and the other shows a message with the share-link error string.
 */
package com.belnonex.hidrive.dialogs.bottom_sheet.command;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.app.ContextWrapper;
import com.belnonex.hidrive.core.exception.TryCatchExceptionHandler;
import com.belnonex.hidrive.core.intent.IntentBuilder;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;

public class ShareToExternalAppCommand implements Action{

    private final ContextWrapper contextWrapper;
    private final TryCatchExceptionHandler tryCatchExceptionHandler;
    private final ResolveInfo resolveInfo;
    private final ShareProvider shareProvider;
    private final MessageBuilderFactory messageBuilderFactory;


    public ShareToExternalAppCommand(ContextWrapper contextWrapper, ResolveInfo resolveInfo, ShareProvider shareProvider, MessageBuilderFactory messageBuilderFactory, TryCatchExceptionHandler tryCatchExceptionHandler) {
        this.contextWrapper = contextWrapper;
        this.resolveInfo = resolveInfo;
        this.shareProvider = shareProvider;
        this.messageBuilderFactory = messageBuilderFactory;
        this.tryCatchExceptionHandler = tryCatchExceptionHandler;
    }

    @Override
    public void execute() {
        onExternalAppItemClick(resolveInfo);
    }

    /**
     * Returns without building an intent or showing any message when the provider reports the
     * share as invalid.
     */
    private void onExternalAppItemClick(ResolveInfo info) {
        if (shareProvider.isShareValid()) {
            Context context = contextWrapper.getContext();
            String textToShare = shareProvider.getTextToShare();

            // The first callback starts the activity for the send-text intent aimed at info. The
            // second builds and shows a message with the share-link error text. Both are passed
            // together to the exception handler.
            tryCatchExceptionHandler.handle(() ->
                                    context.startActivity(IntentBuilder.createSendTextIntent(info, textToShare)),
                    () ->  messageBuilderFactory
                            .create()
                            .setText(context.getString(R.string.error_share_link))
                            .build(context)
                            .show());
        }
    }
}
