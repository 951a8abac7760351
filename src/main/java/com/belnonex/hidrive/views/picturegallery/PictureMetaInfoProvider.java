/*
 * Supplies EXIF metadata for an image in one of two ways. Files whose content is encrypted are
 * handled only if they are remote, by an AsyncTask that builds ExifMetaData from the file and its
 * remote path. Other files need a network connection and are queried through
 * GetExifMetadataGateway, with the result delivered on the main thread. onPictureChange cancels
 * the encrypted-file task so a stale result is not delivered, and each failure path reports a
 * localized string or the exception message to the callback.
 */
package com.belnonex.hidrive.views.picturegallery;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.meta.ExifMetaDataResponseTransformer;
import com.belnonex.hidrive.api.bll.meta.GetExifMetadataGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.dal.ExifInfoMetaDataPathRetriever;
import com.belnonex.hidrive.api.dal.ExifMetaData;
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.utils.network.NetworkUtils;
import com.belnonex.hidrive.db.dal.RemoteFileDBInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

/**
 * Provides EXIF metadata of the image file
 */
public class PictureMetaInfoProvider implements ExifInfoProvider, OnPictureChangeListener {

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;
    @Inject
    private CacheManager cacheManager;
    @Inject
    private ExifInfoMetaDataPathRetriever exifInfoMetaDataPathRetriever;

    private Context context;
    private FileInfo fileInfo;
    private EncryptedMetadataLoaderTask encryptedMetadataLoaderTask;

    public PictureMetaInfoProvider(Context context, FileInfo fileInfo) {
        // Members are injected before use; only the application context is kept.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = new ContextWrapper(context).getApplicationContext();
        this.fileInfo = fileInfo;
    }

    @Override
    public int getFileTypeIcon() {
        // The icon is fixed and does not depend on the file.
        return R.drawable.ic_image_white_24dp;
    }

    @Override
    public String getFileName() {
        return fileInfo.getDecodedName();
    }

    @Override
    public void getExifInfo(final ExifInfoCallback exifInfoCallback) {
        if (fileInfoDecorator.isFileContentEncrypted(fileInfo)) {
            // Encrypted files that are neither RemoteFileInfo nor RemoteFileDBInfo get the
            // unexpected-error message.
            if (fileInfo instanceof RemoteFileInfo || fileInfo instanceof RemoteFileDBInfo) {
                // A new task replaces the field, so onPictureChange cancels only the most recent
                // one.
                encryptedMetadataLoaderTask = new EncryptedMetadataLoaderTask(exifInfoCallback);
                encryptedMetadataLoaderTask.execute(fileInfo);
            } else {
                exifInfoCallback.onLoadFail(context.getString(R.string.exif_info_loading_unexpected_error));
            }
        } else {
            // The online check applies only to unencrypted files; the encrypted branch makes no
            // such check here.
            if (NetworkUtils.isOnline(context)) {
                loadServerExifInfo(exifInfoCallback);
            } else {
                exifInfoCallback.onLoadFail(context.getString(R.string.offline_mode_msg_online_operation_offline));
            }
        }
    }

    private void loadServerExifInfo(final ExifInfoCallback exifInfoCallback) {
        // Work runs on an I/O thread, and both success and failure are handled on the main thread.
        // A thrown error passes its own message, which may be null, to onLoadFail.
        crateGetExifMetadataGateway()
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exifMetaDataDomainGatewayResult -> {
                    // A null result is reported as a load failure.
                    if (exifMetaDataDomainGatewayResult.getResult() != null) {
                        ExifMetaData result = exifMetaDataDomainGatewayResult.getResult();
                        // Location text is formatted before the result leaves this class.
                        result.formatLocationTextIfPossible(context);
                        exifInfoCallback.onLoadSuccess(result);
                    } else {
                        exifInfoCallback.onLoadFail(context.getString(R.string.exif_info_loading_unexpected_error));
                    }
                }, e -> exifInfoCallback.onLoadFail(e.getMessage()));
    }

    private GetExifMetadataGateway<ExifMetaData> crateGetExifMetadataGateway() {
        // The remote path is passed as a lambda, so it is not resolved while the gateway is built.
        return new GetExifMetadataGateway<>(fileInfo.getPath(), apiClientWrapper, new ExifMetaDataResponseTransformer(new NormalizationStrategyImpl(),
                () -> exifInfoMetaDataPathRetriever.getRemotePathForFileInfo(fileInfo)));
    }

    @Override
    public void onPictureChange() {
        if (encryptedMetadataLoaderTask != null) {
            // cancel(true) may interrupt doInBackground, and a cancelled AsyncTask calls
            // onCancelled instead of onPostExecute, so the callback is not invoked.
            encryptedMetadataLoaderTask.cancel(true);
        }
    }

    private class EncryptedMetadataLoaderTask extends AsyncTask<FileInfo, Void, ExifMetaData> {

        private ExifInfoCallback exifInfoCallback;

        EncryptedMetadataLoaderTask(ExifInfoCallback exifInfoCallback) {
            this.exifInfoCallback = exifInfoCallback;
        }

        @Override
        protected ExifMetaData doInBackground(FileInfo... fileInfos) {
            // Only the first argument is used; execute passes exactly one FileInfo. This runs off
            // the main thread, including the path lookup and location formatting.
            ExifMetaData exifMetaData = new ExifMetaData(fileInfos[0], exifInfoMetaDataPathRetriever.getRemotePathForFileInfo(fileInfos[0]));
            exifMetaData.formatLocationTextIfPossible(context);
            return exifMetaData;
        }

        @Override
        protected void onPostExecute(ExifMetaData exifMetaData) {
            // Runs on the main thread once doInBackground finishes without cancellation.
            exifInfoCallback.onLoadSuccess(exifMetaData);
        }
    }
}
