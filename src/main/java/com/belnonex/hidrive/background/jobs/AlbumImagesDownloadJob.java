/*
 * A background download job that turns the selected gallery images into a list of ids and asks a
 * gateway from the injected factory to fetch them. The gateway writes the bytes to the stream the
 * provider opens for the destination file and reports progress through the shared listener.
 * start() runs the request on an IO thread and handles the result on the main thread.
 * cancelLoading() disposes the subscription that start() stored.
 */
package com.belnonex.hidrive.background.jobs;

import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.api.himedia.bll.download_image.DownloadImagesGatewayFactory;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.stream.OutputStreamProvider;
import com.belnonex.hidrive.core.db.dal.IGalleryImage;
import com.belnonex.hidrive.db.dal.Album;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AlbumImagesDownloadJob extends BaseBackgroundJob {

    private final OutputStreamProvider outputStreamProvider;
    private DownloadImagesGatewayFactory downloadImagesGatewayFactory;
    private File destFile;
    private List<IGalleryImage> selectedFiles;
    /**
     * Starts as an already-disposed handle, so calling cancelLoading() before start() does
     * nothing.
     */
    private Disposable downloadImagesGatewayDisposable = Disposables.disposed();

    private final StreamReadingGateway.Listener gatewayListener = new StreamReadingGateway.Listener() {

        @Nullable
        @Override
        public OutputStream onPrepareOutputStream() {
            // If the destination cannot be opened, the exception is printed and the gateway gets
            // null instead of a stream.
            try {
                return outputStreamProvider.stream(destFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onDownloadProgress(long downloaded, long totalSize) {
            // Passes gateway progress to the base job's progress reporting unchanged.
            onProgress(downloaded, totalSize);
        }
    };

    public AlbumImagesDownloadJob(final List<IGalleryImage> selectedFiles, final File destFile, OutputStreamProvider outputStreamProvider,
                                  DownloadImagesGatewayFactory downloadImagesGatewayFactory) {
        this.selectedFiles = selectedFiles;
        this.destFile = destFile;
        this.outputStreamProvider = outputStreamProvider;
        this.downloadImagesGatewayFactory = downloadImagesGatewayFactory;
    }

    @Override
    public BackgroundJobType getType() {
        return BackgroundJobType.DOWNLOAD;
    }

    public String getDestinationFileName() {
        // An empty string stands in when no destination file was given; the path getter below does
        // the same.
        return destFile != null ? destFile.getName() : "";
    }

    public String getDestinationFilePath() {
        return destFile != null ? destFile.getPath() : "";
    }

    @Override
    public void start() {
        downloadImagesGatewayDisposable = downloadImagesGatewayFactory.create(getSelectedFilesNames(), gatewayListener)
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A result that arrives after cancellation is dropped, so a canceled job
                    // reports neither success nor failure; otherwise a null error means success.
                    if (!isCanceled) {
                        if (result.getError() == null) {
                            onSuccess();
                        } else {
                            onFail(result.getError());
                        }
                    }
                });
    }

    @Override
    protected void cancelLoading() {
        // The check keeps dispose() from being called twice on the same subscription.
        if (!downloadImagesGatewayDisposable.isDisposed()) {
            downloadImagesGatewayDisposable.dispose();
        }
    }

    @Override
    protected boolean isEqual(Object o) {
        // Jobs are equal when they write to the same destination file, whatever images they hold;
        // the other job's destFile is dereferenced, so it must be non-null.
        return (o instanceof AlbumImagesDownloadJob && ((AlbumImagesDownloadJob) o).destFile.equals(destFile));
    }

    /**
     * Sends each image's id, in selection order, as the list handed to the gateway.
     */
    private List<String> getSelectedFilesNames() {
        List<String> result = new ArrayList<>(selectedFiles.size());
        for (IGalleryImage imageFile : selectedFiles) {
            result.add(imageFile.getId());
        }
        return result;
    }

    /**
     * Stops at the first selected image whose album id matches the given album's id; an empty
     * selection gives false.
     */
    public boolean isDownloadImagesFromAlbum(final Album album) {
        boolean result = false;
        for (IGalleryImage imageFile : selectedFiles) {
            if (imageFile.getAlbum().getId().equals(album.getId())) {
                result = true;
                break;
            }
        }
        return result;
    }
}
