/*
 * Shows a titled list with two rows, deactivate passcode and change passcode, and maps the tapped
 * row index to the matching listener call. RoboGuice fills the injected fields before the dialog
 * is built. The dialog is then built once in the constructor and shown on demand. For the two
 * known rows the listener runs first and the dialog is dismissed afterwards. Any other index is
 * only logged, and the dialog is still closed.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.core.ui.stylized.dialog.listeners.OnStylizedDialogItemClickListener;

import java.util.Arrays;

import roboguice.RoboGuice;

/**
 * Wrapper around dialog for choosing password operation.
 * Shows dialog with following operations:
 * "Deactivate password"
 * "Change password"
 */
public class ChoosePasswordOperationDialogWrapper {
    /**
     * These indices must follow the order of the items passed to setCustomItems: index 0 is the
     * deactivate entry and index 1 is the change entry.
     */
    private static final int DEACTIVATE_PASSWORD_LINK_ITEM_POSITION = 0;
    private static final int CHANGE_PASSWORD_FILE_ITEM_POSITION = 1;
    @Inject
    private ICustomFonts customFonts;
    private final StylizedDialog dialog;

    public ChoosePasswordOperationDialogWrapper(final Context context, final ChoosePasswordOperationListener choosePasswordOperationListener) {
        // Fills the @Inject fields. It runs before the builder so the injected members are already
        // set when the dialog is created.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.dialog = StylizedDialog.newBuilder()
                .setTitle(new StringResLocalizedStrategy(context, R.string.protection_security_code_dialog_title))
                .setCustomItems(Arrays.asList(
                        new StringResLocalizedStrategy(context, R.string.deactivate_passcode), new StringResLocalizedStrategy(context, R.string.change_passcode)))
                .setItemClickListener(new OnStylizedDialogItemClickListener() {
                    @Override
                    public void onClick(StylizedDialog stylizedDialog, int selectedListItemIndex) {
                        // For example, tapping the second row gives index 1, which calls
                        // onChangePasswordClick and then dismisses.
                        switch (selectedListItemIndex) {
                            case DEACTIVATE_PASSWORD_LINK_ITEM_POSITION:
                                choosePasswordOperationListener.onDeactivatePasswordClick();
                                stylizedDialog.dismiss();
                                break;
                            case CHANGE_PASSWORD_FILE_ITEM_POSITION:
                                choosePasswordOperationListener.onChangePasswordClick();
                                stylizedDialog.dismiss();
                                break;
                            // An index other than 0 or 1 calls no listener method. It is logged at
                            // warning level, and the dialog is still closed so it does not stay on
                            // screen.
                            default:
                                Log.w(getClass().getSimpleName(), "Found unknown click");
                                stylizedDialog.dismiss();
                                break;
                        }
                    }
                }).build(context);
    }

    public final void show() {
        this.dialog.show();
    }

    public interface ChoosePasswordOperationListener {
        void onDeactivatePasswordClick();

        void onChangePasswordClick();
    }
}
