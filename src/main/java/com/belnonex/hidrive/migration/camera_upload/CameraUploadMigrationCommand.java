/*
 * Moves files out of the old camera upload folder on the remote drive into a new folder structure.
 * It lists the old folder and matches each remote file to a local photo or video by a hash of
 * name, size and modification time. It then creates each destination folder, groups files by
 * destination and cuts each group into batches of at most 500. Batches are moved one after another
 * through the shared Clipboard. A running count becomes Progress, Success or Error stages. Success
 * also sets the preference that canExecute checks, so a completed migration does not run again.
 */
package com.belnonex.hidrive.migration.camera_upload;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.provider.MediaStore;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedCreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.clipboard.Clipboard;
import com.belnonex.hidrive.cameraupload.migration.MigrationFileInfoValidator;
import com.belnonex.hidrive.cameraupload.structure.UploadDirectoryCreator;
import com.belnonex.hidrive.cameraupload.structure.UploadPathsProvider;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;
import com.belnonex.hidrive.core.utils.CursorWrapper;
import com.belnonex.hidrive.core.utils.hash.Sha1Hash;
import com.belnonex.hidrive.dal.decor.FileInfoDecorator;
import com.belnonex.hidrive.manager.GetDirChildrenByChunkIterator;
import com.belnonex.hidrive.migration.model.MigrationCommand;
import com.belnonex.hidrive.migration.model.MigrationStage;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.utils.RxUtil;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executors;

import roboguice.RoboGuice;

public class CameraUploadMigrationCommand implements MigrationCommand {

