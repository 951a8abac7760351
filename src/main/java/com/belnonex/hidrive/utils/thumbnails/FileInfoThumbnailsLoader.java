/*
 * Supplies thumbnail bitmaps for FileInfo items to the generic ThumbnailsLoader. Each file gets a
 * gateway created from the loader's width and height in COVER mode. Loading is gated, so a file
 * with encrypted content that is not in favorites yields an empty Maybe without touching the
 * gateway. Otherwise the gateway's first emission becomes either the bitmap or an error.
 */
package com.belnonex.hidrive.utils.thumbnails;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.api.bll.ThumbnailMode;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGateway;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailsLoader;

import io.reactivex.Maybe;

public class FileInfoThumbnailsLoader extends ThumbnailsLoader<FileInfo> {

    @NonNull
    private final EncryptedAndCachedGetThumbnailGatewayFactory gatewayFactory;
    @NonNull
    private final IFileInfoDecorator fileInfoDecorator;
    @NonNull
    private final IFavoritesController favoritesController;

    public FileInfoThumbnailsLoader(@NonNull EncryptedAndCachedGetThumbnailGatewayFactory gatewayFactory,
                                    @NonNull IFileInfoDecorator fileInfoDecorator, @NonNull IFavoritesController favoritesController, int width, int height) {
        super(width, height);
        this.gatewayFactory = gatewayFactory;
        this.fileInfoDecorator = fileInfoDecorator;
        this.favoritesController = favoritesController;
    }

    /**
     * Thumbnails are loaded for files whose content isn't encrypted and for files in favorites.
     */
    private boolean isThumbnailLoadingAllowed(@NonNull final FileInfo fileInfo) {
        return !fileInfoDecorator.isFileContentEncrypted(fileInfo) || favoritesController.isInFavorites(fileInfo);
    }

    @Override
    protected Maybe<Bitmap> getThumbnailBitmap(@NonNull final FileInfo fileInfo) {
        final Maybe<Bitmap> result;
        if (isThumbnailLoadingAllowed(fileInfo)) {
            // firstElement takes only the first gateway result, and a stream that emits nothing
            // gives an empty Maybe. A result without a bitmap turns into an error carrying the
            // gateway's error.
            result = createThumbnailGateway(fileInfo).execute().firstElement().flatMap((gatewayResult) -> {
                if (gatewayResult.getResult() != null) {
                    return Maybe.just(gatewayResult.getResult());
                } else {
                    return Maybe.error(gatewayResult.getError());
                }
            });
        } else {
            // An empty Maybe completes with neither a bitmap nor an error.
            result = Maybe.empty();
        }
        return result;
    }

    @NonNull
    private EncryptedAndCachedGetThumbnailGateway createThumbnailGateway(@NonNull final FileInfo fileInfo) {
        // Width and height come from the values passed to the base constructor.
        return gatewayFactory.create(fileInfo, getThumbnailWidth(), getThumbnailHeight(), ThumbnailMode.COVER);
    }
}
