/*
 * Queues uploads of local content URIs into a remote folder, asking before it overwrites.
 * checkFilesAndStartUpload splits off the URIs whose target path already exists remotely, judged
 * by an optional predicate or else by the remote-file cache. When nothing clashes the rest are
 * queued at once. Otherwise each clash gets an overwrite prompt from UploadMessageWrapper, and
 * accepted ones join the list that a DialogsCounter hands to startUpload. Jobs come from an
 * injected UploadJobFactory or from BackgroundJobFactory under the conflict-name policy, and reach
 * the progress service through filesLoadingModel.
 */
package com.belnonex.hidrive.bll;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.upload_message_wrapper.UploadMessageWrapper;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.bll.CantGetSizeException;
import com.belnonex.hidrive.core.bll.UploadProviderFactory;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.interfaces.predicate.RxPredicate;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.upload.BackgroundJobFactory;
import com.belnonex.hidrive.upload.JobType;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class Upload {

    public enum UploadMode {
        OVERWRITE, AUTONAME
    }

    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;

    private final UploadProviderFactory entityProviderFactory;
    private final Context context;
    private final long MAX_SIZE_FILE_FOR_SEND = 26214400L;
    /**
     * Defaults to OVERWRITE; setConflictNamePolicy changes it, and it is ignored whenever
     * uploadJobFactory is set.
     */
    private UploadMode uploadMode = UploadMode.OVERWRITE;

    /**
     * Creates the upload jobs itself, by the conflict name policy, and takes a cached item of the
     * same path as a clash.
     */
    public Upload(Context context, UploadProviderFactory factory) {
        this(context, factory, null, null);
    }

    /**
     * The given job factory creates the jobs, and the predicate decides which target paths clash.
     */
    public Upload(Context context, UploadProviderFactory factory, UploadJobFactory uploadJobFactory, RxPredicate<String> remoteFileOverridePredicate) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        entityProviderFactory = factory;
        this.uploadJobFactory = uploadJobFactory;
        this.remoteFileOverridePredicate = remoteFileOverridePredicate;
    }

    /**
     * Both may be null, as the two-argument constructor passes; null selects the built-in job
     * creation and the cache-based clash check.
     */
    private final UploadJobFactory uploadJobFactory;
    private final RxPredicate<String> remoteFileOverridePredicate;

    public boolean isTemporaryFileExist(Uri folder) {
        // A null folder gives false without consulting the provider factory.
        return folder != null && entityProviderFactory.create(context, folder).exists();
    }

    public List<Uri> getUrisWithSizeLessThanMaxAllowed(List<Uri> uris) {
        return Stream.of(uris)
                .filter(uri -> {
                    try {
                        // The limit is inclusive: a size equal to MAX_SIZE_FILE_FOR_SEND passes,
                        // and one more is dropped.
                        return entityProviderFactory.create(context, uri).getSize() <= MAX_SIZE_FILE_FOR_SEND;
                    } catch (CantGetSizeException e) {
                        // When the size cannot be read, the URI is logged and kept rather than
                        // filtered out.
                        Log.e(getClass().getSimpleName(), e.getMessage());
                        return true;
                    }
                })
                .collect(Collectors.toList());
    }

    public Upload setConflictNamePolicy(UploadMode uploadMode) {
        this.uploadMode = uploadMode;
        return this;
    }

    public void checkFilesAndStartUpload(List<Uri> uris, String folder, UploadMessageWrapper uploadMessageWrapper, UploadJobListener uploadJobListener) {
        checkFilesAndStartUpload(uris, folder, uploadMessageWrapper, uploadJobListener, NullAction.INSTANCE);
    }

    public void checkFilesAndStartUpload(List<Uri> uris, String folder, UploadMessageWrapper uploadMessageWrapper, UploadJobListener uploadJobListener, Action onFinish) {
        // An empty list skips all checks and just runs onFinish.
        if (uris.isEmpty()) {
            onFinish.execute();
        } else {
            uploadFiles(uris, folder, uploadMessageWrapper, uploadJobListener, onFinish);
        }
    }

    private void uploadFiles(List<Uri> uris, String folder, UploadMessageWrapper uploadMessageWrapper, UploadJobListener uploadJobListener, Action onFinish) {
        List<Uri> uploadOverwriteUris = getOverwriteUris(uris, folder);
        // Holds the URIs that do not clash; the overwrite prompts below append to it, so it must
        // stay mutable.
        List<Uri> uploadUris = getUrisForUpload(uris, uploadOverwriteUris);
        if (uploadOverwriteUris.isEmpty()) {
            startUpload(uploadUris, folder, uploadJobListener, onFinish);
        } else {
            // The counter receives the number of prompts and the startUpload call, and both the
            // accept and the dismiss path report a closed prompt to it. Accepting appends the URI
            // to uploadUris before reporting, so it is in the list that startUpload reads.
            DialogsCounter counter = new DialogsCounter(uploadOverwriteUris.size(), () -> startUpload(uploadUris, folder, uploadJobListener, onFinish));
            for (Uri overwriteUri : uploadOverwriteUris) {
                String uploadFileName = entityProviderFactory.create(context, overwriteUri).getName();
                uploadMessageWrapper.showOverwriteMessage(uploadFileName,
                        () -> {
                            uploadUris.add(overwriteUri);
                            counter.handleDialogClosed();
                        },
                        counter::handleDialogClosed);
            }
        }
    }

    private List<Uri> getUrisForUpload(List<Uri> uris, List<Uri> uploadOverwriteUris) {
        return Stream.of(uris)
                .filterNot(uploadOverwriteUris::contains)
                .collect(Collectors.toList());
    }

    private List<Uri> getOverwriteUris(List<Uri> uris, String folder) {
        return Stream.of(uris)
                .filter(uri -> {
                    // Example: folder "/docs" and a URI whose file name is "a.jpg" give
                    // "/docs/a.jpg"; with folder "/" the result is "/a.jpg".
                    String fullUploadPath = createFullUploadPath(folder, FileUtils.extractFileName(uri.getPath()));
                    // A supplied predicate fully replaces the cache check and is evaluated
                    // synchronously through toBlocking().
                    if (remoteFileOverridePredicate != null) {
                        return remoteFileOverridePredicate.satisfied(fullUploadPath).toBlocking().value();
                    }
                    // blockingFirst() blocks the calling thread until the cache lookup emits.
                    return cachedRemoteFileMgr.isItemInCache(fullUploadPath).blockingFirst() ||
                            cachedRemoteFileMgr.dirContainsChildWithName(folder, FileUtils.extractFileName(uri.getPath())).blockingGet();
                })
                .collect(Collectors.toList());
    }

    private void startUpload(List<Uri> uploadUris, String folder, UploadJobListener uploadJobListener, Action onFinish) {
        for (Uri uploadUri : uploadUris) {
            uploadNotificationStart(uploadUri, folder, uploadJobListener);
        }
        // onFinish runs after every job has been passed to filesLoadingModel; it does not wait for
        // the uploads themselves.
        onFinish.execute();
    }

    private String createFullUploadPath(String folder, String fullUploadPath) {
        // Root is recognised only by an exact match with File.separator, which keeps "/" from
        // producing a doubled separator.
        if (isPathRoot(folder)) {
            fullUploadPath = File.separator + fullUploadPath;
        } else {
            fullUploadPath = folder + File.separator + fullUploadPath;
        }
        return fullUploadPath;
    }

    private boolean isPathRoot(String folder) {
        return File.separator.equals(folder);
    }

    private void uploadNotificationStart(Uri uri, String destPath, UploadJobListener uploadJobListener) {
        BaseBackgroundJob job = createUploadJob(uri, destPath, uploadJobListener);
        // The job is built on the calling thread and then handed to the service inside the
        // filesLoadingModel callback.
        filesLoadingModel.execute(service -> service.addOrReplaceUploadJobIfExist(job));
    }

    private BaseBackgroundJob createUploadJob(Uri uri, String destPath, UploadJobListener uploadJobListener) {
        // An injected factory takes precedence and gets the URI path, URI, destination and
        // listener; uploadMode plays no part then.
        if (uploadJobFactory != null) {
            return uploadJobFactory.create(uri.getPath(), uri, destPath, uploadJobListener);
        }
        BackgroundJobFactory backgroundJobFactory = BackgroundJobFactory.getInstance();
        // AUTONAME selects the autoname job; any other mode, including the default OVERWRITE,
        // selects the overwrite job.
        return uploadMode == UploadMode.AUTONAME
                ? createUploadJobWithAutoname(uri, destPath, uploadJobListener, backgroundJobFactory)
                : createUploadJobWithOverwrite(uri, destPath, uploadJobListener, backgroundJobFactory);
    }

    private BaseBackgroundJob createUploadJobWithOverwrite(Uri uri, String destPath, UploadJobListener uploadJobListener, BackgroundJobFactory backgroundJobFactory) {
        return backgroundJobFactory.createUploadJobWithOverwrite(context,
                uri.getPath(), uri, destPath, uploadJobListener, JobType.DEFAULT);
    }

    private BaseBackgroundJob createUploadJobWithAutoname(Uri uri, String destPath, UploadJobListener uploadJobListener, BackgroundJobFactory backgroundJobFactory) {
        // Unlike the overwrite call, destPath comes before the URI in this argument list.
        return backgroundJobFactory.createUploadJobWithAutoname(context,
                uri.getPath(), destPath, uri, uploadJobListener, JobType.DEFAULT);
    }

    public void getUrisNotRepresentedInUploadQueue(List<Uri> uris, String dest, ParamAction<List<Uri>> action) {
        List<Uri> notRepresented = new ArrayList<>();
        // The result is available only through action, which runs inside the service callback
        // after every URI has been checked.
        filesLoadingModel.execute(s -> {
            for (Uri u : uris) {
                // Matching uses a File built from the URI path together with the destination
                // folder.
                if (!s.containUploadJob(new File(u.getPath()), dest)) {
                    notRepresented.add(u);
                }
            }
            action.execute(notRepresented);
        });
    }
}
