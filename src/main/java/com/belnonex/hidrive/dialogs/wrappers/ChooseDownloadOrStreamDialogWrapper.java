/*
 * Builds a two-button prompt that asks whether to stream or download a file, and passes the choice
 * to a listener supplied by the caller. The dialog is built once in the constructor; show only
 * displays it, so one wrapper can be shown more than once with the same listener. Each button
 * dismisses the dialog before it calls the listener.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.core.ui.stylized.dialog.listeners.OnStylizedDialogButtonClickListener;

public class ChooseDownloadOrStreamDialogWrapper {

    private final StylizedDialog dialog;

    public ChooseDownloadOrStreamDialogWrapper(Context context, final OnChooseDownloadOrStreamDialogListener onChooseDownloadOrStreamDialogListener) {
        dialog = StylizedDialog.newBuilder()
                .setMessage(new StringResLocalizedStrategy(context, R.string.download_or_stream))
                .setPositiveButton(new StringResLocalizedStrategy(context, R.string.stream), new OnStylizedDialogButtonClickListener() {
                    @Override
                    public void onClick(StylizedDialog stylizedDialog) {
                        stylizedDialog.dismiss();
                        onChooseDownloadOrStreamDialogListener.onStreamClicked();
                    }
                })
                .setNegativeButton(new StringResLocalizedStrategy(context, R.string.download), new OnStylizedDialogButtonClickListener() {
                    @Override
                    public void onClick(StylizedDialog stylizedDialog) {
                        stylizedDialog.dismiss();
                        onChooseDownloadOrStreamDialogListener.onDownloadClicked();
                    }
                })
                .setButtonsTextColor(R.color.accent_color)
                .build(context);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Callback for the user's choice. Each button press calls exactly one of these methods.
     */
    public interface OnChooseDownloadOrStreamDialogListener {
        void onDownloadClicked();

        void onStreamClicked();
    }
}
