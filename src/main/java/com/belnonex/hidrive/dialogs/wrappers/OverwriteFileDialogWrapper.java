/*
 * Shows a confirmation dialog saying that an item with the given file name already exists, and
 * passes the user's answer to an OverwriteFileDialogClickListener. The constructor injects the
 * font provider, stores the listener and then builds the dialog. That order matters because
 * building reads the injected fonts and both button handlers call the stored listener. Callers
 * construct the wrapper and then call show.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.ArgsLocalizedTextStrategy;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.core.ui.stylized.dialog.listeners.OnStylizedDialogButtonClickListener;
import com.belnonex.hidrive.dialogs.stylized.overwrite_file_dialog.OverwriteFileDialogClickListener;

import roboguice.RoboGuice;

public class OverwriteFileDialogWrapper {

    @Inject
    private ICustomFonts customFonts;

    private final StylizedDialog dialog;
    private final OverwriteFileDialogClickListener listener;

    public OverwriteFileDialogWrapper(final Context context, final String fileName, final OverwriteFileDialogClickListener listener) {
        // Injection has to run before createDialog, because setTypeface reads customFonts and the
        // field is only filled by this call.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.listener = listener;
        dialog = createDialog(context, fileName);
    }

    private StylizedDialog createDialog(final Context context, final String fileName) {

        // The message is formatted from the this_item_exists resource with two arguments, the
        // localized word for "file" and the given name. The dialog is built with
        // setCancelable(false), so the two buttons are the intended way to answer.
        return StylizedDialog.newBuilder()
                .setMessage(new ArgsLocalizedTextStrategy(context, R.string.this_item_exists, R.string.file, fileName))
                .setPositiveButton(new StringResLocalizedStrategy(context, R.string.override), new OnStylizedDialogButtonClickListener() {
                    @Override
                    public void onClick(StylizedDialog dialog) {
                        // The listener is told about the choice first, and only then is the dialog
                        // dismissed.
                        listener.onOverwriteClicked();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(new StringResLocalizedStrategy(context, R.string.cancel), new OnStylizedDialogButtonClickListener() {
                    @Override
                    public void onClick(StylizedDialog dialog) {
                        listener.onCancelClicked();
                        dialog.dismiss();
                    }
                })
                .setButtonsTextColor(R.color.dialog_edit_text_line_color)
                .setTypeface(customFonts.getMainRegularFont())
                .setCancelable(false)
                .build(context);
    }

    public final void show() {
        dialog.show();
    }
}
