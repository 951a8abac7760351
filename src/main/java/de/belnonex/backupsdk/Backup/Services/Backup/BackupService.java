/*
 * Builds a backup preview for this device and then carries it out. generateBackup gathers local
 * metadata for each enabled category, asks the remote side to inflate the device zip, and
 * downloads backup.json plus per-category detail files into a remote Backup. From the local and
 * remote backups it derives a delta, an optimized task list and a preview summary, then adds the
 * device model name. process expects a Backup from that preview, since it reads
 * getTaskListToProcess. It creates the remote folders, processes contacts, calendars, images,
 * audios and videos in that order, zips and uploads, then cleans up. The status and report fields
 * are replaced at the start of each process call and filled by its steps.
 */
package de.belnonex.backupsdk.Backup.Services.Backup;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.belnonex.backupsdk.App.IDeviceAdapter;
import de.belnonex.backupsdk.App.LogLevel;
import de.belnonex.backupsdk.Backup.Exceptions.BackupCorruptException;
import de.belnonex.backupsdk.Backup.Exceptions.CalendarException;
import de.belnonex.backupsdk.Backup.Exceptions.ContactException;
import de.belnonex.backupsdk.Backup.Exceptions.RemoteFileNotExistsException;
import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;
import de.belnonex.backupsdk.Backup.Models.Calendar.CalendarEntry;
import de.belnonex.backupsdk.Backup.Models.Contact.Contact;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;
import de.belnonex.backupsdk.Backup.Models.MediaItem;
import de.belnonex.backupsdk.Backup.Models.MediaMetaData;
import de.belnonex.backupsdk.Backup.Models.Version;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.FileIOServiceException;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.IFileIOService;
import de.belnonex.backupsdk.Backup.Services.Caching.ICachingService;
import de.belnonex.backupsdk.Backup.Services.Calendar.ICalendarService;
import de.belnonex.backupsdk.Backup.Services.Cleanup.ICleanupService;
import de.belnonex.backupsdk.Backup.Services.Contact.IContactService;
import de.belnonex.backupsdk.Backup.Services.DeviceUID.IDeviceService;
import de.belnonex.backupsdk.Backup.Services.DuplicateColletor.IDuplicateCollector;
import de.belnonex.backupsdk.Backup.Services.Media.IAudioService;
import de.belnonex.backupsdk.Backup.Services.Media.IImageService;
import de.belnonex.backupsdk.Backup.Services.Media.IVideoService;
import de.belnonex.backupsdk.Backup.Services.Notification.INotificationService;
import de.belnonex.backupsdk.Backup.Services.Zip.IZipService;
import de.belnonex.backupsdk.Backup.Services.Zip.Zip;
import de.belnonex.backupsdk.HDAdapter.ILogger;
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus;
import de.belnonex.backupsdk.HDAdapter.Models.ProcessReport;
import de.belnonex.backupsdk.HDAdapter.Models.ReportSection;
import de.belnonex.backupsdk.HDAdapter.Services.IRemoteIOService;
import de.belnonex.backupsdk.Utils.JsonUtils;
import de.belnonex.backupsdk.Utils.PathUtils;
import de.belnonex.backupsdk.Utils.PromiseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import me.tatarka.ipromise.CancelToken;
import me.tatarka.ipromise.Deferred;
import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;
import me.tatarka.ipromise.func.Chain;
import me.tatarka.ipromise.func.Map;

import static de.belnonex.backupsdk.Utils.PromiseUtils.done;
import static de.belnonex.backupsdk.Utils.PromiseUtils.fail;

/**
 * Collaborators passed to super, such as uid, logger, remoteIOService, fileIOService, zipService,
 * cachingService, deviceService and notificationService, are used below but not declared in this
 * class.
 */
public class BackupService extends BackupBaseService implements IBackupService {

    private IContactService contactService;
    private ICalendarService calendarService;
    private IImageService imageService;
    private IVideoService videoService;
    private IAudioService audioService;
    private ICleanupService cleanupService;
    private IDeviceAdapter deviceAdapter;
    /**
     * Progress totals built by initFileStatus; the same instance is handed to every processing
     * service so they can report progress against these totals.
     */
    FileStatus status;
    /**
     * Per-category results of one process run; media sections are seeded by initProcessReport,
     * every section is overwritten by its process step, and the object is the final value of
     * process.
     */
    private ProcessReport report;
    private IBackupItemsMetaDataService itemsMetaDataService;
    private IBackupMediaMetaDataService mediaMetaDataService;

    /**
     * Only stores dependencies; the shared ones go to the base class and the category-specific
     * ones stay here.
     */
    public BackupService(IDeviceService deviceService, IFileIOService fileIOService, IRemoteIOService remoteIOService, IContactService contactService, ICalendarService calendarService, IImageService imageService, IVideoService videoService, IAudioService audioService, INotificationService notificationService, ICleanupService cleanupService, IZipService zipService, IDeviceAdapter deviceAdapter, IBackupItemsMetaDataService itemsMetaDataService, IBackupMediaMetaDataService mediaMetaDataService, ICachingService cachingService, IDuplicateCollector duplicateCollector, ILogger logger) {
        super(deviceService, remoteIOService, notificationService, fileIOService, zipService, cachingService, duplicateCollector, logger);
        this.contactService = contactService;
        this.calendarService = calendarService;
        this.imageService = imageService;
        this.videoService = videoService;
        this.audioService = audioService;
        this.cleanupService = cleanupService;
        this.deviceAdapter = deviceAdapter;
        this.itemsMetaDataService = itemsMetaDataService;
        this.mediaMetaDataService = mediaMetaDataService;
    }