    /**
     * Column set used for both the image query and the video query. getLocalMediaFiles reads each
     * of these columns by name.
     */
    private static final String[] MediaStore_COLUMS = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DISPLAY_NAME};
    /**
     * One static single-thread executor serves every instance. Listing, folder creation and batch
     * moves therefore run serially off the subscriber's thread.
     */
    private static final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Maximum files per paste. Larger destination groups are cut into consecutive slices of this
     * size.
     */
    private static final int MAX_FILES_COUNT_IN_BATCH = 500;

    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;
    @Inject
    private HidrivePathProvider hidrivePathProvider;
    @Inject
    private FileInfoDecorator fileInfoDecorator;
    /**
     * Shared singleton clipboard. moveFileInfo first hands it the files with move() and then
     * pastes them into the destination, so those two calls stay paired.
     */
    private final Clipboard clipboard = Clipboard.getInstance();
    private final UploadPathsProvider uploadPathsProvider = UploadPathsProvider.getInstance();
    private final Context context;

    public CameraUploadMigrationCommand(Context context) {
        this.context = context;
        // Fills the @Inject fields. They are null until this runs, so it must come before any API
        // or path call.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public boolean canExecute() {
        // Runs only after the auto upload interstitial has been handled and only while the
        // structure is not yet marked as migrated.
        return PreferenceSettingsManager.autoUploadInterstitialHasBeenProceed()
                && !PreferenceSettingsManager.cameraUploadStructureMigrated();
    }

    @Override
    public Observable<MigrationStage> execute() {
        return migrateCameraUploadStructure();
    }

    private Observable<MigrationStage> migrateCameraUploadStructure() {
        // Folder creation and both listings run inside the Single, so any exception, including
        // FolderIsNotCreatedException, becomes an error signal. Any error, here or in a later
        // batch, ends the whole stream with a single Error stage instead of propagating.
        return Single.<List<FileToMove>>create(emitter -> {
            try {
                // The upload root is created before anything is listed, so failing to create it
                // stops the run early.
                createFolder(uploadPathsProvider.getUploadDirPath());
                emitter.onSuccess(getFilesToMove(getUploadedFiles(), getLocalMediaFiles()));
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(scheduler)
                .map(this::getGroupedFilesByDestinationFolder)
                .map(this::getGroupedFilesBySize)
                .flatMapObservable(fs -> Observable.fromIterable(fs)
                        .subscribeOn(scheduler)
                        .concatMap(this::moveFileInfo)
                        .scan(0, (i1, i2) -> i1 + i2)
                        .map(integer -> {
                            // scan starts at 0, and concatMap keeps the batches in order, so this
                            // value is the running total of moved files. For example, batches of
                            // 500 and 120 give 0, 500 and 620, and only 620 equals the total and
                            // yields Success. The seed 0 first emits a Progress of 0 out of the
                            // total. With no files at all the total is 0, so that first value
                            // already yields Success.
                            if (integer == getTotalFilesCount(fs)) {
                                // The flag is set only when every file has been counted. After
                                // that, canExecute returns false.
                                PreferenceSettingsManager.setCameraUploadStructureMigrated();
                                return new CameraUploadStages.Success(context);
                            } else {
                                return new CameraUploadStages.Progress(context, integer, getTotalFilesCount(fs));
                            }
                        }))
                .onErrorReturn(e -> new CameraUploadStages.Error(context, e));
    }

    /**
     * Returns Map <MHash, FileInfo> of files which are uploaded to Hidrive in
     * the old camera upload folder
     */
    private Map<String, FileInfo> getUploadedFiles() {
        Map<String, FileInfo> uploadedFiles = new HashMap<>();
        // Walks the old camera upload folder through a chunked iterator. Only entries that
        // MigrationFileInfoValidator accepts are kept, keyed by their MHash.
        GetDirChildrenByChunkIterator iterator = new GetDirChildrenByChunkIterator(
                apiClientWrapper, uploadPathsProvider.getOldCameraUploadFolderPath(),  5000);
        while (iterator.hasNext()) {
            // Entries that share an MHash overwrite one another, so only the last one seen stays
            // in the map.
            Stream.of(iterator.next())
                    .filter(f -> new MigrationFileInfoValidator(fileInfoDecorator).validate(f))
                    .forEach(f -> uploadedFiles.put(f.getMHash(), f));
        }

        return uploadedFiles;
    }

    /**
     * Returns Map <MHash, Path> for photos and videos on device.
     */
    private Map<String, String> getLocalMediaFiles() {
        ContentResolver contentResolver = context.getContentResolver();
        // Images and videos are queried separately with the same columns, then merged, so the
        // merged cursor has a single column layout.
        Cursor imagesCursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore_COLUMS, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        Cursor videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore_COLUMS, null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

        Map<String, String> deviceFiles = new HashMap<>();
        // Closing the merged cursor also closes both inputs. Any exception while reading is
        // printed, and the entries read so far are still returned, so the map can be partial.
        try (Cursor cursor = new MergeCursor(new Cursor[]{imagesCursor, videoCursor})) {
            CursorWrapper cursorWrapper = new CursorWrapper(cursor);
            while (cursor.moveToNext()) {
                String name = cursorWrapper.getString(MediaStore.MediaColumns.DISPLAY_NAME);
                long size = cursorWrapper.getLong(MediaStore.MediaColumns.SIZE);
                long lastModified = cursorWrapper.getLong(MediaStore.MediaColumns.DATE_MODIFIED);
                String path = cursorWrapper.getString(MediaStore.MediaColumns.DATA);
                // The key is Sha1Hash.mHash of name, size and modification time, so getFilesToMove
                // can look up a local path by a remote file's MHash key. Two local files with
                // equal values keep only the later path.
                deviceFiles.put(Sha1Hash.mHash(name, size, lastModified), path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceFiles;
    }

    private List<FileToMove> getFilesToMove(Map<String, FileInfo> uploadedFiles, Map<String, String> deviceFiles) throws FolderIsNotCreatedException {
        List<FileToMove> files = new ArrayList<>(uploadedFiles.size());
        Map<String, FileInfo> createdFolders = new HashMap<>();
        // Iteration is over remote files. The local map only supplies an optional source path, so
        // remote files with no local match are still moved.
        for (String uhash : uploadedFiles.keySet()) {
            String fileFullPath = deviceFiles.get(uhash);
            FileInfo fileInfoOnHidrive = uploadedFiles.get(uhash);
            if (fileInfoOnHidrive != null) {
                String destinationFolderPath = getDestinationFolderPath(fileFullPath, fileInfoOnHidrive);
                // The cache is looked up by the requested path. On a miss, createFolder runs and
                // its result is stored under the path reported by the returned folder.
                FileInfo directory = createdFolders.get(destinationFolderPath);
                if (directory == null) {
                    // A creation failure throws out of the loop and fails the whole migration
                    // before any file is moved.
                    directory = createFolder(destinationFolderPath);
                }
                createdFolders.put(directory.getPath(), directory);
                files.add(new FileToMove(fileInfoOnHidrive, directory));
            }
        }

        return files;
    }

    /**
     * Returns list of files to move grouped by destination folder.
     */
    private List<DestinationFolderAndFilesToMoveBundle> getGroupedFilesByDestinationFolder(List<FileToMove> filesToMove) {
        // The destination FileInfo values are the group keys. Each bundle keeps only the files,
        // not the FileToMove pairs.
        return Stream.of(filesToMove)
                .groupBy(f -> f.destinationFolder)
                .map(entry -> new DestinationFolderAndFilesToMoveBundle(entry.getKey(),
                        Stream.of(entry.getValue()).map(f -> f.file).toList()))
                .toList();
    }

    /**
     * Takes a list of grouped files to move and returns it splited by MAX_FILES_COUNT_IN_BATCH
     */
    private List<DestinationFolderAndFilesToMoveBundle> getGroupedFilesBySize(List<DestinationFolderAndFilesToMoveBundle> filesToMove) {
        // A window size equal to the step gives non-overlapping consecutive slices. For example,
        // 1,234 files bound for one folder become batches of 500, 500 and 234, all with the same
        // destination.
        return Stream.of(filesToMove)
                .flatMap(bundle ->
                        Stream.of(bundle.filesToMove)
                                .slidingWindow(MAX_FILES_COUNT_IN_BATCH, MAX_FILES_COUNT_IN_BATCH)
                                .map(fileInfos -> new DestinationFolderAndFilesToMoveBundle(bundle.destinationFolder, fileInfos))
                )
                .toList();
    }

    /**
     * Wraps one clipboard move and paste of a batch in an Observable. It emits the batch size once
     * when the paste finishes, or errors on failure or cancellation. concatMap subscribes to the
     * next batch only after this one completes.
     */
    private Observable<Integer> moveFileInfo(DestinationFolderAndFilesToMoveBundle bundle) {
        return Observable.create(emitter -> {
            clipboard.move(apiClientWrapper, context, bundle.filesToMove);
            clipboard.paste(context, bundle.destinationFolder, new ICommandListener() {

                @Override
                public void onCommandDidFinishWithError(ICommand iCommand, String s, Throwable throwable) {
                    // tryOnError does not route the error to the global RxJava handler if the
                    // downstream is already disposed.
                    emitter.tryOnError(throwable);
                }

                @Override
                public void onCommandDidFinish(ICommand iCommand, String s) {
                    // The disposed check keeps the listener from emitting after the subscriber has
                    // gone.
                    if (!emitter.isDisposed()) {
                        emitter.onNext(bundle.filesToMove.size());
                        emitter.onComplete();
                    }
                }

                @Override
                public void onCommandDidStart(ICommand iCommand) {
                }

                @Override
                public void onCommandDidCancel(ICommand iCommand) {
                    // Cancellation is turned into an error, so the run ends with an Error stage
                    // and the migrated flag stays unset.
                    emitter.tryOnError(new CancellationException("Paste command was cancelled"));
                }
            });
        });
    }

    private FileInfo createFolder(String path) throws FolderIsNotCreatedException {
        // Blocks until the directory creator finishes. Callers run on the migration scheduler, so
        // only that thread waits. A null result is turned into FolderIsNotCreatedException.
        FileInfo folder = RxUtil.blockingGet(new UploadDirectoryCreator(path,
                new GetDirectoryGatewayFactoryImpl(apiClientWrapper),
                new CreateDirectoryGatewayFactoryImpl(apiClientWrapper),
                new EncryptedCreateDirectoryGatewayFactoryImpl(apiClientWrapper)).createUploadFolder());
        if (folder == null) {
            throw new FolderIsNotCreatedException();
        }
        return folder;
    }

    /**
     * Gets full path of the device file ("DCIM/Camera/123.jpg"),
     * which is the source of the file with fileInfoOnHidrive metadata.
     * Returns destination folder path.
     */
    private String getDestinationFolderPath(String fileFullPath, FileInfo fileInfoOnHidrive) {
        // Directories go to the default upload path. A file with a local source gets a path from
        // that source and its remote modification time; otherwise the path comes from
        // getUploadDirPathWithDeviceNameAndDate with that time.
        if(fileInfoOnHidrive.isDirectory()) {
            return uploadPathsProvider.getDefaultUploadDirPath();
        }

        if (fileFullPath != null) {
            return uploadPathsProvider.getFinalMigrationDirPath(fileFullPath, fileInfoOnHidrive.getLastModified());
        } else {
            return uploadPathsProvider.getUploadDirPathWithDeviceNameAndDate(fileInfoOnHidrive.getLastModified());
        }
    }

    /**
     * Adds up the batch sizes. Batching only splits lists, so the sum equals the number of files
     * to move. It is recomputed for each emitted count.
     */
    private int getTotalFilesCount(List<DestinationFolderAndFilesToMoveBundle> bundleList) {
        int filesCount = 0;
        for (DestinationFolderAndFilesToMoveBundle bundle : bundleList) {
            filesCount += bundle.filesToMove.size();
        }

        return filesCount;
    }

    /**
     * Pairs a remote file with its destination folder. getGroupedFilesByDestinationFolder later
     * folds these pairs into bundles.
     */
    private static class FileToMove {
        public final FileInfo file;
        public final FileInfo destinationFolder;

        public FileToMove(FileInfo file, FileInfo destinationFolder) {
            this.file = file;
            this.destinationFolder = destinationFolder;
        }
    }

    /**
     * One paste unit: a destination folder and the files moved into it. After
     * getGroupedFilesBySize it holds at most MAX_FILES_COUNT_IN_BATCH files.
     */
    static class DestinationFolderAndFilesToMoveBundle {
        public final FileInfo destinationFolder;
        public final List<FileInfo> filesToMove;

        public DestinationFolderAndFilesToMoveBundle(FileInfo destinationFolder, List<FileInfo> filesToMove) {
            this.destinationFolder = destinationFolder;
            this.filesToMove = filesToMove;
        }
    }
}
