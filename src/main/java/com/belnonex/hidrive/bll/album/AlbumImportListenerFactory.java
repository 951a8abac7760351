/*
 * Shows a message after photos are imported into an album, with an undo action that deletes those
 * same photos again. The factory builds a listener around an activity and a message builder
 * factory; each import callback builds a fresh message whose undo button carries the imported
 * image ids. Undo passes those ids to DeleteAlbumsPhotosController and ignores the outcome.
 */
package com.belnonex.hidrive.bll.album;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.upload.album_import_status.AlbumImportListener;
import com.belnonex.himedia.bll.delete.DeleteOperationResult;

import java.util.List;

public class AlbumImportListenerFactory {

    /**
     * Each callback of the returned listener builds and shows a new message, so every import gets
     * its own undo action bound to its own list of ids.
     */
    @NonNull
    public AlbumImportListener createAlbumImportListener(final Activity activity,
            final MessageBuilderFactory messageBuilderFactory) {
        return new AlbumImportListener() {
            @Override
            public void onAlbumHasBeenImported(String message, List<String> importedImagesIds) {

                messageBuilderFactory.create().setText(message).setAction(
                        activity.getString(R.string.undo), new UndoPhotosToAlbumAction(activity, importedImagesIds)
                ).build(activity).show();
            }
        };
    }

    /**
     * Deletes, by id, exactly the images reported as imported; the delete result handler is empty,
     * so neither success nor failure of the undo is reported.
     */
    private class UndoPhotosToAlbumAction implements Action {
        private Context context;
        private List<String> importedImagesIds;

        private UndoPhotosToAlbumAction(Context context, List<String> importedImagesIds) {
            // Keeps only the application context, so a message that outlives the activity does not
            // hold a reference to it.
            this.context = new ContextWrapper(context).getApplicationContext();
            this.importedImagesIds = importedImagesIds;
        }

        @Override
        public void execute() {
            // A new controller is created each time undo runs, and only its id-based delete is
            // used, so no thumbnail cleanup or listener messages take part.
            DeleteAlbumsPhotosController deleteController = new DeleteAlbumsPhotosController(context);
            deleteController.deletePhotosWithoutDialogById(importedImagesIds,
                    new DomainGatewayHandler<DeleteOperationResult>() {
                        @Override
                        public void handleDomainGatewayResult(
                                DomainGatewayResult<DeleteOperationResult> result) {

                        }
                    }
            );
        }
    }
}
