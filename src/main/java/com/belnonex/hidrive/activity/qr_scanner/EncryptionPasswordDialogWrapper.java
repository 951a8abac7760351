/*
 * Shows a password prompt for scanned key data and lets the model try the password. A correct
 * password passes the key pair to resultAction and closes the dialog. A wrong password keeps the
 * dialog open and shows an error line. The completed flag records whether OK or Cancel already
 * ended the dialog, so the dismiss listener can tell a handled close from any other dismissal.
 */
package com.belnonex.hidrive.activity.qr_scanner;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;

import androidx.core.util.Pair;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringLocalizedStrategy;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.core.views.stylized.DefaultTextWatcher;
import com.belnonex.hidrive.views.stylized.StylizedEditTextDialogView;

import roboguice.RoboGuice;

/**
 * Asks for the password of scanned key data. On success it reports the imported key pair to
 * resultAction as (public_key_only, key_data). failAction runs once, on cancel or when the dialog
 * is dismissed without a result.
 */
public class EncryptionPasswordDialogWrapper {

    /**
     * Injected in the constructor before createDialog runs, because the dialog builder reads the
     * main font from it.
     */
    @Inject
    private ICustomFonts customFonts;
    private final ParamAction<Pair<Integer, Long>> resultAction;
    private EncryptionPasswordDialogWrapperModel encryptionPasswordDialogWrapperModel;
    private Action failAction;
    /**
     * Set before each explicit dismiss, so the dismiss listener does not run failAction a second
     * time.
     */
    private boolean completed;
    private final Context context;
    private final StylizedEditTextDialogView editTextDialogView;
    private final StylizedDialog<StylizedEditTextDialogView> dialog;

    public EncryptionPasswordDialogWrapper(byte[] keyData, Context context, ParamAction<Pair<Integer, Long>> resultAction, Action failAction) {
        this.resultAction = resultAction;
        this.encryptionPasswordDialogWrapperModel = new EncryptionPasswordDialogWrapperModel(keyData);
        this.failAction = failAction;
        // Must come before createDialog, which uses customFonts.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        // The view is built before the dialog because the dialog's custom view supplier returns
        // this field.
        this.editTextDialogView = createDialogView();
        this.dialog = createDialog();
    }

    private StylizedEditTextDialogView createDialogView() {
        StylizedEditTextDialogView editTextDialogView = new StylizedEditTextDialogView(
                context,
                new StringLocalizedStrategy(""),
                new StringResLocalizedStrategy(context, R.string.ecnryption_password_title)
        );
        editTextDialogView.setInputTransformationMethod(new PasswordTransformationMethod());
        editTextDialogView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Refers to the dialog field, which is already assigned by the time the user types, since
        // typing happens after construction.
        editTextDialogView.setTextWatcher(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                final String text = editTextDialogView.getText();
                // OK is enabled only for a non-empty password.
                dialog.setPositiveButtonEnabled(text.length() != 0);
            }
        });
        editTextDialogView.configureCheckMark(0, R.string.encryption_import_dialog_show_password);
        // A null transformation shows the password as plain text, and unchecking masks it again.
        editTextDialogView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                editTextDialogView.setInputTransformationMethod(null);
            } else {
                editTextDialogView.setInputTransformationMethod(new PasswordTransformationMethod());
            }
        });
        return editTextDialogView;
    }

    private StylizedDialog<StylizedEditTextDialogView> createDialog() {
        return StylizedDialog.newBuilder().setTitle(new StringResLocalizedStrategy(context, R.string.ecnryption_password_title))
                .setPositiveButton(new StringResLocalizedStrategy(context, R.string.ok_btn_title),
                        false, dialog -> {
                            // Reads from the wrapper's dialog field, because the lambda parameter
                            // named dialog shadows it.
                            String password = this.dialog.getCustomView().getText();
                            encryptionPasswordDialogWrapperModel.validateKeyPassword(password,
                                    (result) -> {
                                        resultAction.execute(result);
                                        // The result is delivered before completed is set and the
                                        // dialog dismissed, so the caller sees the key pair before
                                        // the dismiss listener runs.
                                        completed = true;
                                        dialog.dismiss();
                                    },
                                    () -> {
                                        // A wrong password leaves the dialog open and shows the
                                        // error text in the error color, so the user can try
                                        // again.
                                        editTextDialogView.setDescriptionText(R.string.ecnryption_password_wrong_description);
                                        editTextDialogView.setDescriptionTextColor(R.color.encryption_password_dialog_incorrect_text_color);
                                    });
                        })
                .setNegativeButton(new StringResLocalizedStrategy(context, R.string.cancel), dialog -> {
                    // Cancel reports failure itself and sets completed, so the dismiss listener
                    // stays silent.
                    this.failAction.execute();
                    completed = true;
                    dialog.dismiss();
                })
                .setOnDismissListener(di -> {
                    // Any dismissal without OK success or Cancel, such as closing by other means,
                    // still reports failure.
                    if (!completed) {
                        failAction.execute();
                    }
                })
                .setButtonsTextColor(R.color.dialog_edit_text_line_color)
                .setTypeface(customFonts.getMainRegularFont())
                .setShowKeyboard(true)
                .setCustomView(() -> editTextDialogView)
                .build(context);

    }

    public final void show() {
        dialog.show();
    }

}
