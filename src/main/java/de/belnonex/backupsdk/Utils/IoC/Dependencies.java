/*
 * Wires the service graph: each static provider builds one concrete implementation behind its
 * interface, takes its collaborators as parameters and is marked singleton = true. Parameter types
 * link the providers, so the logger and the remote I/O service feed many higher-level services,
 * and backup and restore sit at the top. IDeviceAdapter, IHidriveAdapter and ILogAdapter are taken
 * as inputs and returned by no method here. Followed case by case, no provider needs its own
 * return type, directly or through other providers, so the graph has no cycles.
 */
package de.belnonex.backupsdk.Utils.IoC;

import de.belnonex.backupsdk.App.IDeviceAdapter;
import de.belnonex.backupsdk.App.IHidriveAdapter;
import de.belnonex.backupsdk.App.ILogAdapter;
import de.belnonex.backupsdk.Backup.Repositories.Calendar.CalendarRepository;
import de.belnonex.backupsdk.Backup.Repositories.Calendar.ICalendarRepository;
import de.belnonex.backupsdk.Backup.Repositories.Contact.ContactRepository;
import de.belnonex.backupsdk.Backup.Repositories.Contact.IContactRepository;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.FileIOService;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.IFileIOService;
import de.belnonex.backupsdk.Backup.Repositories.Media.IMediaRepository;
import de.belnonex.backupsdk.Backup.Repositories.Media.MediaRepository;
import de.belnonex.backupsdk.Backup.Services.Access.AccessService;
import de.belnonex.backupsdk.Backup.Services.Access.IAccessService;
import de.belnonex.backupsdk.Backup.Services.Backup.BackupItemsMetaDataService;
import de.belnonex.backupsdk.Backup.Services.Backup.BackupMediaMetaDataService;
import de.belnonex.backupsdk.Backup.Services.Backup.BackupService;
import de.belnonex.backupsdk.Backup.Services.Backup.IBackupItemsMetaDataService;
import de.belnonex.backupsdk.Backup.Services.Backup.IBackupMediaMetaDataService;
import de.belnonex.backupsdk.Backup.Services.Backup.IBackupService;
import de.belnonex.backupsdk.Backup.Services.Caching.CachingService;
import de.belnonex.backupsdk.Backup.Services.Caching.ICachingService;
import de.belnonex.backupsdk.Backup.Services.Calendar.CalendarService;
import de.belnonex.backupsdk.Backup.Services.Calendar.ICalendarService;
import de.belnonex.backupsdk.Backup.Services.Cleanup.CleanupService;
import de.belnonex.backupsdk.Backup.Services.Cleanup.ICleanupService;
import de.belnonex.backupsdk.Backup.Services.Contact.ContactService;
import de.belnonex.backupsdk.Backup.Services.Contact.IContactService;
import de.belnonex.backupsdk.Backup.Services.DeviceUID.DeviceService;
import de.belnonex.backupsdk.Backup.Services.DeviceUID.IDeviceService;
import de.belnonex.backupsdk.Backup.Services.DuplicateColletor.DuplicateCollector;
import de.belnonex.backupsdk.Backup.Services.DuplicateColletor.IDuplicateCollector;
import de.belnonex.backupsdk.Backup.Services.Media.AudioService;
import de.belnonex.backupsdk.Backup.Services.Media.EnvironmentService;
import de.belnonex.backupsdk.Backup.Services.Media.IAudioService;
import de.belnonex.backupsdk.Backup.Services.Media.IEnvironmentService;
import de.belnonex.backupsdk.Backup.Services.Media.IImageService;
import de.belnonex.backupsdk.Backup.Services.Media.IVideoService;
import de.belnonex.backupsdk.Backup.Services.Media.ImageService;
import de.belnonex.backupsdk.Backup.Services.Media.VideoService;
import de.belnonex.backupsdk.Backup.Services.Notification.INotificationService;
import de.belnonex.backupsdk.Backup.Services.Notification.NotificationService;
import de.belnonex.backupsdk.Backup.Services.Restore.AndroidFormatMapper;
import de.belnonex.backupsdk.Backup.Services.Restore.IAndroidFormatMapper;
import de.belnonex.backupsdk.Backup.Services.Restore.IRestoreService;
import de.belnonex.backupsdk.Backup.Services.Restore.RestoreService;
import de.belnonex.backupsdk.Backup.Services.SharedPreferences.ISharedPreferencesService;
import de.belnonex.backupsdk.Backup.Services.SharedPreferences.SharedPreferencesService;
import de.belnonex.backupsdk.Backup.Services.Zip.IZipService;
import de.belnonex.backupsdk.Backup.Services.Zip.ZipService;
import de.belnonex.backupsdk.HDAdapter.ILogger;
import de.belnonex.backupsdk.HDAdapter.Logger;
import de.belnonex.backupsdk.HDAdapter.Services.IRemoteIOService;
import de.belnonex.backupsdk.HDAdapter.Services.RemoteIOService;
import de.belnonex.backupsdk.Migrations.IMigrations;
import de.belnonex.backupsdk.Migrations.Migrations;

