/*
 * Shows a notice that the device lacks free space, with a single OK button that passes the dialog
 * itself to the caller's action. This wrapper never dismisses the dialog, so closing it is left to
 * that action. Injection runs first because the builder reads the injected font.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;

import roboguice.RoboGuice;

public class NoFreeSpaceMessageDialogWrapper {
    @Inject
    private ICustomFonts customFonts;
    private final StylizedDialog dialog;

    public NoFreeSpaceMessageDialogWrapper(Context context, ParamAction<StylizedDialog> positiveClickAction) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.dialog = StylizedDialog.newBuilder()
                .setTitle(new StringResLocalizedStrategy(context, R.string.no_enough_free_device_space_title))
                .setMessage(new StringResLocalizedStrategy(context, R.string.gallero_no_enough_free_device_space_message))
                .setPositiveButton(
                        new StringResLocalizedStrategy(context, R.string.ok_btn_title), positiveClickAction::execute)
                .setButtonsTextColor(R.color.dialog_edit_text_line_color)
                .setTypeface(this.customFonts.getMainRegularFont())
                .build(context);
    }

    public final void show() {
        this.dialog.show();
    }
}
