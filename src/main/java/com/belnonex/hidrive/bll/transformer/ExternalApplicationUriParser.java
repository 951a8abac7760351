/*
 * Turns URIs received from other apps into local temporary-file URIs ready for upload, and reports
 * the outcome to one of two callbacks. Without Wi-Fi, parseUris checks file sizes, and if some
 * URIs are too large the user is asked whether to upload all of them or only the smaller ones.
 * uploadUris starts a background task that shows a non-cancelable progress dialog and converts the
 * URIs with transformUris. The task then dismisses the dialog and calls successAction with the
 * converted URIs or errorAction with a message.
 */
package com.belnonex.hidrive.bll.transformer;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.bll.Upload;
import com.belnonex.hidrive.bll.transformer.exception.FileNotExistException;
import com.belnonex.hidrive.core.annotations.availability.Wifi;
import com.belnonex.hidrive.core.bll.UploadProviderFactory;
import com.belnonex.hidrive.core.bll.upload.provider.EntityUploadProvider;
import com.belnonex.hidrive.core.exception.NotEnoughSpaceException;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.ui.SafeProgressDialog;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.utils.AndroidHelper;
import com.belnonex.hidrive.views.progress_bar_type.ProgressBarType;
import com.belnonex.hidrive.views.progress_bar_type.transformation.ProgressBarTypeToMessageTransformation;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import roboguice.RoboGuice;

public class ExternalApplicationUriParser {

    /**
     * Two possible outcomes of a conversion: Error carries a user-facing message and Success
     * carries the URIs to upload.
     */
    private interface UploadResult {

        class Error implements UploadResult {
            final String errorMessage;

            Error(String errorMessage) {
                this.errorMessage = errorMessage;
            }
        }

        class Success implements UploadResult {
            final List<Uri> urisForUpload;

            Success(List<Uri> urisForUpload) {
                this.urisForUpload = urisForUpload;
            }
        }

    }

    /**
     * Runs transformUris off the UI thread while a blocking progress dialog is shown. It then
     * delivers the result to the outer class's callbacks on the UI thread.
     */
    private class ConvertAsync extends AsyncTask<Void, Void, UploadResult> {

        private ProgressDialog progressDialog;
        private final Context context;
        private final List<Uri> uris;

        ConvertAsync(Context context, List<Uri> uris) {
            this.context = context;
            this.uris = uris;
            // The dialog is built here so that it already exists when onPreExecute shows it.
            initProgressDialog();
        }

        private void initProgressDialog() {
            progressDialog = new SafeProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            String message = new ProgressBarTypeToMessageTransformation(context).transform(ProgressBarType.UPLOAD);
            progressDialog.setMessage(message);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected UploadResult doInBackground(Void... voids) {
            // transformUris blocks this background thread until every URI has been processed.
            return transformUris(uris);
        }

        @Override
        protected void onPostExecute(UploadResult uploadResult) {
            // If dismissing the dialog throws IllegalArgumentException, the exception is logged
            // and ignored, so the result callback still runs.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException ex) {
                Log.w(ExternalApplicationUriParser.class.getSimpleName(), "onPostExecute: " + ex.getMessage());
            }
            if (uploadResult instanceof UploadResult.Success) {
                successAction.execute(((UploadResult.Success) uploadResult).urisForUpload);
            } else {
                // Any result that is not Success is cast to Error; transformUris returns only
                // these two types.
                errorAction.execute(((UploadResult.Error)uploadResult).errorMessage);
            }
        }
    }

    /**
     * This field and uploadProviderFactory are filled by RoboGuice in the constructor, not passed
     * in.
     */
    @Inject
    @Wifi
    private Availability wifiAvailability;
    @Inject
    private UploadProviderFactory uploadProviderFactory;

    private final Context context;
    private final Upload upload;
    private final ParamAction<List<Uri>> successAction;
    private final ParamAction<String> errorAction;

    public ExternalApplicationUriParser(Context context, Upload upload, ParamAction<List<Uri>> successAction, ParamAction<String> errorAction) {
        // Injection runs first because parseUris reads wifiAvailability and getTemporaryFileUri
        // reads uploadProviderFactory.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.upload = upload;
        this.successAction = successAction;
        this.errorAction = errorAction;
    }