public class Dependencies {

    /**
     * A device service built directly from the device adapter; backup, cleanup and both metadata
     * services take it.
     */
    @IoC.Provides(singleton = true)
    public static IDeviceService provideDeviceService(IDeviceAdapter adapter){
        return new DeviceService(adapter);
    }

    /**
     * Needs the remote I/O service and the logger; its result is passed only into
     * provideRestoreService.
     */
    @IoC.Provides(singleton = true)
    public static IMigrations provideMigrations(IRemoteIOService remoteIOService, ILogger logger){
        return new Migrations(remoteIOService, logger);
    }

    /**
     * Local file I/O over the device adapter; it feeds the three media services, the zip service,
     * both metadata services, backup and restore.
     */
    @IoC.Provides(singleton = true)
    public static IFileIOService provideFileIOService(IDeviceAdapter adapter){
        return new FileIOService(adapter);
    }

    /**
     * The only provider that takes the contact, calendar and media repositories together; no other
     * provider here consumes its result.
     */
    @IoC.Provides(singleton = true)
    public static IAccessService provideAccessService(IDeviceAdapter adapter, IContactRepository contactRepository,
                                                      ICalendarRepository calendarRepository, IMediaRepository mediaRepository){
        return new AccessService(adapter, contactRepository, calendarRepository, mediaRepository);
    }

    /**
     * Wraps the contact repository and is consumed by backup and restore.
     */
    @IoC.Provides(singleton = true)
    public static IContactService provideContactService(IContactRepository contactRepository){
        return new ContactService(contactRepository);
    }

    /**
     * The calendar counterpart of provideContactService, also consumed by backup and restore.
     */
    @IoC.Provides(singleton = true)
    public static ICalendarService provideCalendarService(ICalendarRepository calendarRepository){
        return new CalendarService(calendarRepository);
    }

    /**
     * The video, image and audio providers share one parameter list: the media repository, file
     * I/O, caching and environment services.
     */
    @IoC.Provides(singleton = true)
    public static IVideoService provideVideoService(IMediaRepository mediaRepository, IFileIOService fileIOService,
                                                    ICachingService cachingService, IEnvironmentService environmentService){
        return new VideoService(mediaRepository, fileIOService, cachingService, environmentService);
    }

    /**
     * Takes the same collaborators as the video service; the image service is passed to backup and
     * restore.
     */
    @IoC.Provides(singleton = true)
    public static IImageService provideImageService(IMediaRepository mediaRepository, IFileIOService fileIOService,
                                                    ICachingService cachingService, IEnvironmentService environmentService){
        return new ImageService(mediaRepository, fileIOService, cachingService, environmentService);
    }

    /**
     * Backup receives image, video, audio in that order, while restore receives image, audio,
     * video, so each call must keep its own constructor's order.
     */
    @IoC.Provides(singleton = true)
    public static IAudioService provideAudioService(IMediaRepository mediaRepository, IFileIOService fileIOService,
                                                    ICachingService cachingService, IEnvironmentService environmentService){
        return new AudioService(mediaRepository, fileIOService, cachingService, environmentService);
    }

    /**
     * Takes no parameters; its result goes to both metadata services and to backup.
     */
    @IoC.Provides(singleton = true)
    public static IDuplicateCollector provideDuplicateCollector(){
        return new DuplicateCollector();
    }

    /**
     * Takes remote I/O, notification and zip services but no repository; arguments are forwarded
     * in parameter order, so any change must match the constructor.
     */
    @IoC.Provides(singleton = true)
    public static IBackupItemsMetaDataService provideBackupItemsMetaDataService(IDeviceService deviceService, IRemoteIOService remoteIOService,
                                                                                INotificationService notificationService, IFileIOService fileIOService,
                                                                                IZipService zipService, IDuplicateCollector duplicateCollector,
                                                                                ILogger logger){
        return new BackupItemsMetaDataService(deviceService, remoteIOService, notificationService,
                                                fileIOService, zipService, duplicateCollector, logger);
    }

    /**
     * Unlike the items variant, it also needs the media repository and the caching service; its
     * result is passed to backup.
     */
    @IoC.Provides(singleton = true)
    public static IBackupMediaMetaDataService provideBackupMediaMetaDataService(IDeviceService deviceService, IFileIOService fileIOService,
                                                                                IRemoteIOService remoteIOService, IMediaRepository mediaRepository,
                                                                                INotificationService notificationService, IZipService zipService,
                                                                                ICachingService cachingService, IDuplicateCollector duplicateCollector,
                                                                                ILogger logger){
        return new BackupMediaMetaDataService(deviceService, fileIOService, remoteIOService, mediaRepository, notificationService,
                                                zipService, cachingService, duplicateCollector, logger);
    }

