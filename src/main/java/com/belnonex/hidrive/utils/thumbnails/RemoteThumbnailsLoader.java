/*
 * Fetches thumbnails for files on the server by full path through a thumbnail gateway, at the
 * loader's width and height, and inherits the cache hooks from FileInfoThumbnailLoader. Each
 * gateway result or stream error is passed to the callback as a bitmap or as null, with errors
 * printed to the stack trace.
 */
package com.belnonex.hidrive.utils.thumbnails;

import android.graphics.Bitmap;

import com.belnonex.hidrive.api.bll.file.thumbnail.GetThumbnailGateway;
import com.belnonex.hidrive.core.api.bll.file.thumbnail.GetThumbnailGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;

import io.reactivex.schedulers.Schedulers;

public class RemoteThumbnailsLoader extends FileInfoThumbnailLoader {

    private final GetThumbnailGatewayFactory getThumbnailGatewayFactory;

    public RemoteThumbnailsLoader(GetThumbnailGatewayFactory getThumbnailGatewayFactory,
                                  ThumbnailCacheManager<FileInfo> thumbnailCacheManager,
                                  int thumbnailWidth, int thumbnailHeight) {

        super(thumbnailCacheManager, thumbnailWidth, thumbnailHeight);
        this.getThumbnailGatewayFactory = getThumbnailGatewayFactory;
    }

    @Override
    protected synchronized void getThumbnailBitmap(FileInfo fileInfo, ParamAction<Bitmap> onDataReceived) {
        // synchronized only covers building and subscribing; the request itself runs on the io
        // scheduler, so the callback fires later on an io thread, once per emitted result, and
        // never if the stream completes empty.
        createThumbnailGateway(fileInfo).execute()
                .subscribeOn(Schedulers.io())
                .subscribe(gatewayResult -> {
                    if (gatewayResult.getResult() != null) {
                        onDataReceived.execute(gatewayResult.getResult());
                    } else {
                        // A result without a bitmap still calls back with null, so the caller is
                        // not left waiting, and the error is printed afterwards.
                        onDataReceived.execute(null);
                        gatewayResult.getError().printStackTrace();
                    }
                }, error -> {
                    // A failure of the stream itself is handled the same way as an empty result.
                    onDataReceived.execute(null);
                    error.printStackTrace();
                });
    }

    private GetThumbnailGateway<Bitmap> createThumbnailGateway(FileInfo fileInfo) {
        // The file is identified by its full path, unlike the album loader, which uses the image
        // id.
        return getThumbnailGatewayFactory.create(fileInfo.getFullPath(), getThumbnailWidth(), getThumbnailHeight());
    }

}
