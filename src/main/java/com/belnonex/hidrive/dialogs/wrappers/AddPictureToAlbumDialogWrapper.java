/*
 * Shows a list dialog where the user picks an existing album or a new-album entry, then passes the
 * choice to a listener. The item list is built from the albums with the new-album entry inserted
 * at index 0, so every album sits one position later in the dialog than in the list. The click
 * handler undoes that offset. The tracker is filled in by RoboGuice before the dialog is built.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.ArgsLocalizedTextStrategy;
import com.belnonex.hidrive.core.dialogs.stylized.localized.LocalizedTextStrategy;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.core.ui.stylized.dialog.listeners.OnStylizedDialogItemClickListener;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;

import java.util.List;

import roboguice.RoboGuice;

public class AddPictureToAlbumDialogWrapper {

    /**
     * Index of the new-album entry; createItems inserts it here and the click handler tests
     * against it, so both must use the same value.
     */
    private static final int NEW_ALBUM_ITEM_POSITION = 0;

    /**
     * Set by injectMembersWithoutViews in the constructor and null until then.
     */
    @Inject
    private EventTracker eventTracker;

    private final Context context;
    private final StylizedDialog dialog;

    public AddPictureToAlbumDialogWrapper(Context context, final List<Album> albums, final OnAddPictureToAlbumDialogListener listener) {
        // Injection runs before the dialog is built, so the tracker field is set before any click
        // handler can read it.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        this.context = context;
        dialog = StylizedDialog.newBuilder()
                .setTitle(new StringResLocalizedStrategy(context, R.string.add_photos_to_album_title))
                .setCustomItems(createItems(albums))
                .setItemClickListener(new OnStylizedDialogItemClickListener() {
                    @Override
                    public void onClick(StylizedDialog dialog, int position) {
                        // The dialog is dismissed before either branch, so the listener runs after
                        // the dialog has started closing.
                        dialog.dismiss();
                        if (position == NEW_ALBUM_ITEM_POSITION) {
                            listener.onNewAlbumClicked();
                        } else {
                            eventTracker.trackAction(new TrackingPage.ADD_FILE_TO_SHARE_GALLERY(), new TrackingEvent.OPEN_ALBUM());
                            // Subtracting one undoes the inserted entry: with albums [A, B], item
                            // 1 maps to index 0 (A) and item 2 to index 1 (B).
                            listener.onAddPictureToSelectedAlbum(albums.get(position - 1));
                        }
                    }
                })
                .build(context);
    }

    public final void show() {
        dialog.show();
    }

    /**
     * Each album becomes one formatted line built from its title, its image count and the photos
     * string. With an empty album list the dialog still shows the single new-album entry.
     */
    private List<LocalizedTextStrategy> createItems(final List<Album> albums) {
        List<LocalizedTextStrategy> items = Stream.of(albums).map(new Function<Album, LocalizedTextStrategy>() {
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

        // Inserting at the front shifts every album item down one place. The collected list must
        // therefore accept insertion.
        items.add(NEW_ALBUM_ITEM_POSITION, new StringResLocalizedStrategy(context, R.string.new_album));
        return items;
    }

    public interface OnAddPictureToAlbumDialogListener {
        void onNewAlbumClicked();
        void onAddPictureToSelectedAlbum(Album album);
    }
}
