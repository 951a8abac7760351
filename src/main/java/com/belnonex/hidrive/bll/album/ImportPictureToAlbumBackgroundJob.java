/*
 * Background job that imports one file into one album through a gateway and reports progress,
 * success or failure through its base class. start signals progress, then subscribes to the
 * gateway with the album id and the file's name and full path, and on the main thread stores the
 * returned import status and signals success, or signals failure with the result's error. The
 * subscription is kept so that cancelLoading can dispose it. Two jobs count as equal when they
 * carry an equal file info and an album with the same id.
 */
package com.belnonex.hidrive.bll.album;

import com.belnonex.hidrive.api.dal.ImageAlbumImportStatus;
import com.belnonex.hidrive.api.himedia.bll.import_image_to_album.ImportImageToAlbumGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.db.dal.Album;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.NoSuchElementException;

public class ImportPictureToAlbumBackgroundJob extends BaseBackgroundJob{
	final private FileInfo fileInfo;
	final private Album album;
	final private ImportImageToAlbumGatewayFactory importImageToAlbumGatewayFactory;
	/**
	 * Set in start and read in cancelLoading; null until start has run.
	 */
	private Disposable importImageToAlbumGatewayDisposable;
	/**
	 * Stays null until a successful result arrives on the main thread.
	 */
	private ImageAlbumImportStatus imageAlbumImportStatus;


    public ImportPictureToAlbumBackgroundJob(final FileInfo fileInfo, final Album album, ImportImageToAlbumGatewayFactory importImageToAlbumGatewayFactory) {
        super();
        this.fileInfo = fileInfo;
        this.album = album;
        this.importImageToAlbumGatewayFactory = importImageToAlbumGatewayFactory;
    }

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public Album getAlbum() {
		return album;
	}

	public ImageAlbumImportStatus getImageAlbumImportStatus() {
		return this.imageAlbumImportStatus;
	}

	@Override
	public BackgroundJobType getType() {
		return BackgroundJobType.IMPORT;
	}

	@Override
	protected boolean isEqual(Object obj) {
		if (obj instanceof ImportPictureToAlbumBackgroundJob) {
			ImportPictureToAlbumBackgroundJob job = (ImportPictureToAlbumBackgroundJob) obj;
			// Albums are compared by id, so two album objects for the same server album make the
			// jobs equal.
			return job.fileInfo.equals(fileInfo) && job.album.getId().equals(album.getId());
		}
		return false;
	}

	@Override
	public void start() {
        try {
        	// Progress is signalled before the request is even built.
        	onProgress();
            importImageToAlbumGatewayDisposable = importImageToAlbumGatewayFactory.create(album.getId(), fileInfo.getName(), fileInfo.getFullPath()).
                execute().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(result -> {
                    if (result.getResult() != null) {
                        imageAlbumImportStatus = result.getResult();
                        onSuccess();
                    } else {
                        // A null result passes the result's error to onFail; the subscription has
                        // no error consumer for stream errors.
                        onFail(result.getError());
                    }
                });
        } catch (NoSuchElementException e) {
            // A NoSuchElementException thrown while building or subscribing ends the job as a
            // success, not a failure.
            onSuccess();
        }
	}

	@Override
	protected void cancelLoading() {
		// Disposes only a live subscription, so calling cancel before start or twice does nothing.
		if (importImageToAlbumGatewayDisposable != null && !importImageToAlbumGatewayDisposable.isDisposed())
            importImageToAlbumGatewayDisposable.dispose();
	}
}