    /**
     * Local metadata is collected synchronously before any remote call, so a ContactException or
     * CalendarException returns an already failed promise without touching the remote side.
     * Disabled categories are never queried locally.
     */
    @Override
    public Promise<Result<Backup, Exception>> generateBackup(final BackupSettings backupSettings) {
        logger.log(LogLevel.Info,"Backup Preview start");
        final Backup localBackup = new Backup(new Date());


        if (backupSettings.contacts) {
            try {
                localBackup.contactsMetaData = this.contactService.createMetaData();
            } catch (ContactException e) {
                return fail(new Exception(e));
            }
        }
        if (backupSettings.calendars) {
            try {
                localBackup.calendarsMetaData = this.calendarService.createMetaData();
            } catch (CalendarException e) {
                return fail(new Exception(e));
            }
        }
        if (backupSettings.images)
            localBackup.imagesMetaData = this.imageService.createMetaData();
        if (backupSettings.videos)
            localBackup.videosMetaData = this.videoService.createMetaData();

        if (backupSettings.audios)
            localBackup.audiosMetaData = this.audioService.createMetaData();



        // The inflate result is never inspected: the next step is a plain Chain that ignores its
        // argument, so getRemoteBackup runs whether inflating succeeded or failed.
        String zipName = PathUtils.createRemoteZipFullName(this.uid);
        final Promise<Result<Boolean, Exception>> inflatePromise = remoteIOService.inflateZip(zipName, this.uid);
        // This token is threaded through every later download and resolved promise, so cancelling
        // the inflate step also covers the rest of the chain.
        final CancelToken token = inflatePromise.cancelToken();
        return inflatePromise.then(new Chain<Result<Boolean, Exception>, Promise<Result<Backup, Exception>>>() {
            @Override
            public Promise<Result<Backup, Exception>> chain(Result<Boolean, Exception> booleanExceptionResult) {
                return getRemoteBackup(backupSettings,token);
            }
        }).then(new Result.ChainPromise<Backup, Backup, Exception>() {
            // Reached only with a successfully loaded remote backup; an error from getRemoteBackup
            // skips this step and goes on to the final Chain as an error result.
            @Override
            protected Promise<Result<Backup, Exception>> success(Backup remoteBackup) {
                return getBackupServerState(remoteBackup,backupSettings,localBackup);
            }
        }).then(new Chain<Result<Backup, Exception>, Promise<Result<Backup, Exception>>>() {
                    // A plain Chain, so the model name is always fetched, even after a failure,
                    // and getResult decides which outcome wins.
                    @Override
                    public Promise<Result<Backup, Exception>> chain(final Result<Backup, Exception> backupResult) {
                        return deviceService.getModelName().then(new Map<Result<String,Exception>,Result<Backup,Exception>>() {
                            @Override
                            public Result<Backup, Exception> map(Result<String, Exception> stringExceptionResult) {
                                return getResult(stringExceptionResult,backupResult);
                            }
                        });
                    }
                }
        );
    }

    /**
     * A model-name error takes precedence over a backup error. On success the device name is
     * written into the Backup already held by backupResult, and that same Result instance is
     * returned.
     */
    private Result<Backup, Exception> getResult(Result<String, Exception> stringExceptionResult,Result<Backup, Exception> backupResult) {
        if(stringExceptionResult.isError())
            return Result.error(stringExceptionResult.getError());

        if(backupResult.isError())
            return Result.error(backupResult.getError());

        backupResult.getSuccess().deviceName =  stringExceptionResult.getSuccess();
        return backupResult;
    }

