/*
 * Deletes a list of albums on the server in one gateway call and turns the per-item counts into a
 * user message. The list is stored in a field before the request, because the result handler
 * compares the success count with its size and uses it in messages and in the deleted-albums
 * event. Results arrive on the main thread; full or partial success goes to the listener and onto
 * the event bus, while zero successes, a null result or a stream error go to the error callback.
 */
package com.belnonex.hidrive.bll.album;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.himedia.bll.delete.albums.DeleteAlbumsGatewayFactory;
import com.belnonex.hidrive.core.eventbus.EventBus;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.event_bus_event.album.AlbumsDeletedEvent;
import com.belnonex.himedia.bll.delete.DeleteOperationResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import roboguice.RoboGuice;

public class DeleteAlbumsController {

    @Inject
    private DeleteAlbumsGatewayFactory deleteAlbumsGatewayFactory;
    @Inject
    private EventBus eventBus;

    private Context context;
    /**
     * May be null; every callback site checks it first, and with no listener set neither message
     * nor event bus event is produced.
     */
    private OnDeleteAlbumsControllerListener deleteListener;

    /**
     * The result handler reads this field, not the method argument, so results are always compared
     * against the list of the most recent call.
     */
    private List<Album> albumsForDelete;

    public void setDeleteAlbumsListener(OnDeleteAlbumsControllerListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public DeleteAlbumsController(Context context) {
        this.context = context;
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    public interface OnDeleteAlbumsControllerListener {
        void onSuccessfullyDeleteAlbums(String message);

        void onErrorDeleteAlbums(String message);
    }

    /**
     * Deletes albums without asking user for confirmation.
     * If deleting is successful, {@link OnDeleteAlbumsControllerListener#onSuccessfullyDeleteAlbums}, will be called,
     * otherwise {@link OnDeleteAlbumsControllerListener#onErrorDeleteAlbums}.
     * @param albumsForDelete albums witch will be deleted
     */
    public void deleteAlbumsWithoutDialog(List<Album> albumsForDelete) {
        // Stored before the request starts, because the handler and the error path both need the
        // requested albums later.
        this.albumsForDelete = albumsForDelete;
        deleteAlbumsGatewayFactory
            .create(getAlbumsIdsForDeleteGateway(this.albumsForDelete))
            .execute()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                this::handleDomainGatewayResult,
                e -> notifyAboutErrorDeleteAlbums());
    }

    private List<String> getAlbumsIdsForDeleteGateway(List<Album> albumsForDelete) {
        // Maps each album to its id, keeping the order of the input list; an empty list yields an
        // empty id list.
        return Stream.of(albumsForDelete).map(Album::getId).collect(Collectors.toList());
    }

    /**
     * For 3 requested albums, 3 successes give the plural "deleted" message for 3; 0 successes go
     * to the error callback; 2 successes and 1 error join the success template with 2 and the
     * error template with 1, separated by a comma, and still count as success.
     */
    private void handleDomainGatewayResult(DomainGatewayResult<DeleteOperationResult> result) {
        if (result.getResult() != null) {
            if (deleteListener != null) {
                String message = "";
                int successCount = result.getResult().getSuccessCount();
                int errorCount = result.getResult().getErrorCount();
                if (successCount == albumsForDelete.size()) {
                    message = context.getResources().getQuantityString(R.plurals.album_deleted_successfully,
                        albumsForDelete.size());
                } else if (successCount == 0) {
                    notifyAboutErrorDeleteAlbums();
                    return;
                } else {
                    message = String.format(context.getString(R.string.success_multiple_files_delete_template),
                            successCount) + "," + String.format(context.getString(R.string.error_multiple_files_delete_template),
                            errorCount);
                }
                // Partial success reaches the success callback too, with the mixed message built
                // above.
                deleteListener.onSuccessfullyDeleteAlbums(message);
                // The event carries the whole requested list, including albums that failed on
                // partial success.
                eventBus.pushEvent(new AlbumsDeletedEvent(albumsForDelete));
            }
        } else {
            notifyAboutErrorDeleteAlbums();
        }
    }

    /**
     * The error text is filled with the number of albums requested, not with the error count from
     * the result.
     */
    private void notifyAboutErrorDeleteAlbums() {
        if (deleteListener != null) {
            deleteListener.onErrorDeleteAlbums(String.format(context.getString(R.string.error_multiple_files_delete_template),
                    albumsForDelete.size()));
        }
    }

}
