/*
 * Runs one picture upload into an album as a background job of upload type. On start it opens the
 * picture's stream through the supplied creator and wraps reads in a listener that forwards
 * progress. It then executes the gateway built by the injected factory from the album id, provider
 * name, stream and size. The gateway runs on the io scheduler and its outcome arrives on the
 * Android main thread. A non-null result means success, while a null result or an error from the
 * stream or the subscription means failure. The subscription is kept so cancelLoading can dispose
 * it.
 */
package com.belnonex.hidrive.bll.album;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.belnonex.hidrive.api.dal.ImageAlbumImportStatus;
import com.belnonex.hidrive.api.himedia.bll.upload_image_to_album.UploadImageToAlbumGatewayFactory;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.bll.CantGetSizeException;
import com.belnonex.hidrive.core.bll.upload.provider.EntityUploadProvider;
import com.belnonex.hidrive.core.utils.InterruptableCountedInputStreamWrapper;
import com.belnonex.hidrive.db.dal.Album;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

import roboguice.RoboGuice;

public class UploadPictureToAlbumBackgroundJob extends BaseBackgroundJob {
    private final InputStreamCreator streamCreator;
    private final String albumId;
    private final Uri imageUriForUpload;
    private final EntityUploadProvider entityUploadProvider;
    private final long streamLength;
    @Inject
    private UploadImageToAlbumGatewayFactory uploadImageToAlbumGatewayFactory;
    /**
     * Reports each read through onProgress against the size measured at construction, so progress
     * is relative to streamLength, which is 0 when the size could not be read.
     */
    private final InterruptableCountedInputStreamWrapper.OnReadListener onReadListener = new InterruptableCountedInputStreamWrapper.OnReadListener() {
        @Override
        public void onRead(long bytesRead) {
            onProgress(bytesRead, streamLength);
        }
    };
    /**
     * Starts as an already disposed handle, so cancelLoading before start does nothing;
     * startUpload replaces it with the live subscription.
     */
    private Disposable uploadImageToAlbumGatewayDisposable = Disposables.disposed();
    /**
     * Success needs only a non-null result; a null result passes the gateway's error to onFail.
     */
    private final DomainGatewayHandler<ImageAlbumImportStatus> uploadImageToAlbumHandler = result -> {
        if (result.getResult() != null) {
            onSuccess();
        } else {
            onFail(result.getError());
        }
    };

    public UploadPictureToAlbumBackgroundJob(Context context, Uri imageUriForUpload, Album album, EntityUploadProvider entityUploadProvider, InputStreamCreator streamCreator) {
        // Injection runs first so the factory field is set before any upload can start.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.imageUriForUpload = imageUriForUpload;
        this.entityUploadProvider = entityUploadProvider;
        // Must follow the provider assignment above, since getStreamLength reads
        // entityUploadProvider.
        this.streamLength = getStreamLength();
        this.albumId = album.getId();
        this.streamCreator = streamCreator;
    }

    @NonNull
    public String getFileName() {
        return entityUploadProvider.getName();
    }

    @Override
    public BackgroundJobType getType() {
        return BackgroundJobType.UPLOAD;
    }

    @Override
    public void start() {
        startUpload();
    }

    @Override
    protected boolean isEqual(Object backgroundJob) {
        if (backgroundJob instanceof UploadPictureToAlbumBackgroundJob) {
            UploadPictureToAlbumBackgroundJob backgroundJobToCompare = (UploadPictureToAlbumBackgroundJob) backgroundJob;
            // Two jobs are the same when they upload the same URI into the same album, whatever
            // their provider or stream.
            return backgroundJobToCompare.imageUriForUpload.equals(imageUriForUpload) && backgroundJobToCompare.albumId.equals(albumId);
        }
        return false;
    }

    @Override
    protected void cancelLoading() {
        if (!uploadImageToAlbumGatewayDisposable.isDisposed()) {
            uploadImageToAlbumGatewayDisposable.dispose();
        }
    }

    public String getImagePath() {
        return imageUriForUpload.getPath();
    }

    public long getTotalUploadSize() {
        return streamLength;
    }

    /**
     * A size failure is logged and yields 0 instead of aborting construction.
     */
    private long getStreamLength() {
        long streamSize = 0;
        try {
            streamSize = entityUploadProvider.getSize();
        } catch (CantGetSizeException e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }

        return streamSize;
    }

    private void startUpload() {
        try {
            // An IOException here goes straight to onFail, and no gateway is subscribed.
            InputStream stream = streamCreator.createInputStream(onReadListener);
            // Reports zero progress before the request starts.
            onProgress(0, streamLength);
            uploadImageToAlbumGatewayDisposable = uploadImageToAlbumGatewayFactory.create(albumId, getFileName(), stream, streamLength)
                    .execute()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uploadImageToAlbumHandler::handleDomainGatewayResult, error -> this.onFail(error));
        } catch (IOException e) {
            onFail(e);
        }
    }

    /**
     * Produces the stream to upload, wired to the given listener so its reads report progress; it
     * must not return null.
     */
    public interface InputStreamCreator {
        @NotNull
        InputStream createInputStream(InterruptableCountedInputStreamWrapper.OnReadListener readListener) throws IOException;
    }
}
