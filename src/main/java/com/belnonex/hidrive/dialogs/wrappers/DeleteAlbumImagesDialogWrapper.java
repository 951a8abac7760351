/*
 * Asks the user to confirm deleting selected gallery images, which are listed through
 * DeleteAlbumImagesAdapter. The delete and cancel buttons run the caller's matching action and
 * then dismiss the dialog. No events are tracked here.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.adapters.DeleteAlbumImagesAdapter;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.core.ui.stylized.dialog.listeners.OnStylizedDialogButtonClickListener;
import com.belnonex.hidrive.db.dal.GalleryImage;

import java.util.List;

import roboguice.RoboGuice;

public class DeleteAlbumImagesDialogWrapper {

    @Inject
    private ICustomFonts customFonts;

    private final StylizedDialog dialog;

    public DeleteAlbumImagesDialogWrapper(Context context, List<GalleryImage> galleryImages, final Action onPositiveClick, final Action onNegativeClick) {
        // Must run before the builder chain, which reads customFonts for the typeface; without it
        // that field would be null.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        dialog = StylizedDialog.newBuilder()
                .setTitle(new StringResLocalizedStrategy(context, R.string.delete_selected_items))
                .setPositiveButton(new StringResLocalizedStrategy(context, R.string.delete), new OnStylizedDialogButtonClickListener() {

                    @Override
                    public void onClick(StylizedDialog dialog) {
                        // The caller's action runs before dismissal, so it runs while the dialog
                        // is still showing.
                        onPositiveClick.execute();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(new StringResLocalizedStrategy(context, R.string.cancel), new OnStylizedDialogButtonClickListener() {

                    @Override
                    public void onClick(StylizedDialog dialog) {
                        // Cancel follows the same order as delete: the caller's action first, then
                        // dismissal.
                        onNegativeClick.execute();
                        dialog.dismiss();
                    }
                })
                .setButtonsTextColor(R.color.dialog_edit_text_line_color)
                .setTypeface(customFonts.getMainRegularFont())
                .setCustomListAdapter(new DeleteAlbumImagesAdapter(context, galleryImages))
                .build(context);
    }

    public final void show() {
        dialog.show();
    }
}
