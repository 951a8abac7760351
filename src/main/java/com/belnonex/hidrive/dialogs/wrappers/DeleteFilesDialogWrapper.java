/*
 * Builds a delete confirmation for a list of files, with a Delete button and a Cancel button. Each
 * button dismisses the dialog and then runs its own action. The title and the listed entries
 * depend on how many items are passed. A single item gets the single-item question and no list
 * rows, while any other count gets the plural title and an adapter over the whole list.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.adapters.DeleteFilesAdapter;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.core.ui.stylized.dialog.listeners.OnStylizedDialogButtonClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeleteFilesDialogWrapper {
    private final StylizedDialog dialog;

    public DeleteFilesDialogWrapper(Context context, List<FileInfo> deletedFileInfoList, final Action onPositiveClick, final Action onNegativeClick) {
        this.dialog = StylizedDialog.newBuilder()
                .setTitle(new StringResLocalizedStrategy(context, deletedFileInfoList.size() == 1 ? R.string.delete_question : R.string.delete_selected_items))
                .setPositiveButton(
                        new StringResLocalizedStrategy(context, R.string.delete), new OnStylizedDialogButtonClickListener() {
                            @Override
                            public void onClick(StylizedDialog stylizedDialog) {
                                // Dismiss is requested before the action runs, for both buttons.
                                stylizedDialog.dismiss();
                                onPositiveClick.execute();
                            }
                        })
                .setNegativeButton(new StringResLocalizedStrategy(context, R.string.cancel), new OnStylizedDialogButtonClickListener() {
                    @Override
                    public void onClick(StylizedDialog stylizedDialog) {
                        stylizedDialog.dismiss();
                        onNegativeClick.execute();
                    }
                })
                .setCustomListAdapter(new DeleteFilesAdapter(context, new ArrayList<FileInfo>()))
                .setButtonsTextColor(R.color.accent_color)
                .setCustomListAdapter(deletedFileInfoList.size() == 1 ? new DeleteFilesAdapter(context, Collections.<FileInfo>emptyList()) : new DeleteFilesAdapter(context, deletedFileInfoList))
                .build(context);
    }

    public void show() {
        dialog.show();
    }
}
