/*
 * Shows an informational dialog saying that a file cannot be opened, with one OK button. The
 * button runs the supplied Action and then dismisses the dialog. The constructor builds the dialog
 * right away and show only displays it.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.core.ui.stylized.dialog.listeners.OnStylizedDialogButtonClickListener;

import roboguice.RoboGuice;

public class UnsupportedFileMessageDialogWrapper {

    private final StylizedDialog dialog;

    @Inject
    private ICustomFonts customFonts;

    public UnsupportedFileMessageDialogWrapper(final Context context, final Action onPositiveClick) {
        // Injection must happen before the builder chain, because setTypeface reads customFonts.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        dialog = StylizedDialog.newBuilder()
                .setTitle(new StringResLocalizedStrategy(context, R.string.cant_open_file_title))
                .setMessage(new StringResLocalizedStrategy(context, R.string.can_not_view_file))
                .setPositiveButton(new StringResLocalizedStrategy(context, R.string.ok_btn_title), new OnStylizedDialogButtonClickListener() {
                    @Override
                    public void onClick(StylizedDialog dialog) {
                        // The caller's action runs first, then the dialog is dismissed.
                        onPositiveClick.execute();
                        dialog.dismiss();
                    }
                })
                .setButtonsTextColor(R.color.dialog_edit_text_line_color)
                .setTypeface(customFonts.getMainRegularFont())
                .build(context);
    }

    public final void show() {
        dialog.show();
    }

}