    public void parseUris(final List<Uri> uris) {
        // On Wi-Fi every URI is uploaded without a size check.
        if (!wifiAvailability.available()) {
            final List<Uri> urisWithSizeLessThanMaxAllowed = upload.getUrisWithSizeLessThanMaxAllowed(uris);
            // Example: 3 URIs of which 1 is too large gives sizes 2 and 3, so the dialog appears.
            // Allow uploads all 3 URIs, and deny uploads the 2 smaller ones.
            if (urisWithSizeLessThanMaxAllowed.size() != uris.size()) {
                // The dialog is posted to the main looper so it is shown on the UI thread,
                // whatever thread parseUris runs on.
                new Handler(Looper.getMainLooper()).post(() ->
                        AndroidHelper.showHeavyDataMessage(context, new AndroidHelper.HeavyMessageListener() {
                        @Override
                        public void onAllow() {
                            uploadUris(uris);
                        }

                        @Override
                        public void onDeny() {
                            uploadUris(urisWithSizeLessThanMaxAllowed);
                        }
                    }));
            } else {
                uploadUris(uris);
            }
        } else {
            uploadUris(uris);
        }
    }

    /**
     * Each call starts a new task with its own progress dialog.
     */
    final void uploadUris(List<Uri> uris) {
        new ConvertAsync(context, uris).execute();
    }

    /**
     * Each URI runs in its own inner stream on the computation scheduler. Virtual files are
     * dropped, the rest are copied to a temporary file and then checked. Any error in an inner
     * stream drops only that URI, so one bad URI does not fail the others. Because flatMap merges
     * the concurrent streams, the output order can differ from the input order. blockingGet makes
     * the caller wait for the final result.
     */
    private UploadResult transformUris(final List<Uri> uris) {
        return Observable
                .fromIterable(uris)
                .flatMap(uri -> Observable.just(uri)
                        .filter(uri1 -> !AndroidHelper.isVirtualFile(context, uri1))
                        .flatMap((Function<Uri, ObservableSource<Uri>>) uri1 -> {
                            Uri temporaryFileUri = getTemporaryFileUri(uri1);
                            return validateUri(temporaryFileUri);
                        })
                        .onErrorResumeNext(Observable.empty())
                        .subscribeOn(Schedulers.computation()))
                .collect((Callable<ArrayList<Uri>>) ArrayList::new, ArrayList::add)
                .map(uris1 -> {
                    // An empty input list, or one where every URI was dropped, ends as the generic
                    // upload error.
                    if (uris1.size() == 0) {
                        return new UploadResult.Error(context.getString(R.string.uploading_error));
                    }
                    return new UploadResult.Success(uris1);
                })
                .onErrorReturn(throwable -> {
                    // The exception's message is used as the file name inside the
                    // insufficient-space text.
                    if (throwable instanceof NotEnoughSpaceException) {
                        String failedFileName = throwable.getMessage();
                        return new UploadResult.Error(String.format(context.getString(R.string.upload_error_insufficient_space), failedFileName));
                    } else {
                        return new UploadResult.Error(context.getString(R.string.uploading_error));
                    }
                })
                .subscribeOn(Schedulers.io())
                .blockingGet();
    }

    /**
     * Emits the URI and completes if its temporary file exists; otherwise it fails with
     * FileNotExistException. The emitter is checked for disposal before each signal.
     */
    private Observable<Uri> validateUri(final Uri temporaryFileUri) {
        return Observable.create(emitter -> {
            if (upload.isTemporaryFileExist(temporaryFileUri)) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(temporaryFileUri);
                    emitter.onComplete();
                }
            } else {
                if (!emitter.isDisposed()) {
                    emitter.onError(new FileNotExistException());
                }
            }
        });
    }

    /**
     * Reads the name and last-modified time from an upload provider, opens the content stream, and
     * lets AndroidHelper produce the temporary file URI. The stream is null-checked and closed in
     * finally even if that helper throws. IOException and SecurityException reach the caller's
     * inner stream, where they drop only this URI.
     */
    private Uri getTemporaryFileUri(Uri uri) throws IOException, SecurityException {
        EntityUploadProvider uploadProvider = uploadProviderFactory.create(context, uri);

        String fileName = uploadProvider.getName();
        long lastModified = uploadProvider.getLastModified();

        ContentResolver resolver = context.getContentResolver();
        InputStream openInputStream = resolver.openInputStream(uri);

        Uri fileUrlWithAuthority;
        try {
            fileUrlWithAuthority = AndroidHelper.getFileUrlWithAuthority(uri, openInputStream, fileName, lastModified);
        } finally {
            if (openInputStream != null) {
                openInputStream.close();
            }
        }
        return fileUrlWithAuthority;
    }

}