    /**
     * All work here is synchronous; the outcome is wrapped in an already resolved promise. The
     * delta, the task list and its optimized form are all derived from the same local and remote
     * backups.
     */
    private Promise<Result<Backup, Exception>> getBackupServerState(final Backup remoteBackup, final BackupSettings backupSettings, final Backup localBackup) {
        logger.log(LogLevel.Info,"calculating Backup-delta for preview");
        Date startDate = new Date();
        Backup backupDelta = getBackupDelta(remoteBackup,backupSettings,localBackup);
        // createTaskList gets the keepDeletedItems flag, the same flag that picks merge or
        // intersect in getBackupDelta.
        final Backup taskList = localBackup.createTaskList(remoteBackup, backupSettings.keepDeletedItems);
        Backup optimizedList;
        // optimizeTaskList changes taskList in place and returns it, so optimizedList and taskList
        // are the same object. It also adds paths to remote media items. An IOException from
        // hashing fails the preview.
        try {
            optimizedList =  optimizeTaskList(taskList,remoteBackup);
        } catch (Exception e) {
            return fail(e);
        }

        //read all hashes from remotebackup in cache
        cachingService.clearMediaItemCache();
        if(isMetaDataInitialized(remoteBackup.imagesMetaData))
            for (MediaItem mediaItem : remoteBackup.imagesMetaData.items) cachingService.addMediaItem(mediaItem.fingerprint, mediaItem);
        if(isMetaDataInitialized(remoteBackup.videosMetaData))
            for (MediaItem mediaItem : remoteBackup.videosMetaData.items) cachingService.addMediaItem(mediaItem.fingerprint, mediaItem);
        if(isMetaDataInitialized(remoteBackup.audiosMetaData))
            for (MediaItem mediaItem : remoteBackup.audiosMetaData.items) cachingService.addMediaItem(mediaItem.fingerprint, mediaItem);

        // When the remote backup has a finish date, the new run restarts its start date at now and
        // the delta's finish date is cleared. Otherwise the delta keeps the remote start date.
        if(isFinishDateInitialized(remoteBackup))
        {
            remoteBackup.startDate = startDate;
            backupDelta.finishDate = null;
        }
        backupDelta.startDate = remoteBackup.startDate;
        backupDelta.modificationDate = startDate;
        // The full optimized list is what process later reads through getTaskListToProcess. The
        // taskList field gets only the reduced preview summary.
        backupDelta.setTaskListToProcess(optimizedList);
        backupDelta.taskList = createPseudoBackupForPreview(optimizedList,localBackup,remoteBackup, backupSettings);
        backupDelta.name = backupSettings.name;
        backupDelta.deviceID = this.uid;
        backupDelta.deviceType = this.deviceAdapter.getDeviceType();
        // Contacts and calendars count as one file each because each is written as a single json;
        // images and videos add their item counts. Example: contacts set, calendars null, 10
        // images and 3 videos give 1+0+10+3 = 14.
        int backupCount = (optimizedList.contactsMetaData == null ? 0 : 1) +
                (optimizedList.calendarsMetaData == null ? 0 : 1) +
                (optimizedList.imagesMetaData == null ? 0 : optimizedList.imagesMetaData.count) +
                (optimizedList.videosMetaData == null ? 0 : optimizedList.videosMetaData.count);

        logger.log(LogLevel.Info,"finished calculating Backup-delta(~"+backupCount+" files will be backupped)");
        return done(backupDelta);
    }

    private boolean isFinishDateInitialized(Backup remoteBackup) {
        return remoteBackup.finishDate != null;
    }

    private boolean isMetaDataInitialized(MediaMetaData metaData) {
        return metaData != null && metaData.items != null;
    }

    /**
     * Picks between the two Backup operations by keepDeletedItems: merge with the remote backup
     * when set, intersect with it otherwise.
     */
    private Backup getBackupDelta(Backup remoteBackup, BackupSettings backupSettings, Backup localBackup) {
        return backupSettings.keepDeletedItems ? localBackup.mergeMetaData(remoteBackup) : localBackup.intersect(remoteBackup);
    }

    /**
     * Counts local items missing from the remote list using List.contains, so it depends on the
     * item type's equals. A null local gives 0 and a null remote gives the full local size.
     * Example: local [a,b,c] and remote [b] give 2.
     */
    private <T> Integer itemsCountThatAreNotRemote(ItemsMetaData<T> local, ItemsMetaData<T> remote)
    {
        Integer count = 0;
        if(local == null)
            return count;
        if(remote == null)
            return local.items.size();
        for (T item: local.items) {
            if(!remote.items.contains(item))
               count ++;
        }
        return count;
    }

    /**
     * Produces the summary shown in the preview, not the work list. Contacts and calendars report
     * how many local entries are new to the remote side. Media metadata is shared by reference
     * with the optimized list.
     */
    private Backup createPseudoBackupForPreview(Backup backup,Backup localBackup, Backup remoteBackup, BackupSettings backupSettings)
    {
        Date startDate = backup.startDate;
        final Backup pseudoBackup = new Backup(startDate);

        if(backupSettings.contacts)
        {
            int contactCount =  itemsCountThatAreNotRemote(localBackup.contactsMetaData,remoteBackup.contactsMetaData);
            // Contacts are uploaded as one file, so any change means the whole task-list byte size
            // counts; with no new contacts the size is 0.
            long bytes = contactCount > 0 ?  backup.contactsMetaData.bytes : 0;
            pseudoBackup.contactsMetaData = new ItemsMetaData<Contact>(Contact.class, contactCount, bytes);
        }

        if(backupSettings.calendars)
        {
            int calendarCount = itemsCountThatAreNotRemote(localBackup.calendarsMetaData,remoteBackup.calendarsMetaData);
            // Same rule as contacts: all calendar bytes when at least one entry is new, otherwise
            // 0.
            long bytes = calendarCount > 0 ? backup.calendarsMetaData.bytes : 0;
            pseudoBackup.calendarsMetaData =  new ItemsMetaData<CalendarEntry>(CalendarEntry.class, calendarCount,  bytes);
            }


        pseudoBackup.imagesMetaData =  backup.imagesMetaData;
        pseudoBackup.videosMetaData =  backup.videosMetaData;
        pseudoBackup.audiosMetaData =  backup.audiosMetaData;

        return pseudoBackup;
    }


