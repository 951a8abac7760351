/*
 * Asks the user to confirm signing out. A caller-chosen message resource appears under a fixed
 * sign-out title. OK and Cancel each dismiss the dialog and then run their own action. The dialog
 * is marked non-cancelable and uses the injected main regular font.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;

import roboguice.RoboGuice;

public class LogOutMessageDialogWrapper {
    @Inject
    private ICustomFonts customFonts;
    private final StylizedDialog dialog;

    public LogOutMessageDialogWrapper(Context context, int messageResId, Action onPositiveClick, Action onNegativeClick) {
        // Must come before the builder, because setTypeface below dereferences customFonts.
        // Without this call that field would still be null and the call would throw a
        // NullPointerException.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.dialog = StylizedDialog.newBuilder()
                .setTitle(new StringResLocalizedStrategy(context, R.string.sign_out))
                .setMessage(new StringResLocalizedStrategy(context, messageResId))
                .setPositiveButton(
                        new StringResLocalizedStrategy(context, R.string.ok_btn_title), dialog -> {
                            dialog.dismiss();
                            onPositiveClick.execute();
                        })
                .setNegativeButton(new StringResLocalizedStrategy(context, R.string.cancel), dialog -> {
                    dialog.dismiss();
                    onNegativeClick.execute();
                })
                .setButtonsTextColor(R.color.dialog_edit_text_line_color)
                .setTypeface(this.customFonts.getMainRegularFont())
                .setCancelable(false)
                .build(context);
    }

    public final void show() {
        this.dialog.show();
    }
}
