/*
 * Deletes album photos on the server and reports the outcome with localized counts.
 * deletePhotosWithoutDialog stores the photo list, reduces it to ids and runs the id-based delete
 * with the controller's own result handler. That handler reads the stored list to remove
 * thumbnails and to build the failure message. The id-based method can also be called on its own
 * with any handler, in which case no stored list is read.
 */
package com.belnonex.hidrive.bll.album;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.belnonex.hidrive.api.himedia.bll.delete.images.DeleteImagesGatewayFactory;
import com.belnonex.hidrive.core.db.dal.IGalleryImage;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.manager.AlbumThumbnailCacheManager;
import com.belnonex.himedia.bll.delete.DeleteOperationResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class DeleteAlbumsPhotosController {

    @Inject
    private DeleteImagesGatewayFactory deleteImagesGatewayFactory;
    @Inject
    @AlbumThumbnailCacheManager
    private ThumbnailCacheManager<IGalleryImage> thumbnailCacheManager;

    private Context context;
    /**
     * Optional; every use checks it for null, so deletion and thumbnail cleanup still happen
     * without a listener.
     */
    private OnDeletePhotosListener deleteListener;

    /**
     * Set only by deletePhotosWithoutDialog; the built-in handler depends on it, so that handler
     * must not run for a request started by id alone.
     */
    private List<GalleryImage> photosForDelete;

    public void setListener(OnDeletePhotosListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public DeleteAlbumsPhotosController(Context context) {
        // Holds the application context, so a controller kept alive by a pending request does not
        // hold an activity.
        this.context = new ContextWrapper(context).getApplicationContext();
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    public interface OnDeletePhotosListener {
        void onSuccessfullyDeletePhotos(String message);

        void onErrorDeletePhotos(String message);
    }

    public void deletePhotosWithoutDialog(List<GalleryImage> photosForDelete) {
        this.photosForDelete = photosForDelete;

        // The list is reduced to ids in input order and handed to the id-based path together with
        // the handler that reads this list.
        deletePhotosWithoutDialogById(getPhotosIdsFromList(this.photosForDelete), deleteAlbumsGatewayHandler);
    }

    /**
     * Package-private entry used for id-only deletes; the given handler receives the gateway
     * result on the main thread, and the subscription supplies no error consumer.
     */
    void deletePhotosWithoutDialogById(List<String> photoIds, DomainGatewayHandler<DeleteOperationResult> deleteOperationResultHandler) {
        deleteImagesGatewayFactory
                .create(photoIds)
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteOperationResultHandler::handleDomainGatewayResult);
    }

    private List<String> getPhotosIdsFromList(List<GalleryImage> photos) {
        List<String> photoIds = new ArrayList<>();
        for (GalleryImage photo : photos) {
            photoIds.add(photo.getId());
        }

        return photoIds;
    }

    /**
     * Any non-null result first removes the cached thumbnail of every requested photo, whatever
     * the counts say. Then, for example, 5 successes and 0 errors give only the success text for
     * 5; 4 and 1 give the success text for 4, a comma and the error text for 1; 0 successes give
     * the error text for the full list size.
     */
    private final DomainGatewayHandler<DeleteOperationResult> deleteAlbumsGatewayHandler = result -> {
        if (result.getResult() != null) {

            for (GalleryImage galleryImage : photosForDelete) {
                thumbnailCacheManager.removeThumbnail(galleryImage);
            }

            if (deleteListener != null) {
                int successCount = result.getResult().getSuccessCount();
                int errorCount = result.getResult().getErrorCount();

                if (successCount == 0) {
                    deleteListener.onErrorDeletePhotos(String.format(context.getString(R.string.error_multiple_files_delete_template),
                            photosForDelete.size()));
                } else {
                    String sSuccess =
                            String.format(context.getString(R.string.success_multiple_files_delete_template), successCount);
                    String message = errorCount > 0 ? sSuccess + "," + String.format(
                            context.getString(R.string.error_multiple_files_delete_template),
                            errorCount) : sSuccess;
                    deleteListener.onSuccessfullyDeletePhotos(message);
                }
            }
        } else {
            // A null result leaves the thumbnails cached and reports the number of photos
            // requested as failed.
            if (deleteListener != null) {
                deleteListener.onErrorDeletePhotos(String.format(context.getString(R.string.error_multiple_files_delete_template),
                        photosForDelete.size()));
            }
        }
    };
}