    /**
     * Loads the remote state in sequence: backup.json first, then contacts, calendars, images,
     * audios and videos detail files. Each detail file is fetched only when backup.json reports
     * items for it and the category is enabled or keepDeletedItems is set. Every downloaded
     * temporary file is removed in a finally block.
     */
    private Promise<Result<Backup, Exception>> getRemoteBackup(final BackupSettings backupSettings, final CancelToken token)
    {
        logger.log(LogLevel.Verbose,"downloading remote backup for "+this.uid);
        return remoteIOService.downloadFile(PathUtils.combine(this.uid,"backup.json"), token).then(new Result.Chain<String, Exception, Promise<Result<Backup, Exception>>>() {
            @Override
            protected Promise<Result<Backup, Exception>> success(String path) {
                    try {
                        Backup remoteBackup = JsonUtils.deserialize(Backup.class, fileIOService.read(path));
                        logger.log(LogLevel.Info,"successfully downloaded remote backup for "+uid);
                        return PromiseUtils.done(remoteBackup, token);
                    } catch (FileIOServiceException | JsonSyntaxException e) {
                        // Read or parse failures surface as a corrupt backup, not as an I/O error.
                        // The temporary file is deleted whether or not parsing succeeded.
                        return fail(new Exception(new BackupCorruptException("backup.json is corrupt")));

                    } finally {
                        deleteFile(path);
                    }

            }

            @Override
            protected Promise<Result<Backup, Exception>> error(Exception error) {
                logger.log(LogLevel.Warning,"failed downloading remote backup for "+uid);
                // A missing backup.json is not an error: an empty Backup dated now stands in, so a
                // first-ever backup for this device proceeds. Every other download error fails the
                // preview.
                if(error instanceof RemoteFileNotExistsException)
                        return PromiseUtils.done(new Backup(new Date()), token);
                logger.log(LogLevel.Error,"error during Backup Preview "+error.getMessage());
                return fail(error);
            }
        }).then(new Result.ChainPromise<Backup, Backup, Exception>() {
            @Override
            protected Promise<Result<Backup, Exception>> success(final Backup remoteBackup) {
                // When the download branch is taken, its result replaces this step. The
                // normalization below applies only when no download happens.
                if(remoteBackup.contactsMetaData != null && remoteBackup.contactsMetaData.count > 0 && (backupSettings.contacts || backupSettings.keepDeletedItems)) {
                    return remoteIOService.downloadFile(PathUtils.combine(uid, "contacts.json"), token).then(new Result.ChainPromise<String, Backup, Exception>() {
                        @Override
                        protected Promise<Result<Backup, Exception>> success(String path) {
                            try {
                                String json = fileIOService.read(path);
                                // A TypeToken is needed because the generic ItemsMetaData<Contact>
                                // type is erased at runtime. The parsed items are then rebuilt
                                // into a fresh ItemsMetaData tied to Contact.class.
                                ItemsMetaData<Contact> itemsMetaData = JsonUtils.deserialize(new TypeToken<ItemsMetaData<Contact>>(){}.getType(), json);
                                remoteBackup.contactsMetaData = new ItemsMetaData<Contact>(itemsMetaData.items, Contact.class);
                                return done(remoteBackup,token);
                            } catch (FileIOServiceException | JsonSyntaxException e) {
                                return fail(new Exception(new BackupCorruptException("contacts.json is corrupt")));

                            }finally {
                                deleteFile(path);
                            }
                        }
                    });
                }else if(backupSettings.contacts == false){
                    remoteBackup.contactsMetaData = null;
                }
                // A zero-count entry from backup.json without items gets an empty list, so later
                // contains checks and merges do not meet a null list.
                if(remoteBackup.contactsMetaData != null  && remoteBackup.contactsMetaData.count == 0 && remoteBackup.contactsMetaData.items == null )
                    remoteBackup.contactsMetaData = new ItemsMetaData<Contact>(new ArrayList<Contact>(), Contact.class);


                return done(remoteBackup,token);
            }
        }).then(new Result.ChainPromise<Backup, Backup, Exception>() {
            @Override
            protected Promise<Result<Backup, Exception>> success(final Backup remoteBackup) {
                // Same rules as contacts: download when the remote count is positive and the
                // category is enabled or deleted items are kept.
                if(remoteBackup.calendarsMetaData != null && remoteBackup.calendarsMetaData.count > 0 && (backupSettings.calendars || backupSettings.keepDeletedItems)) {
                    return remoteIOService.downloadFile(PathUtils.combine(uid, "calendars.json"), token).then(new Result.ChainPromise<String, Backup, Exception>() {
                        @Override
                        protected Promise<Result<Backup, Exception>> success(String path) {
                            try {
                                String json = fileIOService.read(path);
                                ItemsMetaData<CalendarEntry> itemsMetaData = JsonUtils.deserialize(new TypeToken<ItemsMetaData<CalendarEntry>>(){}.getType(), json);
                                remoteBackup.calendarsMetaData = new ItemsMetaData<CalendarEntry>(itemsMetaData.items, CalendarEntry.class);
                                return PromiseUtils.done(remoteBackup,token);
                            } catch (FileIOServiceException | JsonSyntaxException e) {
                                return fail(new Exception(new BackupCorruptException("calendars.json is corrupt")));

                            }finally {
                                deleteFile(path);
                            }
                        }
                    });
                }else if(backupSettings.calendars == false)
                {
                    remoteBackup.calendarsMetaData = null;
                }
                if(remoteBackup.calendarsMetaData != null  && remoteBackup.calendarsMetaData.count == 0 && remoteBackup.calendarsMetaData.items == null )
                    remoteBackup.calendarsMetaData = new ItemsMetaData<CalendarEntry>(new ArrayList<CalendarEntry>(), CalendarEntry.class);

                return PromiseUtils.done(remoteBackup,token);
            }
        }).then(new Result.ChainPromise<Backup, Backup, Exception>() {
            @Override
            protected Promise<Result<Backup, Exception>> success(final Backup remoteBackup) {
                // A null image entry stays null. A positive count with images disabled and deleted
                // items not kept keeps only the summary from backup.json, without items.
                // isMetaDataInitialized and optimizeMediaData treat that case by their null
                // checks.
                if(remoteBackup.imagesMetaData != null){
                    if(remoteBackup.imagesMetaData.count > 0 && (backupSettings.images || backupSettings.keepDeletedItems))
                    {
                        return remoteIOService.downloadFile(PathUtils.combine(uid, "images.json"), token).then(new Result.ChainPromise<String, Backup, Exception>() {
                            @Override
                            protected Promise<Result<Backup, Exception>> success(String path) {
                                try {
                                    String json = fileIOService.read(path);
                                    remoteBackup.imagesMetaData = JsonUtils.deserialize(MediaMetaData.class,json);
                                    return PromiseUtils.done(remoteBackup,token);
                                } catch (FileIOServiceException | JsonSyntaxException e) {
                                    return fail(new Exception(new BackupCorruptException("image.json is corrupt")));

                                }finally {
                                    deleteFile(path);
                                }
                            }
                        });
                    }else if(remoteBackup.imagesMetaData.count == 0){
                        remoteBackup.imagesMetaData = new MediaMetaData(new ArrayList<MediaItem>());
                    }
                }

                return PromiseUtils.done(remoteBackup,token);
            }
        }).then(new Result.ChainPromise<Backup, Backup, Exception>() {
            @Override
            protected Promise<Result<Backup, Exception>> success(final Backup remoteBackup) {
                // Audio follows the same three cases as images: download, empty list for zero, or
                // summary without items.
                if(remoteBackup.audiosMetaData != null){
                    if(remoteBackup.audiosMetaData.count > 0 && (backupSettings.audios || backupSettings.keepDeletedItems))
                    {
                        return remoteIOService.downloadFile(PathUtils.combine(uid, "audios.json"), token).then(new Result.ChainPromise<String, Backup, Exception>() {
                            @Override
                            protected Promise<Result<Backup, Exception>> success(String path) {
                                try {
                                    String json = fileIOService.read(path);
                                    remoteBackup.audiosMetaData = JsonUtils.deserialize(MediaMetaData.class,json);
                                    return PromiseUtils.done(remoteBackup, token);
                                } catch (FileIOServiceException | JsonSyntaxException e) {
                                    return fail(new Exception(new BackupCorruptException("audio.json is corrupt")));

                                }finally {
                                    deleteFile(path);
                                }
                            }
                        });
                    }else if(remoteBackup.audiosMetaData.count == 0){
                        remoteBackup.audiosMetaData = new MediaMetaData(new ArrayList<MediaItem>());
                    }

                }

                return PromiseUtils.done(remoteBackup,token);
            }
        }).then(new Result.ChainPromise<Backup, Backup, Exception>() {
            @Override
            protected Promise<Result<Backup, Exception>> success(final Backup remoteBackup) {
                // Video follows the same three cases as images and audio.
                if(remoteBackup.videosMetaData != null) {
                    if (remoteBackup.videosMetaData.count > 0 && (backupSettings.videos || backupSettings.keepDeletedItems)) {
                        return remoteIOService.downloadFile(PathUtils.combine(uid, "videos.json"), token).then(new Result.ChainPromise<String, Backup, Exception>() {
                            @Override
                            protected Promise<Result<Backup, Exception>> success(String path) {
                                try {
                                    String json = fileIOService.read(path);
                                    remoteBackup.videosMetaData = JsonUtils.deserialize(MediaMetaData.class,json);
                                    return PromiseUtils.done(remoteBackup,token);
                                } catch (FileIOServiceException | JsonSyntaxException e) {
                                    return fail(new Exception(new BackupCorruptException("video.json is corrupt")));

                                }finally {
                                    deleteFile(path);
                                }
                            }
                        });
                    }else if(remoteBackup.videosMetaData.count == 0){
                        remoteBackup.videosMetaData = new MediaMetaData(new ArrayList<MediaItem>());
                    }

                }

                return PromiseUtils.done(remoteBackup,token);
            }
        });
    }

