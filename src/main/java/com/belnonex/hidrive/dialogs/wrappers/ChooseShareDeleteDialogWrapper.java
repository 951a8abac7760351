/*
 * Shows a delete dialog that offers to remove either the shared link or the item itself. The
 * second entry is labelled as a folder or a file depending on isDirectory. Taps go through an
 * inner delegating listener, which forwards them to the listener passed to the constructor. Every
 * tap dismisses the dialog first and then runs the matching callback.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;
import android.util.Log;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.core.ui.stylized.dialog.listeners.OnStylizedDialogItemClickListener;

import java.util.Arrays;

public class ChooseShareDeleteDialogWrapper {
    /**
     * These indices must follow the item order given to setCustomItems: row 0 is the link entry
     * and row 1 is the file or directory entry.
     */
    private static final int DELETE_LINK_ITEM_POSITION = 0;
    private static final int DELETE_FILE_ITEM_POSITION = 1;
    private final ChooseDeleteListener chooseDeleteListener;
    /**
     * This delegate reads chooseDeleteListener only when one of its methods is invoked. It
     * therefore reaches the constructor's listener, even though field initializers run before the
     * constructor body assigns that field.
     */
    private final ChooseDeleteListener deleteListener = new ChooseDeleteListener() {
        @Override
        public void onDeleteLinkClick() {
            chooseDeleteListener.onDeleteLinkClick();
        }

        @Override
        public void onDeleteFileClick() {
            chooseDeleteListener.onDeleteFileClick();
        }
    };
    private final StylizedDialog dialog;

    public ChooseShareDeleteDialogWrapper(final Context context, ChooseDeleteListener chooseDeleteListener, boolean isDirectory) {
        this.chooseDeleteListener = chooseDeleteListener;
        this.dialog = StylizedDialog.newBuilder()
                .setTitle(new StringResLocalizedStrategy(context, R.string.delete))
                .setCustomItems(Arrays.asList(
                        new StringResLocalizedStrategy(context, R.string.delete_link),
                        new StringResLocalizedStrategy(context, (isDirectory ? R.string.delete_directory : R.string.delete_file))))
                .setItemClickListener(new OnStylizedDialogItemClickListener() {
                    @Override
                    public void onClick(StylizedDialog stylizedDialog, int selectedListItemIndex) {
                        // Dismissing before the switch closes the dialog for every index,
                        // including unknown ones.
                        stylizedDialog.dismiss();
                        switch (selectedListItemIndex) {
                            case DELETE_LINK_ITEM_POSITION:
                                deleteListener.onDeleteLinkClick();
                                break;
                            case DELETE_FILE_ITEM_POSITION:
                                deleteListener.onDeleteFileClick();
                                break;
                            // Indices other than 0 and 1 reach no callback and are only logged.
                            default:
                                Log.w(getClass().getSimpleName(), "Found unknown click");
                        }
                    }
                }).build(context);
    }

    public void show() {
        dialog.show();
    }

    public interface ChooseDeleteListener {

        void onDeleteLinkClick();

        void onDeleteFileClick();
    }

}