    /**
     * The root of the backup side, with seventeen collaborators including the raw device adapter,
     * so building it pulls in most of the graph.
     */
    @IoC.Provides(singleton = true)
    public static IBackupService provideBackupService(IDeviceService deviceService, IFileIOService fileIOService, IRemoteIOService remoteIOService,
                                                      IContactService contactService, ICalendarService calendarService, IImageService imageService,
                                                      IVideoService videoService, IAudioService audioService, INotificationService notificationService,
                                                      ICleanupService cleanupService, IZipService zipService, IDeviceAdapter adapter,
                                                      IBackupItemsMetaDataService backupItemsMetaDataService, IBackupMediaMetaDataService backupMediaMetaDataService,
                                                      ICachingService cachingService, IDuplicateCollector duplicateCollector, ILogger logger){
        return new BackupService(deviceService, fileIOService, remoteIOService, contactService, calendarService, imageService,
                                    videoService, audioService, notificationService, cleanupService, zipService, adapter, backupItemsMetaDataService,
                                    backupMediaMetaDataService, cachingService, duplicateCollector, logger);
    }

    /**
     * The only provider that takes the remote adapter; migrations, cleanup, both metadata
     * services, backup and restore take the service it builds.
     */
    @IoC.Provides(singleton = true)
    public static IRemoteIOService provideRemoteIOService(IHidriveAdapter adapter, ILogger logger){
        return new RemoteIOService(adapter, logger);
    }

    /**
     * The root of the restore side, with twelve collaborators; it alone takes migrations and the
     * format mapper.
     */
    @IoC.Provides(singleton = true)
    public static IRestoreService provideRestoreService(IRemoteIOService remoteIOService, IFileIOService fileIOService, IContactService contactService,
                                                        ICalendarService calendarService, IImageService imageService, IAudioService audioService,
                                                        IVideoService videoService, INotificationService notificationService,
                                                        ICachingService cachingService, IAndroidFormatMapper andoidFormatMapper,
                                                        ILogger logger, IMigrations migrations){
        return new RestoreService(remoteIOService, fileIOService, contactService, calendarService, imageService,
                                    audioService, videoService, notificationService, cachingService, andoidFormatMapper,
                                    logger, migrations);
    }

    /**
     * Needs only the logger and is passed to both metadata services, backup and restore.
     */
    @IoC.Provides(singleton = true)
    public static INotificationService provideNotificationService(ILogger logger) {
        return new NotificationService(logger);
    }

    /**
     * Combines remote I/O with the device service and is consumed only by provideBackupService.
     */
    @IoC.Provides(singleton = true)
    public static ICleanupService provideCleanupService(IRemoteIOService remoteIOService, IDeviceService deviceService){
        return new CleanupService(remoteIOService, deviceService);
    }

    /**
     * Built on the media repository, and needed in turn by the three media services, the media
     * metadata service, backup and restore.
     */
    @IoC.Provides(singleton = true)
    public static ICachingService provideCachingService(IMediaRepository mediaRepository){
        return new CachingService(mediaRepository);
    }

    @IoC.Provides(singleton = true)
    public static IEnvironmentService provideEnvironmentService(){
        // Has no dependencies and is consumed only by the three media service providers.
        return new EnvironmentService();
    }

    @IoC.Provides(singleton = true)
    public static IZipService provideZipService(IFileIOService fileIOService) {
        // A zip service over local file I/O, consumed by both metadata services and backup.
        return new ZipService(fileIOService);
    }

    @IoC.Provides(singleton = true)
    public static ISharedPreferencesService provideSharedPreferencesService(IDeviceAdapter adapter) {
        // Built from the device adapter; no other provider here takes it as a parameter.
        return new SharedPreferencesService(adapter);
    }

    @IoC.Provides(singleton = true)
    public static IContactRepository provideContactRepository(IDeviceAdapter adapter) {
        // A contact repository over the device adapter, used by the access and contact services.
        return new ContactRepository(adapter);
    }

    /**
     * Shares the previous method's name but differs by its extra ILogger parameter; it returns the
     * calendar repository used by the access and calendar services.
     */
    @IoC.Provides(singleton = true)
    public static ICalendarRepository provideContactRepository(IDeviceAdapter adapter, ILogger logger) {
        return new CalendarRepository(adapter, logger);
    }

    @IoC.Provides(singleton = true)
    public static IMediaRepository provideMediaRepository(IDeviceAdapter adapter, ILogger logger) {
        // A media repository with logging; it underlies caching, access, the three media services
        // and the media metadata service.
        return new MediaRepository(adapter, logger);
    }

    @IoC.Provides(singleton = true)
    public static ILogger provideLogger(ILogAdapter adapter){
        // Turns the log adapter into the ILogger that remote I/O, notification, migrations, the
        // calendar and media repositories, both metadata services, backup and restore receive.
        return new Logger(adapter);
    }

    @IoC.Provides(singleton = true)
    public static IAndroidFormatMapper provideAndroidFormatMapper(){
        // Takes no parameters and is passed only to provideRestoreService.
        return new AndroidFormatMapper();
    }
}