    /**
     * Deletion failures are printed and swallowed, so losing a temporary file never fails a
     * promise chain.
     */
    private void deleteFile(String path) {
        try {
            this.fileIOService.delete(path);
        } catch (FileIOServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a Backup whose task list was set by the preview. Both init calls replace the shared
     * status and report fields before any remote work starts. An error in any step skips all later
     * success handlers, and the error becomes the result of process.
     */
    @Override
    public Promise<Result<ProcessReport, Exception>> process(final Backup backup) {
        logger.log(LogLevel.Info,"Backup process start");
        initFileStatus(backup);
        initProcessReport(backup);

        final Promise<Result<Boolean, Exception>> structurePromise = createFolderStructure();
        final CancelToken token = structurePromise.cancelToken();
        return structurePromise.then(new Result.ChainPromise<Boolean, Object, Exception>() {
            @Override
            protected Promise<Result<Object, Exception>> success(Boolean complete) {
                return processContacts(backup, token);
            }
        }).then(new Result.ChainPromise<Object, Object, Exception>() {
            @Override
            protected Promise<Result<Object, Exception>> success(Object complete) {
                return processCalendars(backup, token);
            }
        }).then(new Result.ChainPromise<Object, Object, Exception>() {
            @Override
            protected Promise<Result<Object, Exception>> success(Object complete) {
                return processImages(backup, token);
            }
        }).then(new Result.ChainPromise<Object, Object, Exception>() {
            @Override
            protected Promise<Result<Object, Exception>> success(Object complete) {
                return processAudios(backup, token);
            }
        }).then(new Result.ChainPromise<Object, Object, Exception>() {
            @Override
            protected Promise<Result<Object, Exception>> success(Object complete) {
                return processVideos(backup, token);
            }
        }).then(new Result.ChainPromise<Object, Object, Exception>() {
            @Override
            protected Promise<Result<Object, Exception>> success(Object complete) {
                // Set before appendBackupJson, so the backup written into the zip already has its
                // finish date.
                backup.finishDate = new Date();
                try {
                    // The local zip lives at the path for uid plus ".zip". An IOException while
                    // building it fails the process before upload.
                    Zip zipArchive = zipService.generateZip(fileIOService.getFilePath(uid  + ".zip"));
                    appendBackupJson(backup,zipArchive);
                    // An upload error fails the process; cleanup follows only otherwise.
                    return uploadAndInflateZip(token).then(new Chain<Result<Boolean, Exception>, Promise<Result<Object, Exception>>>() {
                        @Override
                        public Promise<Result<Object, Exception>> chain(Result<Boolean, Exception> booleanExceptionResult) {
                            if (booleanExceptionResult.isError())
                                return fail(booleanExceptionResult.getError());
                            return done(null);
                        }
                    });
                } catch (IOException wtf) {
                    return fail(wtf);
                }

            }
        }).then(new Result.ChainPromise<Object, Boolean, Exception>() {
            @Override
            protected Promise<Result<Boolean, Exception>> success(Object aVoid) {
                // Runs only after a successful upload. Its Boolean value is not inspected
                // afterwards; only an error result changes the outcome.
                return cleanupService.cleanup(backup);
            }
        }).then(new Result.ChainPromise<Boolean, ProcessReport, Exception>() {
            @Override
            protected Promise<Result<ProcessReport, Exception>> success(Boolean aBoolean) {
                // Only reached when every earlier step succeeded; the same local zip path used for
                // the upload is removed here.
                deleteFile(fileIOService.getFilePath(uid + ".zip"));
                return PromiseUtils.done(report);
            }
        });
    }

    /**
     * Uses the hash versions recorded in the remote backup for all three media categories. Each
     * category list is replaced in place and the same Backup is returned.
     */
    private Backup optimizeTaskList(Backup currentBackup, Backup remoteBackup) throws IOException {
        Version[] versions = remoteBackup.versionsOfMediaItems();
        currentBackup.audiosMetaData =  optimizeMediaData(currentBackup.audiosMetaData, remoteBackup.audiosMetaData, versions).getLocalBackup();
        currentBackup.imagesMetaData =  optimizeMediaData(currentBackup.imagesMetaData, remoteBackup.imagesMetaData, versions).getLocalBackup();
        currentBackup.videosMetaData =  optimizeMediaData(currentBackup.videosMetaData, remoteBackup.videosMetaData, versions).getLocalBackup();
        return currentBackup;
    }

    /**
     * Drops from the current list every media item whose file already exists remotely under any
     * hash version. If either side is null, nothing changes and the pair wraps the inputs
     * unchanged.
     */
    MediaMetaDataPair optimizeMediaData(MediaMetaData currentBackupData, MediaMetaData remoteBackupData, Version[] versions) throws IOException {
        if(currentBackupData != null && remoteBackupData != null) {
            final Iterator<MediaItem> currentBackupIter = currentBackupData.items.iterator();
            while (currentBackupIter.hasNext()) {
                final MediaItem currentBackupMediaItem = currentBackupIter.next();
                final ArrayList<String> hashes = new ArrayList<String>();
                // Only the first path of each item is hashed, so each current item must have at
                // least one path; an empty set makes next() throw.
                final String androidPath = currentBackupMediaItem.androidPaths.iterator().next();
                for (final Version version : versions) {
                    // One hash per version, so a remote fingerprint made with an older hash
                    // version still matches.
                    hashes.add(cachingService.getHashFromFile(androidPath, version));
                }
                for (final MediaItem remoteBackupMediaItem : remoteBackupData.items) {
                    if (hashes.contains(remoteBackupMediaItem.fingerprint)) {
                        // Removing through the iterator is what allows deletion while looping over
                        // the same list. Count and bytes are reduced to match.
                        currentBackupIter.remove();
                        currentBackupData.bytes -= currentBackupMediaItem.bytes;
                        currentBackupData.count -= 1;
                        // Paths the remote item lacks are moved onto it. Example: current paths
                        // {A,B} and remote {A} leave current {B} and remote {A,B}. The remote item
                        // is mutated, and getBackupServerState caches that object.
                        if (!remoteBackupMediaItem.androidPaths.containsAll(currentBackupMediaItem.androidPaths)) {
                            currentBackupMediaItem.androidPaths.removeAll(remoteBackupMediaItem.androidPaths);
                            remoteBackupMediaItem.androidPaths.addAll(currentBackupMediaItem.androidPaths);
                        }
                        // Only the first matching remote item is used.
                        break;
                    }
                }
            }
        }
        return new MediaMetaDataPair(currentBackupData,remoteBackupData);
    }


    /**
     * Creates the root, images, audios and videos folders one after another. Each step creates the
     * next folder only when the previous call reported true, so each failure message names the
     * folder from the step before. An error result from createDirectory skips the rest.
     */
    private Promise<Result<Boolean, Exception>> createFolderStructure() {
        return remoteIOService.createDirectory(uid).then(new Result.ChainPromise<Boolean, Boolean, Exception>() {
            @Override
            protected Promise<Result<Boolean, Exception>> success(Boolean complete) {
                if (complete)
                    return remoteIOService.createDirectory(PathUtils.combine(uid, "images"));
                else
                    return fail(new Exception("Failed to create backup root directory"));

            }
        }).then(new Result.ChainPromise<Boolean, Boolean, Exception>() {
            @Override
            protected Promise<Result<Boolean, Exception>> success(Boolean complete) {
                if (complete)
                    return remoteIOService.createDirectory(PathUtils.combine(uid, "audios"));
                else
                    return fail(new Exception("Failed to create backup image directory"));
            }
        }).then(new Result.ChainPromise<Boolean, Boolean, Exception>() {
            @Override
            protected Promise<Result<Boolean, Exception>> success(Boolean complete) {
                if (complete)
                    return remoteIOService.createDirectory(PathUtils.combine(uid, "videos"));
                else
                    return fail(new Exception("Failed to create backup audio directory"));
            }
        }).then(new Result.ChainPromise<Boolean, Boolean, Exception>() {
            @Override
            protected Promise<Result<Boolean, Exception>> success(Boolean complete) {
                if (complete)
                    return new Deferred<Result<Boolean, Exception>>().resolve(Result.<Boolean, Exception>success(true)).promise();
                else
                    return fail(new Exception("Failed to create backup video directory"));
            }
        });
    }



    /**
     * The contacts part of the task list may be null; it is passed as is, with the json file name
     * and the shared status. On error the report keeps its previous contacts section and the error
     * moves down the chain.
     */
    private Promise<Result<Object, Exception>> processContacts(final Backup backup, final CancelToken token) {
        return itemsMetaDataService
                .processItemsMetaData(backup,backup.getTaskListToProcess().contactsMetaData, BackupItemsMetaDataService.ITEM_TYPE.Contact, "contacts.json", status,token)
                .then(new Chain<Result<ReportSection, Exception>, Promise<Result<Object, Exception>>>() {
                    @Override
                    public Promise<Result<Object, Exception>> chain(Result<ReportSection, Exception> reportSectionExceptionResult) {
                        if (reportSectionExceptionResult.isError())
                            return fail(reportSectionExceptionResult.getError());
                        logger.log(LogLevel.Info,"processing Contacts finished: "+reportSectionExceptionResult.toString());
                        report.contacts = reportSectionExceptionResult.getSuccess();
                        return done(null, token);
                    }
                });
    }

    /**
     * Same pattern as contacts, writing calendars.json and filling the calendars section of the
     * report.
     */
    private Promise<Result<Object, Exception>> processCalendars(final Backup backup, final CancelToken token) {
        return itemsMetaDataService.processItemsMetaData(backup,backup.getTaskListToProcess().calendarsMetaData, BackupItemsMetaDataService.ITEM_TYPE.Calendar, "calendars.json", status,token).then(new Chain<Result<ReportSection, Exception>, Promise<Result<Object, Exception>>>() {
            @Override
            public Promise<Result<Object, Exception>> chain(Result<ReportSection, Exception> reportSectionExceptionResult) {
                if (reportSectionExceptionResult.isError())
                    return fail(reportSectionExceptionResult.getError());
                logger.log(LogLevel.Info,"processing Calendars finished: "+reportSectionExceptionResult.toString());
                report.calendars = reportSectionExceptionResult.getSuccess();
                return done(null, token);
            }
        });
    }

    /**
     * Passes both the task-list images and the backup's own image metadata, along with the remote
     * folder name and file name. A successful section replaces the seeded images entry in the
     * report.
     */
    private Promise<Result<Object, Exception>> processImages(final Backup backup, final CancelToken token) {
        return mediaMetaDataService.processMediaMetaData(backup,
                backup.getTaskListToProcess().imagesMetaData, backup.imagesMetaData, "images", "images.json", status, token).then(new Chain<Result<ReportSection, Exception>, Promise<Result<Object, Exception>>>() {
            @Override
            public Promise<Result<Object, Exception>> chain(Result<ReportSection, Exception> reportSectionExceptionResult) {
                if (reportSectionExceptionResult.isError())
                    return fail(reportSectionExceptionResult.getError());
                logger.log(LogLevel.Info,"processing Images finished: "+reportSectionExceptionResult.toString());
                report.images = reportSectionExceptionResult.getSuccess();
                return done(null, token);
            }
        });
    }

    /**
     * Same pattern as images, for the audios folder and audios.json.
     */
    private Promise<Result<Object, Exception>> processAudios(final Backup backup, final CancelToken token) {
        return mediaMetaDataService.processMediaMetaData(backup,
                backup.getTaskListToProcess().audiosMetaData, backup.audiosMetaData, "audios", "audios.json", status, token).then(new Chain<Result<ReportSection, Exception>, Promise<Result<Object, Exception>>>() {
            @Override
            public Promise<Result<Object, Exception>> chain(Result<ReportSection, Exception> reportSectionExceptionResult) {
                if (reportSectionExceptionResult.isError())
                    return fail(reportSectionExceptionResult.getError());
                logger.log(LogLevel.Info,"processing Audios finished: "+reportSectionExceptionResult.toString());
                report.audios = reportSectionExceptionResult.getSuccess();
                return done(null, token);
            }
        });
    }
    /**
     * Same pattern as images, for the videos folder and videos.json.
     */
    private Promise<Result<Object, Exception>> processVideos(final Backup backup, final CancelToken token) {
        return mediaMetaDataService.processMediaMetaData(backup,
                backup.getTaskListToProcess().videosMetaData, backup.videosMetaData, "videos", "videos.json", status, token).then(new Chain<Result<ReportSection, Exception>, Promise<Result<Object, Exception>>>() {
            @Override
            public Promise<Result<Object, Exception>> chain(Result<ReportSection, Exception> reportSectionExceptionResult) {
                if (reportSectionExceptionResult.isError())
                    return fail(reportSectionExceptionResult.getError());
                logger.log(LogLevel.Info,"processing Videos finished: "+reportSectionExceptionResult.toString());
                report.videos = reportSectionExceptionResult.getSuccess();
                return done(null, token);
            }
        });
    }



    /**
     * Media sections start with the backup's total count and bytes and zeros elsewhere. A missing
     * category gets an empty section. Contact and calendar sections are set only by their process
     * steps.
     */
    private void initProcessReport(Backup backup) {
        report = new ProcessReport();
        report.images = backup.imagesMetaData != null ? new ReportSection(backup.imagesMetaData.count, 0, backup.imagesMetaData.bytes,0,0,0) : ReportSection.empty();
        report.audios = backup.audiosMetaData != null ? new ReportSection(backup.audiosMetaData.count, 0, backup.audiosMetaData.bytes,0,0,0) : ReportSection.empty();
        report.videos = backup.videosMetaData != null ? new ReportSection(backup.videosMetaData.count, 0, backup.videosMetaData.bytes,0,0,0) : ReportSection.empty();
    }

    /**
     * Contacts and calendars add one file each plus their task-list bytes. Media adds the backup's
     * own metadata and the task-list metadata to the backup totals, but only the backup's own
     * metadata to the media totals. Example: contacts 2048 bytes, images 10 items and 5000 bytes,
     * image task 4 items and 2000 bytes give backupCount 15, backupBytes 9048, mediaCount 10 and
     * mediaBytes 5000.
     */
    private void initFileStatus(Backup backup) {
        int backupCount = 0,mediaCount = 0;
        long backupBytes = 0, mediaBytes = 0;

        if(backup.getTaskListToProcess().contactsMetaData != null)
        {
            ++backupCount;
            backupBytes += backup.getTaskListToProcess().contactsMetaData.bytes;
        }
        if(backup.getTaskListToProcess().calendarsMetaData != null)
        {
            ++backupCount;
            backupBytes += backup.getTaskListToProcess().calendarsMetaData.bytes;
        }

        if(backup.imagesMetaData != null)
        {
            mediaCount += backup.imagesMetaData.count;
            backupCount += backup.imagesMetaData.count;
            mediaBytes += backup.imagesMetaData.bytes;
            backupBytes += backup.imagesMetaData.bytes;
        }
        if(backup.getTaskListToProcess().imagesMetaData != null)
        {
            backupCount += backup.getTaskListToProcess().imagesMetaData.count;
            backupBytes += backup.getTaskListToProcess().imagesMetaData.bytes;
        }

        if(backup.audiosMetaData != null)
        {
            mediaCount += backup.audiosMetaData.count;
            backupCount += backup.audiosMetaData.count;
            mediaBytes += backup.audiosMetaData.bytes;
            backupBytes += backup.audiosMetaData.bytes;
        }
        if(backup.getTaskListToProcess().audiosMetaData != null)
        {
            backupCount += backup.getTaskListToProcess().audiosMetaData.count;
            backupBytes += backup.getTaskListToProcess().audiosMetaData.bytes;
        }

        if(backup.videosMetaData != null)
        {
            mediaCount += backup.videosMetaData.count;
            backupCount += backup.videosMetaData.count;
            mediaBytes += backup.videosMetaData.bytes;
            backupBytes += backup.videosMetaData.bytes;
        }
        if(backup.getTaskListToProcess().videosMetaData != null)
        {
            backupCount += backup.getTaskListToProcess().videosMetaData.count;
            backupBytes += backup.getTaskListToProcess().videosMetaData.bytes;
        }

        this.status = new FileStatus(backupCount,mediaCount,backupBytes,mediaBytes);
        // Reported before any upload, so progress starts from these totals.
        this.notificationService.reportBackupProgress(this.status);
    }



    /**
     * Returns the device id handed down from the base class, the same one that names remote
     * folders and files here.
     */
    @Override
    public String getUID() {
        return this.uid;
    }

}
