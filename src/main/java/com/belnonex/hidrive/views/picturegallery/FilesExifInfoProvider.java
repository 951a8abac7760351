/*
 * Supplies a file's icon, decoded name and EXIF metadata to the picture gallery. getExifInfo first
 * checks that the file type is supported. It then resolves the file's remote path on an I/O
 * thread, wraps it with the file in an ExifMetaData and reports the result on the main thread.
 * Unsupported files and any error both yield the same localized message.
 */
package com.belnonex.hidrive.views.picturegallery;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.dal.ExifInfoMetaDataPathRetriever;
import com.belnonex.hidrive.api.dal.ExifMetaData;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.predicate.exifinfo.SupportedFileExifInfoPredicate;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

/**
 * Provides EXIF metadata for supported image files
 */
public class FilesExifInfoProvider implements ExifInfoProvider {

	@Inject
	private IFileInfoDecorator fileInfoDecorator;

	private final FileInfo fileInfo;

	private final Context context;
	@Inject
	private ExifInfoMetaDataPathRetriever exifInfoMetaDataPathRetriever;
	/**
	 * Starts as a fresh, undisposed CompositeDisposable, so the first getExifInfo call has
	 * something to dispose.
	 */
	private Disposable disposable = new CompositeDisposable();

	public FilesExifInfoProvider(final Context context, final FileInfo fileInfo) {
		// Injection runs first so the @Inject fields are set before any method uses them.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		this.context = new ContextWrapper(context).getApplicationContext();
		this.fileInfo = fileInfo;
	}

	@Override
	public int getFileTypeIcon() {
		return fileInfoDecorator.getIconResIdByType(fileInfo);
	}

	@Override
	public String getFileName() {
		return fileInfo.getDecodedName();
	}

	@Override
	public void getExifInfo(final ExifInfoCallback exifInfoCallback) {
		if (new SupportedFileExifInfoPredicate().satisfied(fileInfo)) {
			// Disposes any load still running, so only the latest request reaches its callback.
			if (!disposable.isDisposed()) {
				disposable.dispose();
			}
			disposable = Single.fromCallable(() -> exifInfoMetaDataPathRetriever.getRemotePathForFileInfo(fileInfo))
					.map(path -> new ExifMetaData(fileInfo, path))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(exifInfoCallback::onLoadSuccess,
							throwable -> onLoadFail(exifInfoCallback));
		} else {
			onLoadFail(exifInfoCallback);
		}
	}

	/**
	 * The throwable's message is dropped; callers always get the generic error string.
	 */
	private void onLoadFail(final ExifInfoCallback exifInfoCallback) {
		exifInfoCallback.onLoadFail(context.getString(R.string.exif_info_loading_unexpected_error));
	}
}
