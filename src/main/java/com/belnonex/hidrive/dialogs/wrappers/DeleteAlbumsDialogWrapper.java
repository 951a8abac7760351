/*
 * Confirms deleting one or more albums. It lists each album with its title and image count,
 * chooses a singular or plural title from the list size, and wires the delete and cancel buttons
 * to the caller's actions. The context is stored before the builder chain runs, because
 * createItems reads it while the dialog is built.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;

import androidx.annotation.StringRes;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.ArgsLocalizedTextStrategy;
import com.belnonex.hidrive.core.dialogs.stylized.localized.LocalizedTextStrategy;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.db.dal.Album;

import java.util.List;

import roboguice.RoboGuice;

public class DeleteAlbumsDialogWrapper {

    @Inject
    private ICustomFonts customFonts;

    private final StylizedDialog dialog;
    /**
     * Read by the mapping function in createItems, so it must be assigned before that method is
     * called from the constructor.
     */
    private final Context context;

    public DeleteAlbumsDialogWrapper(Context context,
                                    final List<Album> albums,
                                    final Action onPositiveClick,
                                    final Action onNegativeClick) {

        // Injection comes first because the builder chain below reads customFonts.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;

        dialog = StylizedDialog.newBuilder()
                .setTitle(new StringResLocalizedStrategy(context,
                        albums.size() > 1 ? getTitleResourceForFewItems() : getTitleResourceForOneItem()))
                .setCustomItems(createItems(albums))
                .setTypeface(customFonts.getMainRegularFont())
                .setPositiveButton(new StringResLocalizedStrategy(context, R.string.delete), dialog -> {
                    onPositiveClick.execute();
                    dialog.dismiss();
                })
                .setNegativeButton(new StringResLocalizedStrategy(context, R.string.cancel), dialog -> {
                    onNegativeClick.execute();
                    dialog.dismiss();
                })
                .setButtonsTextColor(R.color.dialog_edit_text_line_color)
                .build(context);
    }

    public final void show() {
        dialog.show();
    }

    /**
     * Produces exactly one item per album, in list order, with no extra entry. An empty list gives
     * a dialog with no items.
     */
    private List<LocalizedTextStrategy> createItems(final List<Album> albums) {

        return Stream.of(albums).map(new Function<Album, LocalizedTextStrategy>() {
            @Override
            public LocalizedTextStrategy apply(Album album) {

                return new ArgsLocalizedTextStrategy(
                        context,
                        R.string.album_name_format,
                        album.getTitle(),
                        String.valueOf(album.getImagesCount()),
                        R.string.photos);

            }
        }).collect(Collectors.toList());
    }

    /**
     * Used for the plural case when more than one album is listed.
     */
    @StringRes
    private int getTitleResourceForFewItems() {
        return R.string.delete_albums;
    }

    /**
     * Used when the list holds one album or none.
     */
    @StringRes
    private int getTitleResourceForOneItem() {
        return R.string.delete_album;
    }
}
