/*
 * Builds a non-cancelable two-button message dialog in which each button runs its own Action and
 * then dismisses the dialog. The two constructors differ only in how the title and message are
 * given, as string resource ids or as ready strings. Both forms route through createDialog, and
 * the button labels always come from resource ids. Callers use show and hide to open and close it.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.LocalizedTextStrategy;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringLocalizedStrategy;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;

public class SingleMessageDialogWrapper {

    private final StylizedDialog dialog;

    /**
     * Every text argument here is a string resource id, wrapped so it is resolved through the
     * context.
     */
    public SingleMessageDialogWrapper(Context context, int titleRes, int messageRes, int positiveButtonTextRes,
                                      int negativeButtonTextRes, Action positiveClickAction, Action negativeClickAction) {
        dialog = createDialog(context,
                new StringResLocalizedStrategy(context, titleRes),
                new StringResLocalizedStrategy(context, messageRes),
                new StringResLocalizedStrategy(context, positiveButtonTextRes),
                new StringResLocalizedStrategy(context, negativeButtonTextRes),
                positiveClickAction,
                negativeClickAction);
    }

    /**
     * The title and message are used as given, while the button labels still come from resources.
     */
    public SingleMessageDialogWrapper(Context context, String titleText, String messageText, int positiveButtonTextRes,
                                      int negativeButtonTextRes, Action positiveClickAction, Action negativeClickAction) {
        dialog = createDialog(context,
                new StringLocalizedStrategy(titleText),
                new StringLocalizedStrategy(messageText),
                new StringResLocalizedStrategy(context, positiveButtonTextRes),
                new StringResLocalizedStrategy(context, negativeButtonTextRes),
                positiveClickAction,
                negativeClickAction);
    }

    /**
     * Unlike the other wrappers, no font is set and no members are injected, so this wrapper needs
     * no RoboGuice setup. The buttons use the accent color.
     */
    private StylizedDialog createDialog(Context context, LocalizedTextStrategy title, LocalizedTextStrategy message, LocalizedTextStrategy positiveButtonText,
                                        LocalizedTextStrategy negativeButtonText, Action positiveClickAction, Action negativeClickAction) {
        return StylizedDialog.newBuilder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, dialog -> {
                    // The action runs before the dismiss, so the dialog is still showing while the
                    // action executes.
                    positiveClickAction.execute();
                    dialog.dismiss();
                })
                .setNegativeButton(negativeButtonText, dialog -> {
                    negativeClickAction.execute();
                    dialog.dismiss();
                })
                .setButtonsTextColor(R.color.accent_color)
                .setCancelable(false)
                .build(context);
    }

    public final void show() {
        dialog.show();
    }

    /**
     * Hiding dismisses the dialog rather than only making it invisible.
     */
    public final void hide() {
        dialog.dismiss();
    }

}
