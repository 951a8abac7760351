/*
 * Fills the tables of RoboGuice's AnnotationDatabase with fixed data about the app's injection
 * points. The field and constructor methods each fetch or create the inner map kept under the key
 * com.google.inject.Inject. They put one name set per class binary name, and only then merge a
 * static two-column table through the private addAll helper, so those rows extend classes already
 * written. The class-set method lists the classes that have such entries and appends its own
 * static array. The bindable method adds type names, two of them only when FragmentUtil reports
 * fragment support, and the method-injection fill adds nothing.
 */
import com.google.inject.AnnotationDatabase;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

/**
 * Holds no instance state: every override writes into the collection it is handed, and the three
 * static arrays near the end are its only other data. Nothing is cleared first. Calling a fill
 * method a second time on the same collection therefore rebuilds each per-class set through put,
 * and the set then comes out the same. A set that another source had stored under one of these
 * class keys is replaced rather than merged.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {

    /**
     * Builds the field-injection map in the caller's annotations argument. The map is keyed first
     * by annotation binary name and then by class binary name, and each value is the set of field
     * names to inject in that class. Each class gets a fresh HashSet filled by add calls and
     * stored by put. The static ADDED_INJECT_FIELDS rows are merged last. For example, the two
     * rows for LogOutWithCancelingAllJobs turn its empty inline set into a two-name set.
     */
    @Override
    public void fillAnnotationClassesAndFieldsNames(HashMap<String, Map<String, Set<String>>> annotations) {

        // Reuses any inner map an earlier source already placed under the Inject annotation's
        // binary name, so entries for classes not named in this method survive.
        Map<String, Set<String>> injectFields = annotations.get("com.google.inject.Inject");
        // A null result covers both an absent key and a key mapped to null; either way a fresh map
        // is created and stored.
        if (injectFields == null){
            // A plain HashMap is enough here: lookups are by exact class binary name only, and
            // nothing in this class depends on iteration order.
            injectFields = new HashMap<>();
            // The new map must be stored back before any class is added; otherwise every entry
            // below would go into a map the caller never sees.
            annotations.put("com.google.inject.Inject",injectFields);
        }

        // Each class gets its own new set, so adding to one class's set, here or later through
        // addAll, never changes another class's entry. The only exception is one set object that
        // is stored under two refresh-token gateway keys further down.
        Set<String> setOfInjectFields0 = new HashSet<>();
        // Field names are matched exactly as written, including case. A HashSet keeps no order, so
        // the order of the add calls means nothing, and adding a name twice leaves a single copy.
        setOfInjectFields0.add( "displayNotificationActionFactory");
  setOfInjectFields0.add( "messageBuilderFactory");
        // put replaces any set already stored for this class binary name instead of merging into
        // it, so names another source put there are dropped. For the same reason the
        // ADDED_INJECT_FIELDS merge has to run after every put in this method.
        injectFields.put("com.belnonex.hidrive.cameraupload.error_handle.BaseErrorHandler",setOfInjectFields0);


        // Nine names for one class. A new injected field in this class needs its own add here or a
        // row in ADDED_INJECT_FIELDS; otherwise it never appears in this map.
        Set<String> setOfInjectFields1 = new HashSet<>();
        setOfInjectFields1.add( "shareLinkEntityRepository");
  setOfInjectFields1.add( "shareLinkEditor");
  setOfInjectFields1.add( "logger");
  setOfInjectFields1.add( "featuresLoader");
  setOfInjectFields1.add( "tracker");
  setOfInjectFields1.add( "folderPermissionLoader");
  setOfInjectFields1.add( "shareLinkManager");
  setOfInjectFields1.add( "editShareLinkSettings");
  setOfInjectFields1.add( "messageBuilderFactory");
        // The key is the class binary name with dots between package parts. Keys are compared as
        // plain strings, so a renamed or moved class becomes a separate, unrelated key.
        injectFields.put("com.belnonex.hidrive.views.share_edit.EditShareLinkDialogView",setOfInjectFields1);


        // Four names. A name such as messageBuilderFactory shows up in the sets of many classes,
        // but each occurrence belongs only to the set of the class it is stored under.
        Set<String> setOfInjectFields2 = new HashSet<>();
        setOfInjectFields2.add( "networkAvailability");
  setOfInjectFields2.add( "messageBuilderFactory");
  setOfInjectFields2.add( "sessionIndependentPreferenceModel");
  setOfInjectFields2.add( "oAuthPreferenceManager");
        injectFields.put("com.belnonex.hidrive.activity.LoginActivity",setOfInjectFields2);


        // Two names. MultipleDeleteCommand and MultipleMoveCommand further down share a different
        // pair; sets are per class, so related commands do not pick up each other's names.
        Set<String> setOfInjectFields3 = new HashSet<>();
        setOfInjectFields3.add( "encryptedRemoteFilePathPredicate");
  setOfInjectFields3.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.bll.clipboard.command.MultipleBatchMoveCommand",setOfInjectFields3);


        // A one-name set is still a full entry. The class appears as a key with a single field
        // name, and it is also listed in fillClassesContainingInjectionPointSet.
        Set<String> setOfInjectFields4 = new HashSet<>();
        setOfInjectFields4.add( "messageBuilderFactory");
        injectFields.put("com.belnonex.hidrive.actions.message.ShowOfflineMessageAction",setOfInjectFields4);


        // Five names. internetAvailability and wifiAvailability are two distinct field names, so
        // they are two separate members of the set.
        Set<String> setOfInjectFields5 = new HashSet<>();
        setOfInjectFields5.add( "internetAvailability");
  setOfInjectFields5.add( "wifiAvailability");
  setOfInjectFields5.add( "hidrivePathProvider");
  setOfInjectFields5.add( "messageBuilderFactory");
  setOfInjectFields5.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.backup.HiDriveRemoteBackupAdapter",setOfInjectFields5);


        // Two names. PasswordProtectionFragmentImpl further down also pairs eventTracker with a
        // second tracker name, but in a set object of its own.
        Set<String> setOfInjectFields6 = new HashSet<>();
        setOfInjectFields6.add( "messageBuilderFactory");
  setOfInjectFields6.add( "eventTracker");
        injectFields.put("com.belnonex.hidrive.password.SetPinCodeActivity",setOfInjectFields6);


        // localToRemoteFilePathTransformation and pathProvider. The public-files placeholder
        // factory further down pairs pathProvider with encryptedRemoteFilePathPredicate instead.
        Set<String> setOfInjectFields7 = new HashSet<>();
        setOfInjectFields7.add( "localToRemoteFilePathTransformation");
  setOfInjectFields7.add( "pathProvider");
        injectFields.put("com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDriveRemoteFilesViewPlaceholderFactory",setOfInjectFields7);


        // Five names. Among the clipboard command entries, MoveCommand and DeleteCommand carry
        // five names each, RenameCommand four, CachedRenameCommand three and CopyCommand two.
        Set<String> setOfInjectFields8 = new HashSet<>();
        setOfInjectFields8.add( "shareLinksManager");
  setOfInjectFields8.add( "clipboardOperationMessageFactory");
  setOfInjectFields8.add( "remoteFileInfoRepository");
  setOfInjectFields8.add( "cacheManager");
  setOfInjectFields8.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.bll.clipboard.command.MoveCommand",setOfInjectFields8);


        // One name, applicationNameProvider. The same name appears in the
        // NotificationUserSpaceInfoLoaderListener set and in several ADDED_INJECT_FIELDS rows for
        // other classes.
        Set<String> setOfInjectFields9 = new HashSet<>();
        setOfInjectFields9.add( "applicationNameProvider");
        injectFields.put("com.belnonex.hidrive.utils.ZipFileNameGenerator",setOfInjectFields9);


        // Two names. The encrypted remote-files view and the encrypted remote-picker view further
        // down list these same two plus cachedRemoteFileMgr and fileInfoDecorator, each in a
        // four-name set of its own.
        Set<String> setOfInjectFields10 = new HashSet<>();
        setOfInjectFields10.add( "encryptionInfoModel");
  setOfInjectFields10.add( "encryptedRemoteFilePathPredicate");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.public_files.EncryptedPublicFilesView",setOfInjectFields10);


        // Several classes in this method have a set holding only customFonts. Each is a separate
        // object, so adding a name for one class leaves the others as they are.
        Set<String> setOfInjectFields11 = new HashSet<>();
        setOfInjectFields11.add( "customFonts");
        injectFields.put("com.belnonex.hidrive.views.stylized.StylizedEditTextDialogView",setOfInjectFields11);


        // Keys are independent of each other. This handler and BaseErrorHandler share a package,
        // but not a single field name in their entries.
        Set<String> setOfInjectFields12 = new HashSet<>();
        setOfInjectFields12.add( "cameraUploadValidator");
  setOfInjectFields12.add( "cameraUploadHistoryRepository");
        injectFields.put("com.belnonex.hidrive.cameraupload.error_handle.DefaultUploadFolderDeletedErrorHandler",setOfInjectFields12);


        // Five names. ADDED_INJECT_FIELDS has rows for a class with the same simple name in
        // another package. Keys are full binary names, so those rows build a separate three-name
        // entry and leave this one alone.
        Set<String> setOfInjectFields13 = new HashSet<>();
        setOfInjectFields13.add( "cachedFileManager");
  setOfInjectFields13.add( "encryptedRemoteFilePathPredicate");
  setOfInjectFields13.add( "pathProvider");
  setOfInjectFields13.add( "fileInfoDecorator");
  setOfInjectFields13.add( "remoteFileInfoRepository");
        injectFields.put("com.belnonex.hidrive.cameraupload.structure.UploadDirectoryCreator",setOfInjectFields13);


        Set<String> setOfInjectFields14 = new HashSet<>();
        setOfInjectFields14.add( "customFonts");
        injectFields.put("com.belnonex.hidrive.activity.qr_scanner.EncryptionPasswordDialogWrapper",setOfInjectFields14);


        // Two names, one of them the bare name model. BackupDetailsPresenter,
        // AvailableBackupsPresenter and MainBackupScreenPresenter also use model, each for their
        // own class's field.
        Set<String> setOfInjectFields15 = new HashSet<>();
        setOfInjectFields15.add( "messageBuilderFactory");
  setOfInjectFields15.add( "model");
        injectFields.put("com.belnonex.hidrive.pdfviewer.pdftron.PdfTronActivity",setOfInjectFields15);


        // contextWrapper and errorTracker. errorTracker also appears in the
        // ProgressDisplayViewService and SettingsFragment entries.
        Set<String> setOfInjectFields16 = new HashSet<>();
        setOfInjectFields16.add( "contextWrapper");
  setOfInjectFields16.add( "errorTracker");
        injectFields.put("com.belnonex.hidrive.base.ForceLogoutSupportActivity",setOfInjectFields16);


        // Three names. pathUtils also appears in the encrypted gateway entries further down, which
        // combine it with cachedRemoteFileMgr and encryptionUtils.
        Set<String> setOfInjectFields17 = new HashSet<>();
        setOfInjectFields17.add( "fileInfoDecorator");
  setOfInjectFields17.add( "remoteFileInfoRepository");
  setOfInjectFields17.add( "pathUtils");
        injectFields.put("com.belnonex.hidrive.bll.clipboard.command.EncryptedFileInfoToKeysAndOverflowFileInfosTransformer",setOfInjectFields17);


        // The bindable list names a TempDirectoryCleaner in a different package. The two binary
        // names differ, so this field entry and that bindable name refer to different classes.
        Set<String> setOfInjectFields18 = new HashSet<>();
        setOfInjectFields18.add( "cacheManager");
        injectFields.put("com.belnonex.hidrive.views.uploadstatus.TempDirectoryCleaner",setOfInjectFields18);


        // Five names. The search-screen files view factory further down shares two of them,
        // encryptedRemoteFilePathPredicate and nothing else from this list except by coincidence
        // of naming; it has its own three-name set.
        Set<String> setOfInjectFields19 = new HashSet<>();
        setOfInjectFields19.add( "encryptedRemoteFilePathPredicate");
  setOfInjectFields19.add( "thumbnailCacheManager");
  setOfInjectFields19.add( "networkAvailability");
  setOfInjectFields19.add( "thumbnailCacheCleaner");
  setOfInjectFields19.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.search.SearchFileViewFactory",setOfInjectFields19);


        // The $ marks a nested class in its binary name. A key written with a dot in that place
        // would never match the nested class.
        Set<String> setOfInjectFields20 = new HashSet<>();
        setOfInjectFields20.add( "cachedRemoteFileMgr");
  setOfInjectFields20.add( "logger");
        injectFields.put("com.belnonex.hidrive.background.jobs.SafeUploadJob$SafeUploadListener",setOfInjectFields20);


        // autoUploadRepository and messageBuilderFactory. CameraUploadSettingsFragment further
        // down carries both of them among its eight names.
        Set<String> setOfInjectFields21 = new HashSet<>();
        setOfInjectFields21.add( "autoUploadRepository");
  setOfInjectFields21.add( "messageBuilderFactory");
        injectFields.put("com.belnonex.hidrive.activity.settings.select_folder_dialog.SelectFolderDialog",setOfInjectFields21);


        // One of three identical two-name sets; the remote and share event trackers further down
        // have the same pair. They are three separate objects, so editing one leaves the other two
        // intact.
        Set<String> setOfInjectFields22 = new HashSet<>();
        setOfInjectFields22.add( "preferenceEntityViewDisplayParamsProvider");
  setOfInjectFields22.add( "eventTracker");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.public_files.PublicEntityViewEventTracker",setOfInjectFields22);


        // Same two names as MultipleMoveCommand. MultipleBatchDeleteCommand adds eventBus to the
        // same pair, for three names.
        Set<String> setOfInjectFields23 = new HashSet<>();
        setOfInjectFields23.add( "currentlyProcessingClipboardFilesRepositry");
  setOfInjectFields23.add( "clipboardOperationMessageFactory");
        injectFields.put("com.belnonex.hidrive.bll.clipboard.command.MultipleDeleteCommand",setOfInjectFields23);


        // Only clipboardOperationMessageFactory. Unlike the delete and move variants, this entry
        // has no currentlyProcessingClipboardFilesRepositry name.
        Set<String> setOfInjectFields24 = new HashSet<>();
        setOfInjectFields24.add( "clipboardOperationMessageFactory");
        injectFields.put("com.belnonex.hidrive.bll.clipboard.command.MultipleCopyCommand",setOfInjectFields24);


        // Nine names. The VideoPlayerView entry further down has ten: it shares eight of these,
        // replaces audioPlayerEventTrackerFactory with videoPlayerEventTrackerFactory, and adds a
        // video model name.
        Set<String> setOfInjectFields25 = new HashSet<>();
        setOfInjectFields25.add( "favoritesController");
  setOfInjectFields25.add( "deleteFilesEventTracker");
  setOfInjectFields25.add( "audioPlayerEventTrackerFactory");
  setOfInjectFields25.add( "chromecastModel");
  setOfInjectFields25.add( "logger");
  setOfInjectFields25.add( "folderPermissionLoader");
  setOfInjectFields25.add( "messageBuilderFactory");
  setOfInjectFields25.add( "playerModel");
  setOfInjectFields25.add( "clipboardProcessingPredicate");
        injectFields.put("com.belnonex.hidrive.views.player.view.AudioPlayerView",setOfInjectFields25);


        // Two names. ADDED_INJECT_FIELDS has rows for a class with this simple name in another
        // package; they become a separate three-name entry, and this set keeps its two.
        Set<String> setOfInjectFields26 = new HashSet<>();
        setOfInjectFields26.add( "filesLoadingModel");
  setOfInjectFields26.add( "automaticUploadTaskServiceManager");
        injectFields.put("com.belnonex.hidrive.cameraupload.base.CameraUploadActivationController",setOfInjectFields26);


        // Seven names. BackupSettingsFragment and BackupAndRestoreService also list
        // backupSdkModel, each in its own set.
        Set<String> setOfInjectFields27 = new HashSet<>();
        setOfInjectFields27.add( "uploadMessageManager");
  setOfInjectFields27.add( "filesLoadingModel");
  setOfInjectFields27.add( "backupAndRestoreSettingsModel");
  setOfInjectFields27.add( "logger");
  setOfInjectFields27.add( "featuresGatewayFactory");
  setOfInjectFields27.add( "messageBuilderFactory");
  setOfInjectFields27.add( "backupSdkModel");
        injectFields.put("com.belnonex.hidrive.views.backup.BackupView",setOfInjectFields27);


        // Another one-name messageBuilderFactory set. The other message-action entries in this
        // method have the same single name.
        Set<String> setOfInjectFields28 = new HashSet<>();
        setOfInjectFields28.add( "messageBuilderFactory");
        injectFields.put("com.belnonex.hidrive.actions.message.ShowEmptySelectionMessageAction",setOfInjectFields28);


        // Four names. The encrypted gateway entries further down share cachedRemoteFileMgr,
        // encryptionUtils and fileInfoDecorator with it but add pathUtils instead of
        // apiClientWrapper.
        Set<String> setOfInjectFields29 = new HashSet<>();
        setOfInjectFields29.add( "cachedRemoteFileMgr");
  setOfInjectFields29.add( "encryptionUtils");
  setOfInjectFields29.add( "fileInfoDecorator");
  setOfInjectFields29.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.api.bll.pause_uploading.encryption.EncryptedPausingUploader",setOfInjectFields29);


        // pathProvider alone. LocalToRemoteFilePathTransformation and
        // LocalToTeamfolderFilePathTransformation have the same one-name set, while the two
        // team-folder transformations use a differently named path-provider field.
        Set<String> setOfInjectFields30 = new HashSet<>();
        setOfInjectFields30.add( "pathProvider");
        injectFields.put("com.belnonex.hidrive.api.bll.file.transformation.remote_file.RemoteToLocalFilePathTransformation",setOfInjectFields30);


        // Two field names. The same class also has a one-parameter constructor entry taking
        // Context in fillAnnotationClassesAndConstructors, so it is recorded for both constructor
        // and field injection.
        Set<String> setOfInjectFields31 = new HashSet<>();
        setOfInjectFields31.add( "networkConnectionManager");
  setOfInjectFields31.add( "backupCalculator");
        injectFields.put("com.belnonex.hidrive.backup.BackupServiceBinderImpl",setOfInjectFields31);


        // eventTracker alone. FavoritesViewEventTracker, FabView and BackupViewEventTracker
        // further down have the same one-name set.
        Set<String> setOfInjectFields32 = new HashSet<>();
        setOfInjectFields32.add( "eventTracker");
        injectFields.put("com.belnonex.hidrive.activity.settings.DeactivateUsageDataAndErrorReportsMigration",setOfInjectFields32);


        // Seven names, among them thumbnailSize. The entity item views further down also carry
        // thumbnailSize, but with a different mix of names.
        Set<String> setOfInjectFields33 = new HashSet<>();
        setOfInjectFields33.add( "thumbnailCacheManager");
  setOfInjectFields33.add( "thumbnailSize");
  setOfInjectFields33.add( "shareLinksManager");
  setOfInjectFields33.add( "fileInfoDecorator");
  setOfInjectFields33.add( "pictureViewerEventTrackerFactory");
  setOfInjectFields33.add( "oAuthPreferenceManager");
  setOfInjectFields33.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.mvp.pictureviewer.FilesPicturesViewerPresenter",setOfInjectFields33);


        // Six names, identical to the plain list entity item view entry further down. The
        // share-link list variant lacks filesLoadingModel, and the two grid variants lack
        // playerModel.
        Set<String> setOfInjectFields34 = new HashSet<>();
        setOfInjectFields34.add( "shouldShowEncryptionIconPredicate");
  setOfInjectFields34.add( "shareLinksManager");
  setOfInjectFields34.add( "thumbnailSize");
  setOfInjectFields34.add( "filesLoadingModel");
  setOfInjectFields34.add( "fileInfoDecorator");
  setOfInjectFields34.add( "playerModel");
        injectFields.put("com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveClipboardListEntityItemView",setOfInjectFields34);


        Set<String> setOfInjectFields35 = new HashSet<>();
        // screenConfiguration alone. ImagePreviewSourceStrategy and
        // CustomNavigationPanelItemsFactory further down have the same one-name set.
        setOfInjectFields35.add( "screenConfiguration");
        injectFields.put("com.belnonex.hidrive.chromecast.preview.VideoPreviewSourceStrategy",setOfInjectFields35);


        Set<String> setOfInjectFields36 = new HashSet<>();
        setOfInjectFields36.add( "backupExceptionMessageFactory");
        // backupExceptionMessageFactory alone. BackupDetailsPresenter pairs the same name with
        // model, and AvailableBackupsFragment pairs it with messageBuilderFactory.
        injectFields.put("com.belnonex.hidrive.backup.backup_settings.BackupSettingsPresenter",setOfInjectFields36);


        Set<String> setOfInjectFields37 = new HashSet<>();
        // Four names, identical to the encrypted remote-picker view entry further down, held in a
        // separate set.
        setOfInjectFields37.add( "encryptionInfoModel");
  setOfInjectFields37.add( "encryptedRemoteFilePathPredicate");
  setOfInjectFields37.add( "cachedRemoteFileMgr");
  setOfInjectFields37.add( "fileInfoDecorator");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.remote.EncryptedRemoteFilesView",setOfInjectFields37);


        // Same five names as the next entry, but each handler has its own HashSet. An addAll row
        // for one handler would therefore not show up in the other.
        Set<String> setOfInjectFields38 = new HashSet<>();
        setOfInjectFields38.add( "repeatBackupModel");
  setOfInjectFields38.add( "wifiAvailability");
  setOfInjectFields38.add( "displayNotificationActionFactory");
  setOfInjectFields38.add( "messageBuilderFactory");
  setOfInjectFields38.add( "mobileInternetAvailability");
        injectFields.put("com.belnonex.hidrive.backup.action_handler.RepeatRestoreActionHandler",setOfInjectFields38);


        // Identical to the previous set. RepeatAutomaticBackupActionHandler further down keeps
        // four of these names and has automaticBackupScheduler in place of repeatBackupModel.
        Set<String> setOfInjectFields39 = new HashSet<>();
        setOfInjectFields39.add( "repeatBackupModel");
  setOfInjectFields39.add( "wifiAvailability");
  setOfInjectFields39.add( "displayNotificationActionFactory");
  setOfInjectFields39.add( "messageBuilderFactory");
  setOfInjectFields39.add( "mobileInternetAvailability");
        injectFields.put("com.belnonex.hidrive.backup.action_handler.RepeatBackupActionHandler",setOfInjectFields39);


        // fileInfoDecorator alone. The bindable list names a PausingUploaderFactory in the same
        // package, a different binary name from this implementation class.
        Set<String> setOfInjectFields40 = new HashSet<>();
        setOfInjectFields40.add( "fileInfoDecorator");
        injectFields.put("com.belnonex.hidrive.api.bll.pause_uploading.factory.PausingUploaderFactoryImpl",setOfInjectFields40);


        // Twelve names, the same twelve as the PagedPublicFilesView entry. The remote-files views
        // show a similar default-and-paged pairing, though those two sets do not match exactly.
        Set<String> setOfInjectFields41 = new HashSet<>();
        setOfInjectFields41.add( "uploadMessageManager");
  setOfInjectFields41.add( "pathProvider");
  setOfInjectFields41.add( "chromecastModel");
  setOfInjectFields41.add( "filesLoadingModel");
  setOfInjectFields41.add( "galleroFeatureAvailability");
  setOfInjectFields41.add( "cachedRemoteFileMgr");
  setOfInjectFields41.add( "logger");
  setOfInjectFields41.add( "folderPermissionLoader");
  setOfInjectFields41.add( "networkAvailability");
  setOfInjectFields41.add( "messageBuilderFactory");
  setOfInjectFields41.add( "remotePermissionManager");
  setOfInjectFields41.add( "galleroLicenseAvailability");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.public_files.DefaultPublicFilesView",setOfInjectFields41);


        // Five names. EncryptedAndCachedGetThumbnailGatewayFactoryImpl further down has only
        // thumbnailDecoder and apiClientWrapper, and only thumbnailDecoder is shared.
        Set<String> setOfInjectFields42 = new HashSet<>();
        setOfInjectFields42.add( "favoritesController");
  setOfInjectFields42.add( "thumbnailCacheManager");
  setOfInjectFields42.add( "fileInfoDecorator");
  setOfInjectFields42.add( "cacheManager");
  setOfInjectFields42.add( "thumbnailDecoder");
        injectFields.put("com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGateway",setOfInjectFields42);


        // Four names. networkAvailability and messageBuilderFactory together appear in many
        // entries here; this one adds fileInfoDecorator and defaultGetFileGatewayFactory.
        Set<String> setOfInjectFields43 = new HashSet<>();
        setOfInjectFields43.add( "fileInfoDecorator");
  setOfInjectFields43.add( "networkAvailability");
  setOfInjectFields43.add( "messageBuilderFactory");
  setOfInjectFields43.add( "defaultGetFileGatewayFactory");
        injectFields.put("com.belnonex.hidrive.manager.download.DownloadFileManager",setOfInjectFields43);


        // Four names. backupSdkModelInitializer and backupSdkModel also appear together in the
        // ADDED_INJECT_FIELDS rows for AutomaticBackupWorker.
        Set<String> setOfInjectFields44 = new HashSet<>();
        setOfInjectFields44.add( "backupSdkModelInitializer");
  setOfInjectFields44.add( "displayNotificationActionFactory");
  setOfInjectFields44.add( "backupSdkModel");
  setOfInjectFields44.add( "autoResumeLastActionModel");
        injectFields.put("com.belnonex.hidrive.backup.BackupAndRestoreService",setOfInjectFields44);


        Set<String> setOfInjectFields45 = new HashSet<>();
        setOfInjectFields45.add( "fileInfoDecorator");
        injectFields.put("com.belnonex.hidrive.bll.HiDriveOpenFileOperationIntentFactory",setOfInjectFields45);


        // Five names. It shares only clipboardOperationMessageFactory and apiClientWrapper with
        // MoveCommand.
        Set<String> setOfInjectFields46 = new HashSet<>();
        setOfInjectFields46.add( "favoritesController");
  setOfInjectFields46.add( "fileCacheManager");
  setOfInjectFields46.add( "clipboardOperationMessageFactory");
  setOfInjectFields46.add( "apiClientWrapper");
  setOfInjectFields46.add( "encryptionManager");
        injectFields.put("com.belnonex.hidrive.bll.clipboard.command.DeleteCommand",setOfInjectFields46);


        Set<String> setOfInjectFields47 = new HashSet<>();
        setOfInjectFields47.add( "pathProvider");
        injectFields.put("com.belnonex.hidrive.api.bll.file.transformation.public_file.LocalToTeamfolderFilePathTransformation",setOfInjectFields47);


        // Three names. errorPresenterFactory appears in no other entry of this method.
        Set<String> setOfInjectFields48 = new HashSet<>();
        setOfInjectFields48.add( "errorPresenterFactory");
  setOfInjectFields48.add( "networkAvailability");
  setOfInjectFields48.add( "messageBuilderFactory");
        injectFields.put("com.belnonex.hidrive.activity.PlayerActivity",setOfInjectFields48);


        // Two names under the chooser package. ADDED_INJECT_FIELDS holds a class with the same
        // simple name under a clipboard_chooser package, a distinct key with three names of its
        // own.
        Set<String> setOfInjectFields49 = new HashSet<>();
        setOfInjectFields49.add( "remotePermissionManager");
  setOfInjectFields49.add( "teamFolderPermissionStrategy");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.chooser.ClipboardChooserModel",setOfInjectFields49);


        // Three names. ADDED_INJECT_FIELDS gives PublicFolderConfigurationStrategyFactory two of
        // them, fileInfoDecorator and hidrivePathUtils, as a separate class key.
        Set<String> setOfInjectFields50 = new HashSet<>();
        setOfInjectFields50.add( "hidrivePathUtils");
  setOfInjectFields50.add( "fileInfoDecorator");
  setOfInjectFields50.add( "clipboardProcessingPredicate");
        injectFields.put("com.belnonex.hidrive.activity.selectmode.controllers.TeamFolderConfigurationStrategyFactory",setOfInjectFields50);


        // Five names. HelpAndFeedBackView and UploadView further down each have four, sharing
        // uploadMessageManager, filesLoadingModel and eventTracker with this set.
        Set<String> setOfInjectFields51 = new HashSet<>();
        setOfInjectFields51.add( "uploadMessageManager");
  setOfInjectFields51.add( "filesLoadingModel");
  setOfInjectFields51.add( "networkAvailability");
  setOfInjectFields51.add( "messageBuilderFactory");
  setOfInjectFields51.add( "eventTracker");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.share.ShareFilesView",setOfInjectFields51);


        // Ten names; the comparison with AudioPlayerView is given at that entry.
        Set<String> setOfInjectFields52 = new HashSet<>();
        setOfInjectFields52.add( "favoritesController");
  setOfInjectFields52.add( "chromecastVideoModel");
  setOfInjectFields52.add( "deleteFilesEventTracker");
  setOfInjectFields52.add( "chromecastModel");
  setOfInjectFields52.add( "logger");
  setOfInjectFields52.add( "videoPlayerEventTrackerFactory");
  setOfInjectFields52.add( "folderPermissionLoader");
  setOfInjectFields52.add( "messageBuilderFactory");
  setOfInjectFields52.add( "playerModel");
  setOfInjectFields52.add( "clipboardProcessingPredicate");
        injectFields.put("com.belnonex.hidrive.views.player.view.VideoPlayerView",setOfInjectFields52);


        // Nine names. permissionQuery also appears in BackupDetailsFragment,
        // MainBackupScreenPresenter, the device backup adapter and MainActivity.
        Set<String> setOfInjectFields53 = new HashSet<>();
        setOfInjectFields53.add( "networkConnectionManager");
  setOfInjectFields53.add( "manualBackupSettingsProvider");
  setOfInjectFields53.add( "automaticBackupSettingsProvider");
  setOfInjectFields53.add( "automaticBackupParamsRepository");
  setOfInjectFields53.add( "backupCreationValidator");
  setOfInjectFields53.add( "messageBuilderFactory");
  setOfInjectFields53.add( "permissionQuery");
  setOfInjectFields53.add( "taskScheduler");
  setOfInjectFields53.add( "backupSdkModel");
        injectFields.put("com.belnonex.hidrive.views.backup.settings.BackupSettingsFragment",setOfInjectFields53);


        // Three names. RenameCommand further down shares none of cachedFileManager,
        // remoteFileManager or cacheManager with it.
        Set<String> setOfInjectFields54 = new HashSet<>();
        setOfInjectFields54.add( "cachedFileManager");
  setOfInjectFields54.add( "remoteFileManager");
  setOfInjectFields54.add( "cacheManager");
        injectFields.put("com.belnonex.hidrive.bll.clipboard.command.CachedRenameCommand",setOfInjectFields54);


        // pathProvider alone. RemoteFilePredicate, TeamFoldersFilePredicate and
        // TeamfolderFilesQueryBuilder further down have the same single name.
        Set<String> setOfInjectFields55 = new HashSet<>();
        setOfInjectFields55.add( "pathProvider");
        injectFields.put("com.belnonex.hidrive.api.bll.search.ExcludeUsersFolderPredicate",setOfInjectFields55);


        // permissionQuery and screenConfiguration, a pair found in no other entry of this method.
        Set<String> setOfInjectFields56 = new HashSet<>();
        setOfInjectFields56.add( "permissionQuery");
  setOfInjectFields56.add( "screenConfiguration");
        injectFields.put("com.belnonex.hidrive.backup.HiDriveDeviceBackupAdapter",setOfInjectFields56);


        Set<String> setOfInjectFields57 = new HashSet<>();
        setOfInjectFields57.add( "fileInfoDecorator");
        injectFields.put("com.belnonex.hidrive.views.player.view.FileTextDetailView",setOfInjectFields57);


        // Five names, including eventBus. MultipleBatchDeleteCommand also uses that name, and
        // ADDED_INJECT_FIELDS adds it for several more classes.
        Set<String> setOfInjectFields58 = new HashSet<>();
        setOfInjectFields58.add( "eventBus");
  setOfInjectFields58.add( "logger");
  setOfInjectFields58.add( "folderPermissionLoader");
  setOfInjectFields58.add( "searchRepository");
  setOfInjectFields58.add( "eventTracker");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.search.SearchFilesView",setOfInjectFields58);


        // Same two names as the public-files placeholder factory entry further down, in a separate
        // set.
        Set<String> setOfInjectFields59 = new HashSet<>();
        setOfInjectFields59.add( "encryptedRemoteFilePathPredicate");
  setOfInjectFields59.add( "pathProvider");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.remote_picker.RemotePickerPublicFilesViewFactory",setOfInjectFields59);


        // tracker alone. AccountView further down has the same one-name set.
        Set<String> setOfInjectFields60 = new HashSet<>();
        setOfInjectFields60.add( "tracker");
        injectFields.put("com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity",setOfInjectFields60);


        // Nine names. teamfolderFilePredicate appears in no other entry here.
        Set<String> setOfInjectFields61 = new HashSet<>();
        setOfInjectFields61.add( "teamfolderFilePredicate");
  setOfInjectFields61.add( "pathProvider");
  setOfInjectFields61.add( "cachedRemoteFileMgr");
  setOfInjectFields61.add( "tracker");
  setOfInjectFields61.add( "customFonts");
  setOfInjectFields61.add( "fileInfoDecorator");
  setOfInjectFields61.add( "messageBuilderFactory");
  setOfInjectFields61.add( "apiClientWrapper");
  setOfInjectFields61.add( "encryptionManager");
        injectFields.put("com.belnonex.hidrive.dialogs.wrappers.NewFolderDialogWrapper",setOfInjectFields61);


        // cameraUploadUtils alone. CameraUploadInterstitialModel further down pairs it with
        // autoUploadRepository.
        Set<String> setOfInjectFields62 = new HashSet<>();
        setOfInjectFields62.add( "cameraUploadUtils");
        injectFields.put("com.belnonex.hidrive.activity.camera_upload_interstitial.CameraUploadInterstitialActivity",setOfInjectFields62);


        // Ten names. After the merge at the end of this method the set holds eleven, because
        // ADDED_INJECT_FIELDS adds uploadProviderFactory for this class.
        Set<String> setOfInjectFields63 = new HashSet<>();
        setOfInjectFields63.add( "defaultApiClientWrapper");
  setOfInjectFields63.add( "targetDownloadDirectoryCreator");
  setOfInjectFields63.add( "cameraUploadApiClientWrapper");
  setOfInjectFields63.add( "fileCacheManager");
  setOfInjectFields63.add( "privateFolderApiClientWrapper");
  setOfInjectFields63.add( "fileInfoDecorator");
  setOfInjectFields63.add( "cameraUploadUtils");
  setOfInjectFields63.add( "thumbnailSizeCalculator");
  setOfInjectFields63.add( "defaultWithTimeoutApiClientWrapper");
  setOfInjectFields63.add( "localizedErrorMessageFactory");
        injectFields.put("com.belnonex.hidrive.upload.BackgroundJobFactory",setOfInjectFields63);


        // Three names. hidrivePathProvider here is a different string from pathProvider elsewhere,
        // so the two are never confused.
        Set<String> setOfInjectFields64 = new HashSet<>();
        setOfInjectFields64.add( "hidrivePathProvider");
  setOfInjectFields64.add( "fileInfoDecorator");
  setOfInjectFields64.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.migration.camera_upload.CameraUploadMigrationCommand",setOfInjectFields64);


        // uploadMessageManager and filesLoadingModel, the same pair as the SettingsView entry
        // further down.
        Set<String> setOfInjectFields65 = new HashSet<>();
        setOfInjectFields65.add( "uploadMessageManager");
  setOfInjectFields65.add( "filesLoadingModel");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.favorite.PagedFavoriteFilesView",setOfInjectFields65);


        // messageBuilderFactory alone. BackupDetailsFragment further down adds permissionQuery to
        // it.
        Set<String> setOfInjectFields66 = new HashSet<>();
        setOfInjectFields66.add( "messageBuilderFactory");
        injectFields.put("com.belnonex.hidrive.views.backup.backup_details.BackupDetailsOtherFamilyFragment",setOfInjectFields66);


        Set<String> setOfInjectFields67 = new HashSet<>();
        setOfInjectFields67.add( "customFonts");
        injectFields.put("com.belnonex.hidrive.dialogs.wrappers.UnsupportedFileMessageDialogWrapper",setOfInjectFields67);


        // The same two names as the refresh-token gateway entry further down, but in a separate
        // set. Unlike that entry's set, this one is stored under only one key.
        Set<String> setOfInjectFields68 = new HashSet<>();
        setOfInjectFields68.add( "oAuthPreferenceManger");
  setOfInjectFields68.add( "hidriveApiClientWrapper");
        injectFields.put("com.belnonex.hidrive.api.bll.auth.PrivateRefreshTokenGateway",setOfInjectFields68);


        Set<String> setOfInjectFields69 = new HashSet<>();
        setOfInjectFields69.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.player.ChromecastNetworkUriFactory",setOfInjectFields69);


        // Seven names, identical to DefaultRemotePickerFileView further down and held in its own
        // set.
        Set<String> setOfInjectFields70 = new HashSet<>();
        setOfInjectFields70.add( "cachedRemoteFileMgr");
  setOfInjectFields70.add( "logger");
  setOfInjectFields70.add( "folderPermissionLoader");
  setOfInjectFields70.add( "networkAvailability");
  setOfInjectFields70.add( "messageBuilderFactory");
  setOfInjectFields70.add( "itemsAreLoadingPredicate");
  setOfInjectFields70.add( "encryptionManager");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.remote_picker.PagedRemotePickerFileView",setOfInjectFields70);


        // Two names. AudioPlayerSourceFragment further down has only playerModel.
        Set<String> setOfInjectFields71 = new HashSet<>();
        setOfInjectFields71.add( "chromecastVideoModel");
  setOfInjectFields71.add( "playerModel");
        injectFields.put("com.belnonex.hidrive.views.player.fragment.VideoPlayerSourceFragment",setOfInjectFields71);


        // displayNotificationActionFactory and applicationNameProvider; both names also appear
        // separately in many other entries.
        Set<String> setOfInjectFields72 = new HashSet<>();
        setOfInjectFields72.add( "displayNotificationActionFactory");
  setOfInjectFields72.add( "applicationNameProvider");
        injectFields.put("com.belnonex.hidrive.activity.settings.NotificationUserSpaceInfoLoaderListener",setOfInjectFields72);


        // Six names. RemotePathExtractor further down has five of them and lacks
        // filesLoadingModel.
        Set<String> setOfInjectFields73 = new HashSet<>();
        setOfInjectFields73.add( "encryptedRemoteFilePathPredicate");
  setOfInjectFields73.add( "pathProvider");
  setOfInjectFields73.add( "filesLoadingModel");
  setOfInjectFields73.add( "cachedRemoteFileMgr");
  setOfInjectFields73.add( "cacheManager");
  setOfInjectFields73.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.background.jobs.SynchronizeEditedFileJob",setOfInjectFields73);


        // Two names; one more than BackupDetailsOtherFamilyFragment.
        Set<String> setOfInjectFields74 = new HashSet<>();
        setOfInjectFields74.add( "messageBuilderFactory");
  setOfInjectFields74.add( "permissionQuery");
        injectFields.put("com.belnonex.hidrive.views.backup.backup_details.BackupDetailsFragment",setOfInjectFields74);


        // searchRepository alone. SearchFilesView, SearchActivity and FileInfoOpenController also
        // include it.
        Set<String> setOfInjectFields75 = new HashSet<>();
        setOfInjectFields75.add( "searchRepository");
        injectFields.put("com.belnonex.hidrive.mvp.pictureviewer.SearchPictureViewerSourceProvider",setOfInjectFields75);


        Set<String> setOfInjectFields76 = new HashSet<>();
        // searchFilesTabViewFactory alone. MainActivityScreensNavigationViewWrapper further down
        // lists ten factory names instead.
        setOfInjectFields76.add( "searchFilesTabViewFactory");
        injectFields.put("com.belnonex.hidrive.activity.SearchActivityScreensNavigationViewWrapper",setOfInjectFields76);


        Set<String> setOfInjectFields77 = new HashSet<>();
        setOfInjectFields77.add( "messageBuilderFactory");
        injectFields.put("com.belnonex.hidrive.views.backup.main_backup_screen.BackupFragment",setOfInjectFields77);


        // Two names, one of them literally ignored, which is matched as a field name like any
        // other. tryCatchExceptionHandler also appears in ShareFileBottomSheetWrapper and in an
        // ADDED_INJECT_FIELDS row for SafeProgressDialog.
        Set<String> setOfInjectFields78 = new HashSet<>();
        setOfInjectFields78.add( "ignored");
  setOfInjectFields78.add( "tryCatchExceptionHandler");
        injectFields.put("com.belnonex.hidrive.activity.RoboFragmentActivity",setOfInjectFields78);


        // Eight names. cameraUploadHistoryRepository and cameraUploadValidator are also paired in
        // DefaultUploadFolderDeletedErrorHandler.
        Set<String> setOfInjectFields79 = new HashSet<>();
        setOfInjectFields79.add( "autoUploadRepository");
  setOfInjectFields79.add( "cameraUploadUtils");
  setOfInjectFields79.add( "messageBuilderFactory");
  setOfInjectFields79.add( "remoteTargetOperationsParamsRepository");
  setOfInjectFields79.add( "cameraUploadMobileAutoResumeModel");
  setOfInjectFields79.add( "cameraUploadHistoryRepository");
  setOfInjectFields79.add( "cameraUploadValidator");
  setOfInjectFields79.add( "cameraUploadSettingsEventTracker");
        injectFields.put("com.belnonex.hidrive.activity.settings.fragment.CameraUploadSettingsFragment",setOfInjectFields79);


        // Seven names. backupCalculator also appears in BackupServiceBinderImpl and in an
        // ADDED_INJECT_FIELDS row for BackupDetailsModelFactory.
        Set<String> setOfInjectFields80 = new HashSet<>();
        setOfInjectFields80.add( "manualBackupSettingsProvider");
  setOfInjectFields80.add( "backupCalculator");
  setOfInjectFields80.add( "backupSettingsProvider");
  setOfInjectFields80.add( "backupExceptionMessageFactory");
  setOfInjectFields80.add( "networkAvailability");
  setOfInjectFields80.add( "model");
  setOfInjectFields80.add( "permissionQuery");
        injectFields.put("com.belnonex.hidrive.views.backup.main_backup_screen.MainBackupScreenPresenter",setOfInjectFields80);


        // Two names, one of them screenConfiguration, which several one-name entries also use.
        Set<String> setOfInjectFields81 = new HashSet<>();
        setOfInjectFields81.add( "chromecastModel");
  setOfInjectFields81.add( "screenConfiguration");
        injectFields.put("com.belnonex.hidrive.chromecast.castdialog.HiDriveMediaRouteControllerDialog",setOfInjectFields81);


        // wifiAvailability and uploadProviderFactory. The second name is also in
        // HidriveReceiverActivity and in three ADDED_INJECT_FIELDS classes.
        Set<String> setOfInjectFields82 = new HashSet<>();
        setOfInjectFields82.add( "wifiAvailability");
  setOfInjectFields82.add( "uploadProviderFactory");
        injectFields.put("com.belnonex.hidrive.bll.transformer.ExternalApplicationUriParser",setOfInjectFields82);


        Set<String> setOfInjectFields83 = new HashSet<>();
        setOfInjectFields83.add( "chromecastModel");
        injectFields.put("com.belnonex.hidrive.player.player_mode.PlayerModeModel",setOfInjectFields83);


        // Two names. pinProtectionSettingsEventTracker also appears in the SettingsFragment entry.
        Set<String> setOfInjectFields84 = new HashSet<>();
        setOfInjectFields84.add( "passwordProtectionController");
  setOfInjectFields84.add( "pinProtectionSettingsEventTracker");
        injectFields.put("com.belnonex.hidrive.activity.settings.view_model.SettingsViewModel",setOfInjectFields84);


        // Five names. The encrypted gateways differ in small steps: the delete gateway lacks
        // logger and has four, copy-move and rename add encryptionManager for six each, and
        // create-directory adds encryptedRemoteFileManager on top for seven.
        Set<String> setOfInjectFields85 = new HashSet<>();
        setOfInjectFields85.add( "cachedRemoteFileMgr");
  setOfInjectFields85.add( "encryptionUtils");
  setOfInjectFields85.add( "logger");
  setOfInjectFields85.add( "fileInfoDecorator");
  setOfInjectFields85.add( "pathUtils");
        injectFields.put("com.belnonex.hidrive.api.bll.encrypting.EncryptedGetFileGateway",setOfInjectFields85);


        // remoteToLocalFilePathtransformation is written with a lowercase t, and MainActivity's
        // entry uses the same spelling. Entries must match the declared field names character for
        // character.
        Set<String> setOfInjectFields86 = new HashSet<>();
        setOfInjectFields86.add( "localToRemoteFilePathTransformation");
  setOfInjectFields86.add( "remoteToLocalFilePathtransformation");
        injectFields.put("com.belnonex.hidrive.activity.filebrowser.clipboard_source.RemoteFilesSourceStrategy",setOfInjectFields86);


        // Same two names as ApproveRestoreActionHandler further down.
        // ApproveAutomaticBackupActionHandler has automaticBackupScheduler alone.
        Set<String> setOfInjectFields87 = new HashSet<>();
        setOfInjectFields87.add( "repeatBackupModel");
  setOfInjectFields87.add( "displayNotificationActionFactory");
        injectFields.put("com.belnonex.hidrive.backup.action_handler.ApproveBackupActionHandler",setOfInjectFields87);


        Set<String> setOfInjectFields88 = new HashSet<>();
        setOfInjectFields88.add( "encryptedRemoteFilePathPredicate");
  setOfInjectFields88.add( "pathProvider");
        injectFields.put("com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDrivePublicFilesViewPlaceholderFactory",setOfInjectFields88);


        // Sixteen names, one of the larger sets here. Seven of them, among them ocrModelComponent
        // and automaticUploadTaskServiceManager, also appear in the MainActivity entry.
        Set<String> setOfInjectFields89 = new HashSet<>();
        setOfInjectFields89.add( "galleroUploadTargetProvider");
  setOfInjectFields89.add( "messageBuilderWrapper");
  setOfInjectFields89.add( "pathProvider");
  setOfInjectFields89.add( "galleroFeatureAvailability");
  setOfInjectFields89.add( "galleroImageSaveComponent");
  setOfInjectFields89.add( "automaticUploadTaskServiceManager");
  setOfInjectFields89.add( "galleroSDKProvider");
  setOfInjectFields89.add( "galleroRepositoryComponent");
  setOfInjectFields89.add( "ocrModelComponent");
  setOfInjectFields89.add( "searchScreenNavigationViewFactory");
  setOfInjectFields89.add( "uploadEditedFileModel");
  setOfInjectFields89.add( "networkAvailability");
  setOfInjectFields89.add( "messageBuilderFactory");
  setOfInjectFields89.add( "remoteTargetOperationsParamsRepository");
  setOfInjectFields89.add( "searchRepository");
  setOfInjectFields89.add( "eventTracker");
        injectFields.put("com.belnonex.hidrive.activity.SearchActivity",setOfInjectFields89);


        // messageBuilderFactory alone, like InternetAvailableActionExecutor and the message-action
        // entries.
        Set<String> setOfInjectFields90 = new HashSet<>();
        setOfInjectFields90.add( "messageBuilderFactory");
        injectFields.put("com.belnonex.hidrive.utils.DisplayMessageOnUIThreadAction",setOfInjectFields90);


        Set<String> setOfInjectFields91 = new HashSet<>();
        // clipboardProcessingPredicate alone. Several views and BaseCABController include it among
        // larger sets.
        setOfInjectFields91.add( "clipboardProcessingPredicate");
        injectFields.put("com.belnonex.hidrive.activity.selectmode.controllers.ShareSelectModeCABController",setOfInjectFields91);


        Set<String> setOfInjectFields92 = new HashSet<>();
        setOfInjectFields92.add( "chromecastModel");
        injectFields.put("com.belnonex.hidrive.chromecast.ChromecastVideoModelImpl",setOfInjectFields92);


        // Four names: the encrypted gateway pattern without logger.
        Set<String> setOfInjectFields93 = new HashSet<>();
        setOfInjectFields93.add( "cachedRemoteFileMgr");
  setOfInjectFields93.add( "encryptionUtils");
  setOfInjectFields93.add( "fileInfoDecorator");
  setOfInjectFields93.add( "pathUtils");
        injectFields.put("com.belnonex.hidrive.api.bll.encrypting.EncryptedDeleteGateway",setOfInjectFields93);


        Set<String> setOfInjectFields94 = new HashSet<>();
        setOfInjectFields94.add( "playerModel");
        // playerModel alone. PlayerSourcesView and AudioPlayerSourceFragment have the same
        // one-name set.
        injectFields.put("com.belnonex.hidrive.views.player.view.PlayerControlView",setOfInjectFields94);


        Set<String> setOfInjectFields95 = new HashSet<>();
        setOfInjectFields95.add( "customFonts");
        injectFields.put("com.belnonex.hidrive.dialogs.wrappers.NoFreeSpaceMessageDialogWrapper",setOfInjectFields95);


        Set<String> setOfInjectFields96 = new HashSet<>();
        // cameraUploadHistoryRepository alone.
        setOfInjectFields96.add( "cameraUploadHistoryRepository");
        injectFields.put("com.belnonex.hidrive.activity.selectmode.controllers.dangerous_operation.AutoUploadToolbarDangerousOperationHandler",setOfInjectFields96);


        Set<String> setOfInjectFields97 = new HashSet<>();
        setOfInjectFields97.add( "hidrivePathProvider");
        injectFields.put("com.belnonex.hidrive.api.bll.file.transformation.team_folder.TeamFolderToLocalFilePathTransformation",setOfInjectFields97);


        Set<String> setOfInjectFields98 = new HashSet<>();
        setOfInjectFields98.add( "pathProvider");
        injectFields.put("com.belnonex.hidrive.api.bll.file.transformation.remote_file.LocalToRemoteFilePathTransformation",setOfInjectFields98);


        // Five names, including migration. HidriveReceiverActivity and MainActivity also list
        // migration.
        Set<String> setOfInjectFields99 = new HashSet<>();
        setOfInjectFields99.add( "pathProvider");
  setOfInjectFields99.add( "sessionEventTracker");
  setOfInjectFields99.add( "migration");
  setOfInjectFields99.add( "oAuthPreferenceManager");
  setOfInjectFields99.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.activity.StartActivity",setOfInjectFields99);


        // Seven names, the largest of the encrypted gateway entries; encryptedRemoteFileManager
        // appears only here.
        Set<String> setOfInjectFields100 = new HashSet<>();
        setOfInjectFields100.add( "cachedRemoteFileMgr");
  setOfInjectFields100.add( "encryptionUtils");
  setOfInjectFields100.add( "logger");
  setOfInjectFields100.add( "fileInfoDecorator");
  setOfInjectFields100.add( "pathUtils");
  setOfInjectFields100.add( "encryptedRemoteFileManager");
  setOfInjectFields100.add( "encryptionManager");
        injectFields.put("com.belnonex.hidrive.api.bll.encrypting.EncryptedCreateDirectoryGateway",setOfInjectFields100);


        // Eighteen names. Only MainActivity, BaseCABController and SearchActivity have sets of
        // similar size in this method.
        Set<String> setOfInjectFields101 = new HashSet<>();
        setOfInjectFields101.add( "pdfViewerSupportedFileFormatPredicate");
  setOfInjectFields101.add( "cachedRemoteFileMgr");
  setOfInjectFields101.add( "logger");
  setOfInjectFields101.add( "fileProcessing");
  setOfInjectFields101.add( "cacheManager");
  setOfInjectFields101.add( "apiClientWrapper");
  setOfInjectFields101.add( "fileCacheManager");
  setOfInjectFields101.add( "favoritesScheduler");
  setOfInjectFields101.add( "tracker");
  setOfInjectFields101.add( "folderPermissionLoader");
  setOfInjectFields101.add( "uploadEditedFileModel");
  setOfInjectFields101.add( "fileInfoDecorator");
  setOfInjectFields101.add( "customFonts");
  setOfInjectFields101.add( "networkAvailability");
  setOfInjectFields101.add( "messageBuilderFactory");
  setOfInjectFields101.add( "searchRepository");
  setOfInjectFields101.add( "playerModel");
  setOfInjectFields101.add( "pdfViewer");
        injectFields.put("com.belnonex.hidrive.bll.FileInfoOpenController",setOfInjectFields101);


        // Three names. userSpaceInfoLoader also appears in NavigationPanelView.
        Set<String> setOfInjectFields102 = new HashSet<>();
        setOfInjectFields102.add( "userSpaceInfoLoader");
  setOfInjectFields102.add( "networkStateChangeObserver");
  setOfInjectFields102.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.views.QuotaView",setOfInjectFields102);


        Set<String> setOfInjectFields103 = new HashSet<>();
        // qrScannerModel and messageBuilderFactory.
        setOfInjectFields103.add( "qrScannerModel");
  setOfInjectFields103.add( "messageBuilderFactory");
        injectFields.put("com.belnonex.hidrive.activity.qr_scanner.QRScannerActivity",setOfInjectFields103);


        Set<String> setOfInjectFields104 = new HashSet<>();
        setOfInjectFields104.add( "playerModel");
        injectFields.put("com.belnonex.hidrive.views.player.view.PlayerSourcesView",setOfInjectFields104);


        // fileInfoDecorator alone. ADDED_INJECT_FIELDS adds a separate DeleteAlbumImagesAdapter
        // key with two other names.
        Set<String> setOfInjectFields105 = new HashSet<>();
        setOfInjectFields105.add( "fileInfoDecorator");
        injectFields.put("com.belnonex.hidrive.adapters.DeleteFilesAdapter",setOfInjectFields105);


        // Four names: tracker, fileInfoDecorator, cacheManager and apiClientWrapper.
        Set<String> setOfInjectFields106 = new HashSet<>();
        setOfInjectFields106.add( "tracker");
  setOfInjectFields106.add( "fileInfoDecorator");
  setOfInjectFields106.add( "cacheManager");
  setOfInjectFields106.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.dialogs.DownloadActivity",setOfInjectFields106);


        Set<String> setOfInjectFields107 = new HashSet<>();
        setOfInjectFields107.add( "screenConfiguration");
        injectFields.put("com.belnonex.hidrive.chromecast.preview.ImagePreviewSourceStrategy",setOfInjectFields107);


        // cameraUploadValidator alone.
        Set<String> setOfInjectFields108 = new HashSet<>();
        setOfInjectFields108.add( "cameraUploadValidator");
        injectFields.put("com.belnonex.hidrive.background.firebase_dispatcher.AutomaticUploadTaskService",setOfInjectFields108);


        Set<String> setOfInjectFields109 = new HashSet<>();
        setOfInjectFields109.add( "backupSdkModel");
        injectFields.put("com.belnonex.hidrive.utils.notifications.BackupNotificationObserver",setOfInjectFields109);


        Set<String> setOfInjectFields110 = new HashSet<>();
        setOfInjectFields110.add( "preferenceEntityViewDisplayParamsProvider");
  setOfInjectFields110.add( "eventTracker");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.remote.RemoteEntityViewEventTracker",setOfInjectFields110);


        // fileCacheManager and cacheManager.
        Set<String> setOfInjectFields111 = new HashSet<>();
        setOfInjectFields111.add( "fileCacheManager");
  setOfInjectFields111.add( "cacheManager");
        injectFields.put("com.belnonex.hidrive.activity.pictureviewer.loadablepreview.FileLoadablePicturePreviewPresenter",setOfInjectFields111);


        Set<String> setOfInjectFields112 = new HashSet<>();
        setOfInjectFields112.add( "shouldShowEncryptionIconPredicate");
  setOfInjectFields112.add( "shareLinksManager");
  setOfInjectFields112.add( "thumbnailSize");
  setOfInjectFields112.add( "fileInfoDecorator");
  setOfInjectFields112.add( "playerModel");
        injectFields.put("com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveListShareLinkEntityItemView",setOfInjectFields112);


        // Two names, the smallest of the clipboard command entries apart from the Multiple
        // variants.
        Set<String> setOfInjectFields113 = new HashSet<>();
        setOfInjectFields113.add( "clipboardOperationMessageFactory");
  setOfInjectFields113.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.bll.clipboard.command.CopyCommand",setOfInjectFields113);


        Set<String> setOfInjectFields114 = new HashSet<>();
        setOfInjectFields114.add( "fileInfoDecorator");
  setOfInjectFields114.add( "encryptionManager");
        injectFields.put("com.belnonex.hidrive.activity.clipboard.SingleFileSelectedTitleFactory",setOfInjectFields114);


        Set<String> setOfInjectFields115 = new HashSet<>();
        setOfInjectFields115.add( "screenConfiguration");
        injectFields.put("com.belnonex.hidrive.views.navigationpanel.CustomNavigationPanelItemsFactory",setOfInjectFields115);


        // Four names. deviceNameProvider also appears in the CameraUploadFoldersStructureMover
        // entry.
        Set<String> setOfInjectFields116 = new HashSet<>();
        setOfInjectFields116.add( "autoUploadRepository");
  setOfInjectFields116.add( "cachedRemoteFileMgr");
  setOfInjectFields116.add( "hidrivePathProvider");
  setOfInjectFields116.add( "deviceNameProvider");
        injectFields.put("com.belnonex.hidrive.cameraupload.structure.UploadPathsProvider",setOfInjectFields116);


        Set<String> setOfInjectFields117 = new HashSet<>();
        setOfInjectFields117.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.background.jobs.CameraUploadWithFoldersCreationJob",setOfInjectFields117);


        Set<String> setOfInjectFields118 = new HashSet<>();
        setOfInjectFields118.add( "encryptedRemoteFilePathPredicate");
  setOfInjectFields118.add( "pathProvider");
  setOfInjectFields118.add( "fileInfoDecorator");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.search.SearchScreenFilesViewFactory",setOfInjectFields118);


        Set<String> setOfInjectFields119 = new HashSet<>();
        setOfInjectFields119.add( "chromecastModel");
        injectFields.put("com.belnonex.hidrive.player.ChromecastPlayback",setOfInjectFields119);


        // Six names, identical to the encrypted rename gateway entry further down but in a
        // separate set.
        Set<String> setOfInjectFields120 = new HashSet<>();
        setOfInjectFields120.add( "cachedRemoteFileMgr");
  setOfInjectFields120.add( "encryptionUtils");
  setOfInjectFields120.add( "logger");
  setOfInjectFields120.add( "fileInfoDecorator");
  setOfInjectFields120.add( "pathUtils");
  setOfInjectFields120.add( "encryptionManager");
        injectFields.put("com.belnonex.hidrive.api.bll.encrypting.EncryptedCopyMoveGateway",setOfInjectFields120);


        // Five names; its relation to the two repeat handlers is given at
        // RepeatBackupActionHandler.
        Set<String> setOfInjectFields121 = new HashSet<>();
        setOfInjectFields121.add( "automaticBackupScheduler");
  setOfInjectFields121.add( "wifiAvailability");
  setOfInjectFields121.add( "displayNotificationActionFactory");
  setOfInjectFields121.add( "messageBuilderFactory");
  setOfInjectFields121.add( "mobileInternetAvailability");
        injectFields.put("com.belnonex.hidrive.backup.action_handler.RepeatAutomaticBackupActionHandler",setOfInjectFields121);


        // Four names. FilesExifInfoProvider further down has exactly the first two,
        // exifInfoMetaDataPathRetriever and fileInfoDecorator.
        Set<String> setOfInjectFields122 = new HashSet<>();
        setOfInjectFields122.add( "exifInfoMetaDataPathRetriever");
  setOfInjectFields122.add( "fileInfoDecorator");
  setOfInjectFields122.add( "cacheManager");
  setOfInjectFields122.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.views.picturegallery.PictureMetaInfoProvider",setOfInjectFields122);


        Set<String> setOfInjectFields123 = new HashSet<>();
        setOfInjectFields123.add( "backupSdkModel");
        injectFields.put("com.belnonex.hidrive.views.NavigationPanelBackupView",setOfInjectFields123);


        // Seven field names for a class that also appears as a constructor parameter type in two
        // signatures of fillAnnotationClassesAndConstructors and in the bindable list.
        Set<String> setOfInjectFields124 = new HashSet<>();
        setOfInjectFields124.add( "filesLoadingModel");
  setOfInjectFields124.add( "logger");
  setOfInjectFields124.add( "folderPermissionLoader");
  setOfInjectFields124.add( "messageBuilderFactory");
  setOfInjectFields124.add( "thumbnailCacheCleaner");
  setOfInjectFields124.add( "remotePermissionManager");
  setOfInjectFields124.add( "lockManager");
        injectFields.put("com.belnonex.hidrive.upload.UploadEditedPdfFileModel",setOfInjectFields124);


        // Four names, including databaseScheduler, which RemoteChooserActivity and MainActivity
        // also list.
        Set<String> setOfInjectFields125 = new HashSet<>();
        setOfInjectFields125.add( "databaseScheduler");
  setOfInjectFields125.add( "cachedRemoteFileMgr");
  setOfInjectFields125.add( "remoteFileInfoRepository");
  setOfInjectFields125.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.bll.clipboard.command.RenameCommand",setOfInjectFields125);


        Set<String> setOfInjectFields126 = new HashSet<>();
        setOfInjectFields126.add( "playerModel");
        injectFields.put("com.belnonex.hidrive.views.player.fragment.AudioPlayerSourceFragment",setOfInjectFields126);


        // Ten names, each ending in ViewFactory, for one wrapper class.
        Set<String> setOfInjectFields127 = new HashSet<>();
        setOfInjectFields127.add( "favoriteFilesScreenViewFactory");
  setOfInjectFields127.add( "publicFilesNavigationViewFactory");
  setOfInjectFields127.add( "shareFilesScreenViewFactory");
  setOfInjectFields127.add( "remoteFilesTabViewFactory");
  setOfInjectFields127.add( "backupFilesNavigationViewFactory");
  setOfInjectFields127.add( "helpAndFeedBackScreenViewFactory");
  setOfInjectFields127.add( "publicFilesTabViewFactory");
  setOfInjectFields127.add( "remoteFilesNavigationViewFactory");
  setOfInjectFields127.add( "uploadScreenViewFactory");
  setOfInjectFields127.add( "settingsScreenViewFactory");
        injectFields.put("com.belnonex.hidrive.activity.MainActivityScreensNavigationViewWrapper",setOfInjectFields127);


        Set<String> setOfInjectFields128 = new HashSet<>();
        setOfInjectFields128.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.share.ShareFilesViewFactory",setOfInjectFields128);


        // Forty-three names, the largest set in this method. It holds both pathProvider and
        // cachedRemoteFileManager, but not cachedRemoteFileMgr.
        Set<String> setOfInjectFields129 = new HashSet<>();
        setOfInjectFields129.add( "ratingView");
  setOfInjectFields129.add( "breadcrumbsViewStyleProvider");
  setOfInjectFields129.add( "messageBuilderWrapper");
  setOfInjectFields129.add( "pathProvider");
  setOfInjectFields129.add( "logger");
  setOfInjectFields129.add( "navigationPanelViewEventTracker");
  setOfInjectFields129.add( "galleroImageSaveComponent");
  setOfInjectFields129.add( "backupServiceBinder");
  setOfInjectFields129.add( "automaticUploadTaskServiceManager");
  setOfInjectFields129.add( "encryptionManager");
  setOfInjectFields129.add( "pdfViewerInitializer");
  setOfInjectFields129.add( "remoteToLocalFilePathtransformation");
  setOfInjectFields129.add( "backupDialogModel");
  setOfInjectFields129.add( "x64BitMigration");
  setOfInjectFields129.add( "backupFeatureAvailability");
  setOfInjectFields129.add( "databaseScheduler");
  setOfInjectFields129.add( "galleroUploadTargetProvider");
  setOfInjectFields129.add( "mainScreenNavigationViewFactory");
  setOfInjectFields129.add( "autoUploadValidator");
  setOfInjectFields129.add( "galleroFeatureAvailability");
  setOfInjectFields129.add( "backupAndRestoreComponent");
  setOfInjectFields129.add( "fileToDatabaseMigration");
  setOfInjectFields129.add( "galleroInitializer");
  setOfInjectFields129.add( "cacheManager");
  setOfInjectFields129.add( "permissionQuery");
  setOfInjectFields129.add( "galleroSDKProvider");
  setOfInjectFields129.add( "userRootFolderDatabaseManager");
  setOfInjectFields129.add( "galleroRepositoryComponent");
  setOfInjectFields129.add( "ocrModelComponent");
  setOfInjectFields129.add( "chromecastModel");
  setOfInjectFields129.add( "featuresLoader");
  setOfInjectFields129.add( "migration");
  setOfInjectFields129.add( "fileObserverServiceManager");
  setOfInjectFields129.add( "uploadEditedFileModel");
  setOfInjectFields129.add( "networkAvailability");
  setOfInjectFields129.add( "customFonts");
  setOfInjectFields129.add( "fileInfoDecorator");
  setOfInjectFields129.add( "messageBuilderFactory");
  setOfInjectFields129.add( "remotePermissionManager");
  setOfInjectFields129.add( "remoteTargetOperationsParamsRepository");
  setOfInjectFields129.add( "cachedRemoteFileManager");
  setOfInjectFields129.add( "backupSdkModel");
  setOfInjectFields129.add( "screenConfiguration");
        injectFields.put("com.belnonex.hidrive.activity.MainActivity",setOfInjectFields129);


        // cachedRemoteFileMgr and hidrivePathProvider.
        Set<String> setOfInjectFields130 = new HashSet<>();
        setOfInjectFields130.add( "cachedRemoteFileMgr");
  setOfInjectFields130.add( "hidrivePathProvider");
        injectFields.put("com.belnonex.hidrive.activity.filebrowser.done_button_strategy.TeamFolderDoneButtonAvailabilityStrategy",setOfInjectFields130);


        // Thirteen names for one class, including playerQueuePresenter and multiplePlayerModel.
        Set<String> setOfInjectFields131 = new HashSet<>();
        setOfInjectFields131.add( "passwordProtectionController");
  setOfInjectFields131.add( "authorizationSettings");
  setOfInjectFields131.add( "multiplePlayerModel");
  setOfInjectFields131.add( "filesLoadingModel");
  setOfInjectFields131.add( "galleroFeatureAvailability");
  setOfInjectFields131.add( "tokenManager");
  setOfInjectFields131.add( "galleroLicenseLoader");
  setOfInjectFields131.add( "tokenRepository");
  setOfInjectFields131.add( "notificationManager");
  setOfInjectFields131.add( "displayNotificationActionFactory");
  setOfInjectFields131.add( "tracker");
  setOfInjectFields131.add( "cacheFolderIndexObserver");
  setOfInjectFields131.add( "playerQueuePresenter");
        injectFields.put("com.belnonex.hidrive.base.HiDriveApp",setOfInjectFields131);


        // Four names. customFonts, messageBuilderFactory and eventTracker also appear together
        // elsewhere only as parts of larger sets.
        Set<String> setOfInjectFields132 = new HashSet<>();
        setOfInjectFields132.add( "fileInfoDecorator");
  setOfInjectFields132.add( "customFonts");
  setOfInjectFields132.add( "messageBuilderFactory");
  setOfInjectFields132.add( "eventTracker");
        injectFields.put("com.belnonex.hidrive.dialogs.wrappers.RenameDialogWrapper",setOfInjectFields132);


        Set<String> setOfInjectFields133 = new HashSet<>();
        setOfInjectFields133.add( "currentlyProcessingClipboardFilesRepositry");
  setOfInjectFields133.add( "clipboardOperationMessageFactory");
        injectFields.put("com.belnonex.hidrive.bll.clipboard.command.MultipleMoveCommand",setOfInjectFields133);


        // Registers the class key with an empty name set. It stays empty, because no
        // ADDED_INJECT_FIELDS row names this class, yet the class is still listed in
        // fillClassesContainingInjectionPointSet.
        Set<String> setOfInjectFields134 = new HashSet<>();
        injectFields.put("com.belnonex.hidrive.cameraupload.predicate.FolderContainsMediaFileOrPlainSubfolderPredicate",setOfInjectFields134);


        // Seven names. favoritesScheduler also appears in FileInfoOpenController,
        // FavoritesController and an ADDED row for LogOut.
        Set<String> setOfInjectFields135 = new HashSet<>();
        setOfInjectFields135.add( "favoritesController");
  setOfInjectFields135.add( "shareLinksManager");
  setOfInjectFields135.add( "favoritesScheduler");
  setOfInjectFields135.add( "fileInfoDecorator");
  setOfInjectFields135.add( "networkAvailability");
  setOfInjectFields135.add( "cachedRemoteFileManager");
  setOfInjectFields135.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.activity.pictureviewer.PictureViewerSourceFactory",setOfInjectFields135);


        Set<String> setOfInjectFields136 = new HashSet<>();
        // Two tracker names. ADDED_INJECT_FIELDS gives PinCodeActivity these two plus
        // messageBuilderFactory, under a separate key.
        setOfInjectFields136.add( "unlockPinCodeEventTracker");
  setOfInjectFields136.add( "eventTracker");
        injectFields.put("com.belnonex.hidrive.password.PasswordProtectionFragmentImpl",setOfInjectFields136);


        // Five names. jobAdapterFactory appears nowhere else in this method.
        Set<String> setOfInjectFields137 = new HashSet<>();
        setOfInjectFields137.add( "filesLoadingModel");
  setOfInjectFields137.add( "jobAdapterFactory");
  setOfInjectFields137.add( "messageBuilderFactory");
  setOfInjectFields137.add( "localizedErrorMessageFactory");
  setOfInjectFields137.add( "uploadHistoryRepository");
        injectFields.put("com.belnonex.hidrive.views.upload.HiDriveUploadProgressDisplayView",setOfInjectFields137);


        Set<String> setOfInjectFields138 = new HashSet<>();
        // pendingIntentFactory alone.
        setOfInjectFields138.add( "pendingIntentFactory");
        injectFields.put("com.belnonex.hidrive.views.uploadstatus.notification.ProgressDisplayNotification",setOfInjectFields138);


        // apiClientWrapper and localFileManager.
        Set<String> setOfInjectFields139 = new HashSet<>();
        setOfInjectFields139.add( "apiClientWrapper");
  setOfInjectFields139.add( "localFileManager");
        injectFields.put("com.belnonex.hidrive.entity_view.entity_gateway.local.LocalFilesGatewayFactory",setOfInjectFields139);


        // Five names. loginActivityFactory also appears in HidriveReceiverActivity.
        Set<String> setOfInjectFields140 = new HashSet<>();
        setOfInjectFields140.add( "registrationSettings");
  setOfInjectFields140.add( "welcomeScreenSlidesProvider");
  setOfInjectFields140.add( "loginActivityFactory");
  setOfInjectFields140.add( "networkAvailability");
  setOfInjectFields140.add( "messageBuilderFactory");
        injectFields.put("com.belnonex.hidrive.activity.welcome.WelcomeActivity",setOfInjectFields140);


        // Three names: the pair of MultipleDeleteCommand plus eventBus.
        Set<String> setOfInjectFields141 = new HashSet<>();
        setOfInjectFields141.add( "currentlyProcessingClipboardFilesRepositry");
  setOfInjectFields141.add( "eventBus");
  setOfInjectFields141.add( "clipboardOperationMessageFactory");
        injectFields.put("com.belnonex.hidrive.bll.clipboard.command.MultipleBatchDeleteCommand",setOfInjectFields141);


        // Six names, including fileObserverServiceManager, which MainActivity also lists.
        Set<String> setOfInjectFields142 = new HashSet<>();
        setOfInjectFields142.add( "pathProvider");
  setOfInjectFields142.add( "filesLoadingModel");
  setOfInjectFields142.add( "cachedRemoteFileMgr");
  setOfInjectFields142.add( "fileObserverServiceManager");
  setOfInjectFields142.add( "cacheManager");
  setOfInjectFields142.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.background.FileObserverService",setOfInjectFields142);


        // thumbnailCacheManager and thumbnailSizeCalculator; BackgroundJobFactory also has the
        // second name.
        Set<String> setOfInjectFields143 = new HashSet<>();
        setOfInjectFields143.add( "thumbnailCacheManager");
  setOfInjectFields143.add( "thumbnailSizeCalculator");
        injectFields.put("com.belnonex.hidrive.activity.pictureviewer.image_loader.FilesImageLoader",setOfInjectFields143);


        Set<String> setOfInjectFields144 = new HashSet<>();
        setOfInjectFields144.add( "chromecastModel");
        injectFields.put("com.belnonex.hidrive.chromecast.toolbar.ChromecastToolbarItemModelImpl",setOfInjectFields144);


        // Starts as an empty set. After the merge at the end of this method it holds
        // automaticBackupScheduler and automaticUploadTaskServiceManager, because addAll finds
        // this existing set and adds to it.
        Set<String> setOfInjectFields145 = new HashSet<>();
        injectFields.put("com.belnonex.hidrive.bll.LogOutWithCancelingAllJobs",setOfInjectFields145);


        // secureEncryptor alone.
        Set<String> setOfInjectFields146 = new HashSet<>();
        setOfInjectFields146.add( "secureEncryptor");
        injectFields.put("com.belnonex.hidrive.activity.pin_code.repository.SettingsPinCodeRepository",setOfInjectFields146);


        // Two field names. ADDED_INJECT_CONSTRUCTORS also has a row for this class, so after both
        // fills it is recorded with an injectable constructor and with fields.
        Set<String> setOfInjectFields147 = new HashSet<>();
  setOfInjectFields147.add( "apiClientWrapper");
  setOfInjectFields147.add( "deviceNameProvider");
        injectFields.put("com.belnonex.hidrive.cameraupload.structure.CameraUploadFoldersStructureMover",setOfInjectFields147);


        // Two names, the first half of the PictureMetaInfoProvider set.
        Set<String> setOfInjectFields148 = new HashSet<>();
        setOfInjectFields148.add( "exifInfoMetaDataPathRetriever");
  setOfInjectFields148.add( "fileInfoDecorator");
        injectFields.put("com.belnonex.hidrive.views.picturegallery.FilesExifInfoProvider",setOfInjectFields148);


        Set<String> setOfInjectFields149 = new HashSet<>();
        // networkAvailability alone, like HidrivePlayerExceptionToMessageTransformation further
        // down.
        setOfInjectFields149.add( "networkAvailability");
        injectFields.put("com.belnonex.hidrive.player.InternetCheckPlayback",setOfInjectFields149);


        // Twelve names, identical to DefaultPublicFilesView.
        Set<String> setOfInjectFields150 = new HashSet<>();
        setOfInjectFields150.add( "uploadMessageManager");
  setOfInjectFields150.add( "pathProvider");
  setOfInjectFields150.add( "chromecastModel");
  setOfInjectFields150.add( "filesLoadingModel");
  setOfInjectFields150.add( "galleroFeatureAvailability");
  setOfInjectFields150.add( "cachedRemoteFileMgr");
  setOfInjectFields150.add( "logger");
  setOfInjectFields150.add( "folderPermissionLoader");
  setOfInjectFields150.add( "networkAvailability");
  setOfInjectFields150.add( "messageBuilderFactory");
  setOfInjectFields150.add( "remotePermissionManager");
  setOfInjectFields150.add( "galleroLicenseAvailability");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.public_files.PagedPublicFilesView",setOfInjectFields150);


        Set<String> setOfInjectFields151 = new HashSet<>();
        setOfInjectFields151.add( "messageBuilderFactory");
        injectFields.put("com.belnonex.hidrive.cameraupload.util.InternetAvailableActionExecutor",setOfInjectFields151);


        // Four names. thumbnailSize, cachedRemoteFileMgr and fileInfoDecorator also occur together
        // in other views; resourceManager occurs only here.
        Set<String> setOfInjectFields152 = new HashSet<>();
        setOfInjectFields152.add( "thumbnailSize");
  setOfInjectFields152.add( "cachedRemoteFileMgr");
  setOfInjectFields152.add( "fileInfoDecorator");
  setOfInjectFields152.add( "resourceManager");
        injectFields.put("com.belnonex.hidrive.views.uploadstatus.HistoryItemView",setOfInjectFields152);


        // Twenty-one names, the second-largest set here. exceptionHandler and
        // uploadMessageBuilderFactory appear in no other entry.
        Set<String> setOfInjectFields153 = new HashSet<>();
        setOfInjectFields153.add( "shareLinkEntityRepository");
  setOfInjectFields153.add( "encryptedRemoteFilePathPredicate");
  setOfInjectFields153.add( "pathProvider");
  setOfInjectFields153.add( "thumbnailCacheManager");
  setOfInjectFields153.add( "filesLoadingModel");
  setOfInjectFields153.add( "localMedia");
  setOfInjectFields153.add( "cacheManager");
  setOfInjectFields153.add( "clipboardProcessingPredicate");
  setOfInjectFields153.add( "localizedErrorMessageFactory");
  setOfInjectFields153.add( "apiClientWrapper");
  setOfInjectFields153.add( "uploadMessageBuilderFactory");
  setOfInjectFields153.add( "entityProviderFactory");
  setOfInjectFields153.add( "displayNotificationActionFactory");
  setOfInjectFields153.add( "fileCacheManager");
  setOfInjectFields153.add( "shareLinksManager");
  setOfInjectFields153.add( "fileInfoDecorator");
  setOfInjectFields153.add( "networkAvailability");
  setOfInjectFields153.add( "messageBuilderFactory");
  setOfInjectFields153.add( "oAuthPreferenceManager");
  setOfInjectFields153.add( "remoteTargetOperationsParamsRepository");
  setOfInjectFields153.add( "exceptionHandler");
        injectFields.put("com.belnonex.hidrive.activity.selectmode.controllers.BaseCABController",setOfInjectFields153);


        // networkAvailability and messageBuilderFactory, the pair found in many larger sets.
        Set<String> setOfInjectFields154 = new HashSet<>();
        setOfInjectFields154.add( "networkAvailability");
  setOfInjectFields154.add( "messageBuilderFactory");
        injectFields.put("com.belnonex.hidrive.backup.action_handler.BackupActionHandlerWithInternetCheck",setOfInjectFields154);


        // backupExceptionMessageFactory and model.
        Set<String> setOfInjectFields155 = new HashSet<>();
        setOfInjectFields155.add( "backupExceptionMessageFactory");
  setOfInjectFields155.add( "model");
        injectFields.put("com.belnonex.hidrive.views.backup.backup_details.BackupDetailsPresenter",setOfInjectFields155);


        // messageBuilderFactory alone.
        Set<String> setOfInjectFields156 = new HashSet<>();
        setOfInjectFields156.add( "messageBuilderFactory");
        injectFields.put("com.belnonex.hidrive.actions.message.ShowOpenSettingsForPermissionMessageAction",setOfInjectFields156);


        Set<String> setOfInjectFields157 = new HashSet<>();
        // tracker and customFonts.
        setOfInjectFields157.add( "tracker");
  setOfInjectFields157.add( "customFonts");
        injectFields.put("com.belnonex.hidrive.dialogs.wrappers.ShareLinkPasswordDialogWrapper",setOfInjectFields157);


        Set<String> setOfInjectFields158 = new HashSet<>();
        setOfInjectFields158.add( "filesLoadingModel");
        injectFields.put("com.belnonex.hidrive.views.navigationpanel.UploadNavigationPanelItemView",setOfInjectFields158);


        Set<String> setOfInjectFields159 = new HashSet<>();
        setOfInjectFields159.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.manager.RemoteFileManager",setOfInjectFields159);


        // Five names, identical to the clipboard grid item view entry further down.
        Set<String> setOfInjectFields160 = new HashSet<>();
        setOfInjectFields160.add( "shouldShowEncryptionIconPredicate");
  setOfInjectFields160.add( "shareLinksManager");
  setOfInjectFields160.add( "filesLoadingModel");
  setOfInjectFields160.add( "thumbnailSize");
  setOfInjectFields160.add( "fileInfoDecorator");
        injectFields.put("com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveGridEntityItemView",setOfInjectFields160);


        // Thirteen names. The merge at the end of this method adds the four ADDED_INJECT_FIELDS
        // names for LogOut, none of them already present, so the final set has seventeen.
        Set<String> setOfInjectFields161 = new HashSet<>();
  setOfInjectFields161.add( "filesLoadingModel");
  setOfInjectFields161.add( "cachedRemoteFileMgr");
  setOfInjectFields161.add( "backupAndRestoreComponent");
  setOfInjectFields161.add( "sessionIndependentPreferenceModel");
  setOfInjectFields161.add( "backupServiceBinder");
  setOfInjectFields161.add( "cacheManager");
  setOfInjectFields161.add( "encryptionManager");
  setOfInjectFields161.add( "uploadHistoryRepository");
  setOfInjectFields161.add( "getFileGatewayFactory");
  setOfInjectFields161.add( "flavorSpecificLogout");
  setOfInjectFields161.add( "favoriteDao");
  setOfInjectFields161.add( "oAuthPreferenceManager");
  setOfInjectFields161.add( "playerModel");
        injectFields.put("com.belnonex.hidrive.bll.LogOut",setOfInjectFields161);


        // Four names; wifiAvailability and fileCacheManager are also in other entries.
        Set<String> setOfInjectFields162 = new HashSet<>();
        setOfInjectFields162.add( "pathProvider");
  setOfInjectFields162.add( "wifiAvailability");
  setOfInjectFields162.add( "fileCacheManager");
  setOfInjectFields162.add( "fileInfoDecorator");
        injectFields.put("com.belnonex.hidrive.background.jobs.DownloadJob",setOfInjectFields162);


        Set<String> setOfInjectFields163 = new HashSet<>();
        // automaticBackupScheduler alone.
        setOfInjectFields163.add( "automaticBackupScheduler");
        injectFields.put("com.belnonex.hidrive.backup.action_handler.ApproveAutomaticBackupActionHandler",setOfInjectFields163);


        Set<String> setOfInjectFields164 = new HashSet<>();
        setOfInjectFields164.add( "eventTracker");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.favorite.FavoritesViewEventTracker",setOfInjectFields164);


        Set<String> setOfInjectFields165 = new HashSet<>();
        // backupServiceBinder and autoResumeLastActionModel.
        setOfInjectFields165.add( "backupServiceBinder");
  setOfInjectFields165.add( "autoResumeLastActionModel");
        injectFields.put("com.belnonex.hidrive.backup.action_handler.CancelBackupActionHandler",setOfInjectFields165);


        Set<String> setOfInjectFields166 = new HashSet<>();
        // Six names, including rxConnectionInfo, which no other entry lists.
        setOfInjectFields166.add( "rxConnectionInfo");
  setOfInjectFields166.add( "loginActivityFactory");
  setOfInjectFields166.add( "uploadProviderFactory");
  setOfInjectFields166.add( "migration");
  setOfInjectFields166.add( "messageBuilderFactory");
  setOfInjectFields166.add( "remoteTargetOperationsParamsRepository");
        injectFields.put("com.belnonex.hidrive.activity.HidriveReceiverActivity",setOfInjectFields166);


        Set<String> setOfInjectFields167 = new HashSet<>();
        // databaseScheduler and userRootFolderDatabaseManager, a pair MainActivity also has.
        setOfInjectFields167.add( "databaseScheduler");
  setOfInjectFields167.add( "userRootFolderDatabaseManager");
        injectFields.put("com.belnonex.hidrive.activity.clipboard.RemoteChooserActivity",setOfInjectFields167);


        Set<String> setOfInjectFields168 = new HashSet<>();
        // encryptedRemoteFilePathPredicate and localToRemoteFilePathTransformation.
        setOfInjectFields168.add( "encryptedRemoteFilePathPredicate");
  setOfInjectFields168.add( "localToRemoteFilePathTransformation");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.remote_picker.RemotePickerFilesViewFactory",setOfInjectFields168);


        Set<String> setOfInjectFields169 = new HashSet<>();
        // Six names, identical to the clipboard list item view entry.
        setOfInjectFields169.add( "shouldShowEncryptionIconPredicate");
  setOfInjectFields169.add( "shareLinksManager");
  setOfInjectFields169.add( "thumbnailSize");
  setOfInjectFields169.add( "filesLoadingModel");
  setOfInjectFields169.add( "fileInfoDecorator");
  setOfInjectFields169.add( "playerModel");
        injectFields.put("com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveListEntityItemView",setOfInjectFields169);


        Set<String> setOfInjectFields170 = new HashSet<>();
        // tracker alone.
        setOfInjectFields170.add( "tracker");
        injectFields.put("com.belnonex.hidrive.views.account.AccountView",setOfInjectFields170);


        Set<String> setOfInjectFields171 = new HashSet<>();
        // pathProvider alone. ADDED_INJECT_FIELDS gives PublicFilePredicate the same single name
        // under its own key.
        setOfInjectFields171.add( "pathProvider");
        injectFields.put("com.belnonex.hidrive.predicate.file_info.RemoteFilePredicate",setOfInjectFields171);


        Set<String> setOfInjectFields172 = new HashSet<>();
        // encryptionManager alone.
        setOfInjectFields172.add( "encryptionManager");
        injectFields.put("com.belnonex.hidrive.views.encryption.EncryptionInfoView",setOfInjectFields172);


        Set<String> setOfInjectFields173 = new HashSet<>();
        setOfInjectFields173.add( "customFonts");
        injectFields.put("com.belnonex.hidrive.dialogs.wrappers.LogOutMessageDialogWrapper",setOfInjectFields173);


        Set<String> setOfInjectFields174 = new HashSet<>();
  // filesLoadingModel, cachedRemoteFileMgr and apiClientWrapper.
  setOfInjectFields174.add( "filesLoadingModel");
  setOfInjectFields174.add( "cachedRemoteFileMgr");
  setOfInjectFields174.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.bll.Upload",setOfInjectFields174);


        Set<String> setOfInjectFields175 = new HashSet<>();
        // Same pair as ApproveBackupActionHandler.
        setOfInjectFields175.add( "repeatBackupModel");
  setOfInjectFields175.add( "displayNotificationActionFactory");
        injectFields.put("com.belnonex.hidrive.backup.action_handler.ApproveRestoreActionHandler",setOfInjectFields175);


        // pathProvider alone. This class also has a one-parameter constructor entry in
        // fillAnnotationClassesAndConstructors.
        Set<String> setOfInjectFields176 = new HashSet<>();
        setOfInjectFields176.add( "pathProvider");
        injectFields.put("com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate",setOfInjectFields176);


        Set<String> setOfInjectFields177 = new HashSet<>();
        // shareLinksManager and networkAvailability.
        setOfInjectFields177.add( "shareLinksManager");
  setOfInjectFields177.add( "networkAvailability");
        injectFields.put("com.belnonex.hidrive.entity_view.entity_gateway.share.ShareFilesGatewayFactory",setOfInjectFields177);


        Set<String> setOfInjectFields178 = new HashSet<>();
        // exifInfoTitleFactory alone.
        setOfInjectFields178.add( "exifInfoTitleFactory");
        injectFields.put("com.belnonex.hidrive.views.exif_info.ExifInfoView",setOfInjectFields178);


        // Seven names, identical to PagedRemotePickerFileView.
        Set<String> setOfInjectFields179 = new HashSet<>();
        setOfInjectFields179.add( "cachedRemoteFileMgr");
  setOfInjectFields179.add( "logger");
  setOfInjectFields179.add( "folderPermissionLoader");
  setOfInjectFields179.add( "networkAvailability");
  setOfInjectFields179.add( "messageBuilderFactory");
  setOfInjectFields179.add( "itemsAreLoadingPredicate");
  setOfInjectFields179.add( "encryptionManager");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.remote_picker.DefaultRemotePickerFileView",setOfInjectFields179);


        // Nine names. pictureViewerEventTrackerFactory also appears in
        // FilesPicturesViewerPresenter.
        Set<String> setOfInjectFields180 = new HashSet<>();
        setOfInjectFields180.add( "favoritesController");
  setOfInjectFields180.add( "cachedRemoteFileMgr");
  setOfInjectFields180.add( "chromecastModel");
  setOfInjectFields180.add( "logger");
  setOfInjectFields180.add( "folderPermissionLoader");
  setOfInjectFields180.add( "fileInfoDecorator");
  setOfInjectFields180.add( "pictureViewerEventTrackerFactory");
  setOfInjectFields180.add( "messageBuilderFactory");
  setOfInjectFields180.add( "clipboardProcessingPredicate");
        injectFields.put("com.belnonex.hidrive.activity.pictureviewer.PicturesViewerActivity",setOfInjectFields180);


        // Nine names. cachedFileProvider, pausingUploaderFactory and uploadScheduler appear only
        // here.
        Set<String> setOfInjectFields181 = new HashSet<>();
        setOfInjectFields181.add( "cachedFileProvider");
  setOfInjectFields181.add( "pausingUploaderFactory");
  setOfInjectFields181.add( "cachedRemoteFileMgr");
  setOfInjectFields181.add( "encryptionUtils");
  setOfInjectFields181.add( "logger");
  setOfInjectFields181.add( "fileInfoDecorator");
  setOfInjectFields181.add( "uploadScheduler");
  setOfInjectFields181.add( "networkAvailability");
  setOfInjectFields181.add( "remoteFileInfoRepository");
        injectFields.put("com.belnonex.hidrive.background.jobs.UploadJob",setOfInjectFields181);


        Set<String> setOfInjectFields182 = new HashSet<>();
        // networkAvailability alone.
        setOfInjectFields182.add( "networkAvailability");
        injectFields.put("com.belnonex.hidrive.player.HidrivePlayerExceptionToMessageTransformation",setOfInjectFields182);


        // Ten names. ADDED_INJECT_FIELDS holds a same-named class in a different package with five
        // rows, which makes a separate key.
        Set<String> setOfInjectFields183 = new HashSet<>();
        setOfInjectFields183.add( "migrationModel");
  setOfInjectFields183.add( "autoUploadRepository");
  setOfInjectFields183.add( "filesLoadingModel");
  setOfInjectFields183.add( "cachedRemoteFileMgr");
  setOfInjectFields183.add( "logger");
  setOfInjectFields183.add( "fileInfoDecorator");
  setOfInjectFields183.add( "cameraUploadUtils");
  setOfInjectFields183.add( "messageBuilderFactory");
  setOfInjectFields183.add( "cameraUploadHistoryRepository");
  setOfInjectFields183.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.cameraupload.base.MobileLocalImagesUploader",setOfInjectFields183);


        // Five names, including the bare name factory, taken exactly as written.
        Set<String> setOfInjectFields184 = new HashSet<>();
        setOfInjectFields184.add( "userSpaceInfoLoader");
  setOfInjectFields184.add( "factory");
  setOfInjectFields184.add( "filesLoadingModel");
  setOfInjectFields184.add( "apiClientWrapper");
  setOfInjectFields184.add( "backupFeatureAvailability");
        injectFields.put("com.belnonex.hidrive.views.navigationpanel.NavigationPanelView",setOfInjectFields184);


        Set<String> setOfInjectFields185 = new HashSet<>();
        // Four names.
        setOfInjectFields185.add( "uploadMessageManager");
  setOfInjectFields185.add( "filesLoadingModel");
  setOfInjectFields185.add( "messageBuilderFactory");
  setOfInjectFields185.add( "eventTracker");
        injectFields.put("com.belnonex.hidrive.views.help_and_feedback.HelpAndFeedBackView",setOfInjectFields185);


        // thumbnailDecoder and apiClientWrapper. ADDED_INJECT_FIELDS gives a differently named
        // thumbnail gateway factory apiClientWrapper plus responseTransformer.
        Set<String> setOfInjectFields186 = new HashSet<>();
        setOfInjectFields186.add( "thumbnailDecoder");
  setOfInjectFields186.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGatewayFactoryImpl",setOfInjectFields186);


        Set<String> setOfInjectFields187 = new HashSet<>();
        // Four names. uploadHistoryRepository also appears in LogOut, JobItemAdapter and an ADDED
        // row for HistoryItemAdapter.
        setOfInjectFields187.add( "uploadMessageManager");
  setOfInjectFields187.add( "filesLoadingModel");
  setOfInjectFields187.add( "eventTracker");
  setOfInjectFields187.add( "uploadHistoryRepository");
        injectFields.put("com.belnonex.hidrive.views.upload.UploadView",setOfInjectFields187);


        Set<String> setOfInjectFields188 = new HashSet<>();
        // eventTracker alone.
        setOfInjectFields188.add( "eventTracker");
        injectFields.put("com.belnonex.hidrive.views.fab.FabView",setOfInjectFields188);


        // Six names. shareLinkEntityRepository also appears in EditShareLinkDialogView and
        // BaseCABController.
        Set<String> setOfInjectFields189 = new HashSet<>();
        setOfInjectFields189.add( "shareLinkEntityRepository");
  setOfInjectFields189.add( "shareLinksManager");
  setOfInjectFields189.add( "tracker");
  setOfInjectFields189.add( "messageBuilderFactory");
  setOfInjectFields189.add( "tryCatchExceptionHandler");
  setOfInjectFields189.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.views.share.file.ShareFileBottomSheetWrapper",setOfInjectFields189);


        // messageBuilderFactory and localizedErrorMessageFactory.
        Set<String> setOfInjectFields190 = new HashSet<>();
        setOfInjectFields190.add( "messageBuilderFactory");
  setOfInjectFields190.add( "localizedErrorMessageFactory");
        injectFields.put("com.belnonex.hidrive.upload.ProgressDisplayViewControllerErrorListener",setOfInjectFields190);


        // Four names. mediaPlayerQueuePresenter differs from playerQueuePresenter in another entry
        // and is a separate name.
        Set<String> setOfInjectFields191 = new HashSet<>();
        setOfInjectFields191.add( "favoritesController");
  setOfInjectFields191.add( "chromecastModel");
  setOfInjectFields191.add( "logger");
  setOfInjectFields191.add( "mediaPlayerQueuePresenter");
        injectFields.put("com.belnonex.hidrive.mvp.pictureviewer.PicturePreviewerPresenter",setOfInjectFields191);


        Set<String> setOfInjectFields192 = new HashSet<>();
        // backupExceptionMessageFactory and messageBuilderFactory.
        setOfInjectFields192.add( "backupExceptionMessageFactory");
  setOfInjectFields192.add( "messageBuilderFactory");
        injectFields.put("com.belnonex.hidrive.views.backup.available_backups.AvailableBackupsFragment",setOfInjectFields192);


        // Fourteen names. PagedRemoteFilesView further down has fifteen: it lacks
        // cachedRemoteFileMgr and adds remoteFileInfoRepository and fileInfoDecorator.
        Set<String> setOfInjectFields193 = new HashSet<>();
        setOfInjectFields193.add( "deleteFilesEventTracker");
  setOfInjectFields193.add( "encryptedRemoteFilePathPredicate");
  setOfInjectFields193.add( "pathProvider");
  setOfInjectFields193.add( "filesLoadingModel");
  setOfInjectFields193.add( "galleroFeatureAvailability");
  setOfInjectFields193.add( "cachedRemoteFileMgr");
  setOfInjectFields193.add( "itemsAreLoadingPredicate");
  setOfInjectFields193.add( "encryptionManager");
  setOfInjectFields193.add( "uploadMessageManager");
  setOfInjectFields193.add( "localToRemoteFilePathTransformation");
  setOfInjectFields193.add( "chromecastModel");
  setOfInjectFields193.add( "networkAvailability");
  setOfInjectFields193.add( "messageBuilderFactory");
  setOfInjectFields193.add( "galleroLicenseAvailability");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.remote.DefaultRemoteFilesView",setOfInjectFields193);


        // Six names, identical to the copy-move gateway set.
        Set<String> setOfInjectFields194 = new HashSet<>();
        setOfInjectFields194.add( "cachedRemoteFileMgr");
  setOfInjectFields194.add( "encryptionUtils");
  setOfInjectFields194.add( "logger");
  setOfInjectFields194.add( "fileInfoDecorator");
  setOfInjectFields194.add( "pathUtils");
  setOfInjectFields194.add( "encryptionManager");
        injectFields.put("com.belnonex.hidrive.api.bll.encrypting.EncryptedRenameGateway",setOfInjectFields194);


        // autoUploadRepository and cameraUploadUtils.
        Set<String> setOfInjectFields195 = new HashSet<>();
        setOfInjectFields195.add( "autoUploadRepository");
  setOfInjectFields195.add( "cameraUploadUtils");
        injectFields.put("com.belnonex.hidrive.activity.camera_upload_interstitial.CameraUploadInterstitialModel",setOfInjectFields195);


        // cachedRemoteFileMgr and apiClientWrapper.
        Set<String> setOfInjectFields196 = new HashSet<>();
        setOfInjectFields196.add( "cachedRemoteFileMgr");
  setOfInjectFields196.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.cameraupload.preparator.RemoteFileStructure",setOfInjectFields196);


        // The third of the identical event-tracker pairs.
        Set<String> setOfInjectFields197 = new HashSet<>();
        setOfInjectFields197.add( "preferenceEntityViewDisplayParamsProvider");
  setOfInjectFields197.add( "eventTracker");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.share.ShareEntityViewEventTracker",setOfInjectFields197);


        // Nine names, including the bare name dao.
        Set<String> setOfInjectFields198 = new HashSet<>();
        setOfInjectFields198.add( "dao");
  setOfInjectFields198.add( "filesLoadingModel");
  setOfInjectFields198.add( "fileCacheManager");
  setOfInjectFields198.add( "favoritesScheduler");
  setOfInjectFields198.add( "fileInfoDecorator");
  setOfInjectFields198.add( "networkAvailability");
  setOfInjectFields198.add( "thumbnailCacheCleaner");
  setOfInjectFields198.add( "cacheManager");
  setOfInjectFields198.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.manager.FavoritesController",setOfInjectFields198);


        // Three names. ADDED_INJECT_FIELDS gives FilesDownloaderActivity these three plus
        // cacheManager, under its own key.
        Set<String> setOfInjectFields199 = new HashSet<>();
        setOfInjectFields199.add( "navigationViewFactory");
  setOfInjectFields199.add( "messageBuilderFactory");
  setOfInjectFields199.add( "picassoCache");
        injectFields.put("com.belnonex.hidrive.activity.filebrowser.UploadLocalFilesActivity",setOfInjectFields199);


        // Same pair as PagedFavoriteFilesView.
        Set<String> setOfInjectFields200 = new HashSet<>();
        setOfInjectFields200.add( "uploadMessageManager");
  setOfInjectFields200.add( "filesLoadingModel");
        injectFields.put("com.belnonex.hidrive.activity.settings.SettingsView",setOfInjectFields200);


        // customFonts alone, for a class that is not a dialog; the one-name customFonts sets are
        // spread over various kinds of classes.
        Set<String> setOfInjectFields201 = new HashSet<>();
        setOfInjectFields201.add( "customFonts");
        injectFields.put("com.belnonex.hidrive.message.snack_bar.UploadSnackBarMessageBuilderFactory",setOfInjectFields201);


        // Five names, the SynchronizeEditedFileJob set without filesLoadingModel.
        Set<String> setOfInjectFields202 = new HashSet<>();
        setOfInjectFields202.add( "encryptedRemoteFilePathPredicate");
  setOfInjectFields202.add( "pathProvider");
  setOfInjectFields202.add( "cachedRemoteFileMgr");
  setOfInjectFields202.add( "cacheManager");
  setOfInjectFields202.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.background.jobs.RemotePathExtractor",setOfInjectFields202);


        Set<String> setOfInjectFields203 = new HashSet<>();
        setOfInjectFields203.add( "customFonts");
        injectFields.put("com.belnonex.hidrive.dialogs.wrappers.OverwriteFileDialogWrapper",setOfInjectFields203);


        Set<String> setOfInjectFields204 = new HashSet<>();
        setOfInjectFields204.add( "customFonts");
        injectFields.put("com.belnonex.hidrive.dialogs.wrappers.ChoosePasswordOperationDialogWrapper",setOfInjectFields204);


        Set<String> setOfInjectFields205 = new HashSet<>();
        setOfInjectFields205.add( "fileInfoDecorator");
        injectFields.put("com.belnonex.hidrive.entity_view.entity_gateway.file_filter.ShadowFilePredicate",setOfInjectFields205);


        // pathProvider alone.
        Set<String> setOfInjectFields206 = new HashSet<>();
        setOfInjectFields206.add( "pathProvider");
        injectFields.put("com.belnonex.hidrive.db.query.TeamfolderFilesQueryBuilder",setOfInjectFields206);


        // Five names. entityViewDisplayParamsProvider is a different name from the
        // preferenceEntityViewDisplayParamsProvider used by the event trackers.
        Set<String> setOfInjectFields207 = new HashSet<>();
        setOfInjectFields207.add( "entityViewDisplayParamsProvider");
  setOfInjectFields207.add( "pathProvider");
  setOfInjectFields207.add( "cachedRemoteFileMgr");
  setOfInjectFields207.add( "networkAvailability");
  setOfInjectFields207.add( "apiClientWrapper");
        injectFields.put("com.belnonex.hidrive.entity_view.entity_gateway.remote.RemoteFilesGatewayFactory",setOfInjectFields207);


        // The same two names as PrivateRefreshTokenGateway, in a new set that the next two
        // statements store under two class keys.
        Set<String> setOfInjectFields208 = new HashSet<>();
        setOfInjectFields208.add( "oAuthPreferenceManger");
  setOfInjectFields208.add( "hidriveApiClientWrapper");
        // Stores this set object under one key, and the statement after it stores the very same
        // object under a second key. Adding or removing a name through either key therefore
        // changes both entries.
        injectFields.put("com.belnonex.hidrive.api.bll.auth.HiDriveRefreshTokenGateway",setOfInjectFields208);
        // The combined refresh gateway that HiDriveRefreshTokenGataweyFactory builds declares the
        // same two fields.
        injectFields.put("com.belnonex.hidrive.api.bll.auth.HiDriveRefreshTokenGatawey",setOfInjectFields208);


        // Nine names. wifiInternetAvailability is a different string from wifiAvailability used
        // elsewhere.
        Set<String> setOfInjectFields209 = new HashSet<>();
        setOfInjectFields209.add( "logger");
  setOfInjectFields209.add( "tracker");
  setOfInjectFields209.add( "uploadHistoryRepositoryModel");
  setOfInjectFields209.add( "networkAvailability");
  setOfInjectFields209.add( "wifiInternetAvailability");
  setOfInjectFields209.add( "fileInfoDecorator");
  setOfInjectFields209.add( "cameraUploadMobileAutoResumeModel");
  setOfInjectFields209.add( "errorTracker");
  setOfInjectFields209.add( "deviceSleepFactory");
        injectFields.put("com.belnonex.hidrive.upload.ProgressDisplayViewService",setOfInjectFields209);


        // model alone.
        Set<String> setOfInjectFields210 = new HashSet<>();
        setOfInjectFields210.add( "model");
        injectFields.put("com.belnonex.hidrive.views.backup.available_backups.AvailableBackupsPresenter",setOfInjectFields210);


        // Fifteen names; the comparison with DefaultRemoteFilesView is given at that entry.
        Set<String> setOfInjectFields211 = new HashSet<>();
        setOfInjectFields211.add( "deleteFilesEventTracker");
  setOfInjectFields211.add( "encryptedRemoteFilePathPredicate");
  setOfInjectFields211.add( "pathProvider");
  setOfInjectFields211.add( "filesLoadingModel");
  setOfInjectFields211.add( "galleroFeatureAvailability");
  setOfInjectFields211.add( "remoteFileInfoRepository");
  setOfInjectFields211.add( "itemsAreLoadingPredicate");
  setOfInjectFields211.add( "encryptionManager");
  setOfInjectFields211.add( "uploadMessageManager");
  setOfInjectFields211.add( "localToRemoteFilePathTransformation");
  setOfInjectFields211.add( "chromecastModel");
  setOfInjectFields211.add( "fileInfoDecorator");
  setOfInjectFields211.add( "networkAvailability");
  setOfInjectFields211.add( "messageBuilderFactory");
  setOfInjectFields211.add( "galleroLicenseAvailability");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.remote.PagedRemoteFilesView",setOfInjectFields211);


        // Five names, identical to the plain grid item view set.
        Set<String> setOfInjectFields212 = new HashSet<>();
        setOfInjectFields212.add( "shouldShowEncryptionIconPredicate");
  setOfInjectFields212.add( "shareLinksManager");
  setOfInjectFields212.add( "filesLoadingModel");
  setOfInjectFields212.add( "thumbnailSize");
  setOfInjectFields212.add( "fileInfoDecorator");
        injectFields.put("com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveClipboardGridEntityItemView",setOfInjectFields212);


        Set<String> setOfInjectFields213 = new HashSet<>();
        // toolbarItemModel alone.
        setOfInjectFields213.add( "toolbarItemModel");
        injectFields.put("com.belnonex.hidrive.chromecast.toolbar.ChromeCastToolbarItemView",setOfInjectFields213);


        Set<String> setOfInjectFields214 = new HashSet<>();
        // uploadHistoryRepository alone. ADDED_INJECT_FIELDS gives HistoryItemAdapter the same
        // single name.
        setOfInjectFields214.add( "uploadHistoryRepository");
        injectFields.put("com.belnonex.hidrive.views.uploadstatus.adapter.JobItemAdapter",setOfInjectFields214);


        Set<String> setOfInjectFields215 = new HashSet<>();
        // Four names, identical to the encrypted remote-files view set.
        setOfInjectFields215.add( "encryptionInfoModel");
  setOfInjectFields215.add( "encryptedRemoteFilePathPredicate");
  setOfInjectFields215.add( "cachedRemoteFileMgr");
  setOfInjectFields215.add( "fileInfoDecorator");
        injectFields.put("com.belnonex.hidrive.views.entity_view.screen.remote_picker.EncryptedRemotePickerFilesView",setOfInjectFields215);


        Set<String> setOfInjectFields216 = new HashSet<>();
        // thumbnailSize and filesLoadingModel.
        setOfInjectFields216.add( "thumbnailSize");
  setOfInjectFields216.add( "filesLoadingModel");
        injectFields.put("com.belnonex.hidrive.views.uploadstatus.JobListItemView",setOfInjectFields216);


        Set<String> setOfInjectFields217 = new HashSet<>();
        // Five names. encryptionFeatureAvailability also appears in ADDED rows for
        // CameraUploadMoveModel and X64BitMigration.
        setOfInjectFields217.add( "pinProtectionSettingsEventTracker");
  setOfInjectFields217.add( "encryptionFeatureAvailability");
  setOfInjectFields217.add( "errorTracker");
  setOfInjectFields217.add( "eventTracker");
  setOfInjectFields217.add( "encryptionManager");
        injectFields.put("com.belnonex.hidrive.activity.settings.fragment.SettingsFragment",setOfInjectFields217);


        Set<String> setOfInjectFields218 = new HashSet<>();
        // Three names. The TeamFolder strategy factory shares two of them.
        setOfInjectFields218.add( "hidrivePathUtils");
  setOfInjectFields218.add( "fileInfoDecorator");
  setOfInjectFields218.add( "hidrivePathProvider");
        injectFields.put("com.belnonex.hidrive.views.contextbar.strategy.configuration.SearchCABConfigurationStrategyFactory",setOfInjectFields218);


        Set<String> setOfInjectFields219 = new HashSet<>();
        // Five names, using cachedRemoteFileManager rather than cachedRemoteFileMgr.
        setOfInjectFields219.add( "messageBuilderFactory");
  setOfInjectFields219.add( "remoteTargetOperationsParamsRepository");
  setOfInjectFields219.add( "cachedRemoteFileManager");
  setOfInjectFields219.add( "eventTracker");
  setOfInjectFields219.add( "encryptionManager");
        injectFields.put("com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsActivity",setOfInjectFields219);


        Set<String> setOfInjectFields220 = new HashSet<>();
        setOfInjectFields220.add( "eventTracker");
        injectFields.put("com.belnonex.hidrive.views.backup.tracking.BackupViewEventTracker",setOfInjectFields220);


        Set<String> setOfInjectFields221 = new HashSet<>();
        // hidrivePathProvider alone, the same as the other team-folder transformation entry.
        setOfInjectFields221.add( "hidrivePathProvider");
        injectFields.put("com.belnonex.hidrive.api.bll.file.transformation.team_folder.LocalToRemoteTeamFolderFilePathTransformation",setOfInjectFields221);

        

        // Runs after every put above. If it ran first, the put for LogOut would replace the merged
        // set and lose the four added names, and the empty put for LogOutWithCancelingAllJobs
        // would wipe out its two rows.
        addAll(injectFields, ADDED_INJECT_FIELDS);
    }

    /**
     * Leaves annotations untouched. No inner map is fetched or created under any key, so this
     * database reports no method-level injection points.
     */
    @Override
    public void fillAnnotationClassesAndMethods(HashMap<String, Map<String, Set<String>>> annotations) {

    }

    /**
     * Builds the constructor-injection map with the same two-level layout as the field map. Each
     * value holds constructor signature strings instead of field names. Every class here gets one
     * new set with exactly one signature, the rows of ADDED_INJECT_CONSTRUCTORS included, and
     * those rows are merged last by the same addAll helper.
     */
    @Override
    public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> annotations) {

        // Same get-or-create step as in the field method: an existing inner map is reused and
        // kept.
        Map<String, Set<String>> injectConstructors = annotations.get("com.google.inject.Inject");
        if (injectConstructors == null){
            // Created only when no map is found; the put below makes it part of the caller's
            // structure before any signature is added.
            injectConstructors = new HashMap<>();
            annotations.put("com.google.inject.Inject",injectConstructors);
        }

        // A set per class leaves room for more than one injectable constructor per class, but each
        // class in this method gets a single signature string.
        Set<String> setOfInjectConstructors0 = new HashSet<>();
        // A signature is <init> followed by each parameter type's binary name, separated by colons
        // and in declaration order. This one lists five types, so it describes a five-parameter
        // constructor of CacheManagerImpl.
        setOfInjectConstructors0.add("<init>:com.belnonex.hidrive.provider.HidrivePathProvider:com.belnonex.hidrive.provider.cache.CacheProviderFactory:com.belnonex.hidrive.core.optional.Supplier:com.belnonex.hidrive.manager.cache_index.FolderIndexRepository:com.belnonex.hidrive.repository.RemoteFileInfoRepository");
        injectConstructors.put("com.belnonex.hidrive.manager.CacheManagerImpl",setOfInjectConstructors0);


        Set<String> setOfInjectConstructors1 = new HashSet<>();
        // One Context parameter. ShareFilesViewFactory also has a field entry, apiClientWrapper,
        // so it is recorded for both constructor and field injection.
        setOfInjectConstructors1.add("<init>:android.content.Context");
        injectConstructors.put("com.belnonex.hidrive.views.entity_view.screen.share.ShareFilesViewFactory",setOfInjectConstructors1);


        Set<String> setOfInjectConstructors2 = new HashSet<>();
        // Context is the only parameter. Many factory and tracker classes in this method use it,
        // and it is also listed in fillBindableClasses.
        setOfInjectConstructors2.add("<init>:android.content.Context");
        injectConstructors.put("com.belnonex.hidrive.views.help_and_feedback.HelpAndFeedBackViewFactory",setOfInjectConstructors2);


        Set<String> setOfInjectConstructors3 = new HashSet<>();
        // Three parameters. DeleteClipboardOperationMessageFactory and
        // MoveClipboardOperationMessageFactory have exactly the same signature string, but each
        // sits in its own set under its own key.
        setOfInjectConstructors3.add("<init>:com.belnonex.hidrive.bll.clipboard.message_factory.resource_provider.StringResourceProvider:com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator:com.belnonex.hidrive.dal.FileInfoCollectionOperations");
        injectConstructors.put("com.belnonex.hidrive.bll.clipboard.message_factory.CopyClipboardOperationMessageFactory",setOfInjectConstructors3);


        Set<String> setOfInjectConstructors4 = new HashSet<>();
        // One Context parameter. The field entry for this class lists networkConnectionManager and
        // backupCalculator.
        setOfInjectConstructors4.add("<init>:android.content.Context");
        injectConstructors.put("com.belnonex.hidrive.backup.BackupServiceBinderImpl",setOfInjectConstructors4);


        Set<String> setOfInjectConstructors5 = new HashSet<>();
        // A bare <init> with no colon stands for the no-argument constructor; it is recorded like
        // any other annotated constructor.
        setOfInjectConstructors5.add("<init>");
        injectConstructors.put("com.belnonex.hidrive.rating_view.AndroidRateRatingView",setOfInjectConstructors5);


        Set<String> setOfInjectConstructors6 = new HashSet<>();
        // Nine parameter types, the largest signature in this method. Six of them are gateway
        // factory types.
        setOfInjectConstructors6.add("<init>:com.belnonex.hidrive.repository.ShareLinkEntityRepository:com.belnonex.hidrive.core.api.bll.share.create_directory.CreateShareGatewayFactory:com.belnonex.hidrive.core.api.bll.sharelink.create.CreateShareLinkGatewayFactory:com.belnonex.hidrive.core.api.bll.share.read.GetSharesGatewayFactory:com.belnonex.hidrive.core.api.bll.sharelink.read.GetShareLinksGatewayFactory:com.belnonex.hidrive.core.api.bll.share.read.GetShareGatewayFactory:com.belnonex.hidrive.core.api.bll.sharelink.read.GetShareLinkGatewayFactory:com.belnonex.hidrive.manager.entity_cache_cleaner.EntityCacheCleaner:com.belnonex.hidrive.core.logger.Logger");
        injectConstructors.put("com.belnonex.hidrive.manager.sharelink.ShareLinksManager",setOfInjectConstructors6);


        Set<String> setOfInjectConstructors7 = new HashSet<>();
        setOfInjectConstructors7.add("<init>:android.content.Context");
        injectConstructors.put("com.belnonex.hidrive.views.upload.UploadViewFactory",setOfInjectConstructors7);


        Set<String> setOfInjectConstructors8 = new HashSet<>();
        setOfInjectConstructors8.add("<init>:android.content.Context");
        injectConstructors.put("com.belnonex.hidrive.backup.exceptions.BackupExceptionMessageFactoryImpl",setOfInjectConstructors8);


        Set<String> setOfInjectConstructors9 = new HashSet<>();
        // Two parameters: a cache manager type and an encryption manager type.
        setOfInjectConstructors9.add("<init>:com.belnonex.hidrive.core.manager.interfaces.CacheManager:com.belnonex.hidrive.manager.EncryptionManager");
        injectConstructors.put("com.belnonex.hidrive.manager.FileCacheManagerImpl",setOfInjectConstructors9);


        Set<String> setOfInjectConstructors10 = new HashSet<>();
        // The same type appears twice because the constructor takes two parameters of that type.
        // The string counts parameters, not distinct types, so <init>:A:A describes a
        // two-parameter constructor.
        setOfInjectConstructors10.add("<init>:com.belnonex.hidrive.core.utils.availability.Availability:com.belnonex.hidrive.core.utils.availability.Availability");
        injectConstructors.put("com.belnonex.hidrive.cameraupload.util.CameraUploadUtils",setOfInjectConstructors10);


        Set<String> setOfInjectConstructors11 = new HashSet<>();
        // Three parameters. The first parameter's class also has its own field entry in
        // fillAnnotationClassesAndFieldsNames.
        setOfInjectConstructors11.add("<init>:com.belnonex.hidrive.upload.UploadEditedPdfFileModel:com.belnonex.hidrive.pdfviewer.pdftron.PdfTronConverter:com.belnonex.hidrive.core.logger.Logger");
        injectConstructors.put("com.belnonex.hidrive.pdfviewer.pdftron.PdfTronModel",setOfInjectConstructors11);


        Set<String> setOfInjectConstructors12 = new HashSet<>();
        // Two parameters. This class has no field entry, yet it still appears in
        // fillClassesContainingInjectionPointSet, because that set covers constructor entries too.
        setOfInjectConstructors12.add("<init>:com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager:com.belnonex.hidrive.tracking.webtrek.WebtrekEventTracker");
        injectConstructors.put("com.belnonex.hidrive.bll.FlavorSpecificLogout",setOfInjectConstructors12);


        Set<String> setOfInjectConstructors13 = new HashSet<>();
        // The second parameter type comes from a library package, not the app's own; type names
        // from any package use the same binary-name form.
        setOfInjectConstructors13.add("<init>:com.belnonex.hidrive.db.room.entity.upload_history.UploadHistoryDao:io.reactivex.Scheduler");
        injectConstructors.put("com.belnonex.hidrive.bll.uploadhistory.UploadHistoryRepository",setOfInjectConstructors13);


        Set<String> setOfInjectConstructors14 = new HashSet<>();
        // The first parameter is a nested type, written with $ as in any binary name. A dot in its
        // place would name a type that does not exist.
        setOfInjectConstructors14.add("<init>:com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer$Model:com.belnonex.hidrive.core.eventbus.EventBus");
        injectConstructors.put("com.belnonex.hidrive.player.PlayerQueuePresenter",setOfInjectConstructors14);


        Set<String> setOfInjectConstructors15 = new HashSet<>();
        // Three parameters, with Context first. Order matters: the same types in another order
        // would form a different string.
        setOfInjectConstructors15.add("<init>:android.content.Context:com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate:com.belnonex.hidrive.provider.HidrivePathProvider");
        injectConstructors.put("com.belnonex.hidrive.views.entity_view.screen.public_files.PublicFilesViewFactory",setOfInjectConstructors15);


        Set<String> setOfInjectConstructors16 = new HashSet<>();
        // One parameter. This class is also in the bindable list, so it appears there as well as
        // in this map.
        setOfInjectConstructors16.add("<init>:com.belnonex.hidrive.core.message.MessageBuilderFactory");
        injectConstructors.put("com.belnonex.hidrive.views.uploadstatus.UploadMessageManager",setOfInjectConstructors16);


        Set<String> setOfInjectConstructors17 = new HashSet<>();
        setOfInjectConstructors17.add("<init>:com.belnonex.hidrive.core.api.bll.sharelink.edit.EditShareLinkGatewayFactory:com.belnonex.hidrive.core.api.bll.share.edit.EditShareGatewayFactory");
        injectConstructors.put("com.belnonex.hidrive.bll.sharelink.editor.editors.NetworkShareLinkEditor",setOfInjectConstructors17);


        Set<String> setOfInjectConstructors18 = new HashSet<>();
        setOfInjectConstructors18.add("<init>:android.content.Context");
        injectConstructors.put("com.belnonex.hidrive.activity.settings.SettingsViewFactory",setOfInjectConstructors18);


        Set<String> setOfInjectConstructors19 = new HashSet<>();
        // Six parameters, with Context first. The fourth type also appears in the preceding
        // three-parameter model signature.
        setOfInjectConstructors19.add("<init>:android.content.Context:com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper:com.belnonex.hidrive.core.utils.availability.Availability:com.belnonex.hidrive.upload.UploadEditedPdfFileModel:com.belnonex.hidrive.bll.cached_file_provider.CachedFileProvider:com.belnonex.hidrive.bll.FileProcessing");
        injectConstructors.put("com.belnonex.hidrive.views.entity_view.screen.favorite.FavoriteFilesViewFactory",setOfInjectConstructors19);


        Set<String> setOfInjectConstructors20 = new HashSet<>();
        // EventTracker then Context. EditShareLinkViewEventTracker and
        // UploadEntityViewEventTracker use exactly this order, as do three ADDED settings
        // trackers.
        setOfInjectConstructors20.add("<init>:com.belnonex.hidrive.tracking.interfaces.EventTracker:android.content.Context");
        injectConstructors.put("com.belnonex.hidrive.views.entity_view.screen.search.SearchFileViewEventTracker",setOfInjectConstructors20);


        Set<String> setOfInjectConstructors21 = new HashSet<>();
        setOfInjectConstructors21.add("<init>:com.belnonex.hidrive.tracking.interfaces.EventTracker:android.content.Context");
        injectConstructors.put("com.belnonex.hidrive.views.share_edit.EditShareLinkViewEventTracker",setOfInjectConstructors21);


        Set<String> setOfInjectConstructors22 = new HashSet<>();
        // The single parameter type comes from another package. The bindable list names two
        // classes with this key's simple name, and as binary names they are distinct.
        setOfInjectConstructors22.add("<init>:com.syvera.automatic_backup.AutomaticBackupFactory");
        injectConstructors.put("com.belnonex.hidrive.views.backup.automatic_backup.AutomaticBackupSettingsProvider",setOfInjectConstructors22);


        Set<String> setOfInjectConstructors23 = new HashSet<>();
        // Context first and then the nested model type, the reverse order from the tracker
        // signatures' pattern of app type before Context.
        setOfInjectConstructors23.add("<init>:android.content.Context:com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer$Model");
        injectConstructors.put("com.belnonex.hidrive.views.player.presenter.MultiplePlayerErrorPresenterFactory",setOfInjectConstructors23);


        Set<String> setOfInjectConstructors24 = new HashSet<>();
        setOfInjectConstructors24.add("<init>:com.belnonex.hidrive.core.message.MessageBuilderFactory");
        injectConstructors.put("com.belnonex.hidrive.message.MessageBuilderWrapperImpl",setOfInjectConstructors24);


        Set<String> setOfInjectConstructors25 = new HashSet<>();
        setOfInjectConstructors25.add("<init>:com.belnonex.hidrive.tracking.interfaces.EventTracker:android.content.Context");
        injectConstructors.put("com.belnonex.hidrive.views.upload.UploadEntityViewEventTracker",setOfInjectConstructors25);


        Set<String> setOfInjectConstructors26 = new HashSet<>();
        // One parameter. This class also has a field entry, pathProvider, in the field map.
        setOfInjectConstructors26.add("<init>:com.belnonex.hidrive.provider.HidrivePathProvider");
        injectConstructors.put("com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate",setOfInjectConstructors26);


        Set<String> setOfInjectConstructors27 = new HashSet<>();
        // Six parameters. The class is also in the bindable list, and its interface name is listed
        // there as well.
        setOfInjectConstructors27.add("<init>:com.belnonex.hidrive.provider.HidrivePathProvider:com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager:com.belnonex.hidrive.core.manager.interfaces.CacheManager:com.belnonex.hidrive.provider.HidrivePathUtils:com.belnonex.hidrive.manager.EncryptionManager:com.belnonex.hidrive.manager.ResourceManager");
        injectConstructors.put("com.belnonex.hidrive.dal.decor.FileInfoDecorator",setOfInjectConstructors27);


        Set<String> setOfInjectConstructors28 = new HashSet<>();
        setOfInjectConstructors28.add("<init>:com.belnonex.hidrive.bll.clipboard.message_factory.resource_provider.StringResourceProvider:com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator:com.belnonex.hidrive.dal.FileInfoCollectionOperations");
        injectConstructors.put("com.belnonex.hidrive.bll.clipboard.message_factory.DeleteClipboardOperationMessageFactory",setOfInjectConstructors28);


        Set<String> setOfInjectConstructors29 = new HashSet<>();
        // Four parameters, the last two of the same type, so the string counts four parameters,
        // not three distinct types.
        setOfInjectConstructors29.add("<init>:com.belnonex.hidrive.core.login.interfaces.AccessTokenGatewayFactory:com.belnonex.hidrive.core.login.interfaces.PrivateTokenGatewayFactory:com.belnonex.hidrive.api.oauth.OAuthRefreshTokenRepository:com.belnonex.hidrive.api.oauth.OAuthRefreshTokenRepository");
        injectConstructors.put("com.belnonex.hidrive.api.bll.auth.LoginTokenResolverImpl",setOfInjectConstructors29);


        Set<String> setOfInjectConstructors30 = new HashSet<>();
        // Four parameters, with an optional-package Supplier third; CacheManagerImpl's signature
        // also contains that type.
        setOfInjectConstructors30.add("<init>:com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper:com.belnonex.hidrive.core.utils.availability.Availability:com.belnonex.hidrive.core.optional.Supplier:com.belnonex.hidrive.core.logger.Logger");
        injectConstructors.put("com.belnonex.hidrive.manager.permission.teamfolder_permission_loader.FolderPermissionLoaderImpl",setOfInjectConstructors30);


        Set<String> setOfInjectConstructors31 = new HashSet<>();
        // Context alone.
        setOfInjectConstructors31.add("<init>:android.content.Context");
        injectConstructors.put("com.belnonex.hidrive.bll.clipboard.message_factory.resource_provider.StringResourceProviderImpl",setOfInjectConstructors31);


        Set<String> setOfInjectConstructors32 = new HashSet<>();
        setOfInjectConstructors32.add("<init>:android.content.Context");
        injectConstructors.put("com.belnonex.hidrive.views.backup.BackupViewFactory",setOfInjectConstructors32);


        Set<String> setOfInjectConstructors33 = new HashSet<>();
        setOfInjectConstructors33.add("<init>:android.content.Context");
        injectConstructors.put("com.belnonex.hidrive.backup.general.BatteryLevelProviderImpl",setOfInjectConstructors33);


        Set<String> setOfInjectConstructors34 = new HashSet<>();
        setOfInjectConstructors34.add("<init>:android.content.Context");
        injectConstructors.put("com.belnonex.hidrive.pdfviewer.pdftron.PdfTronConverter",setOfInjectConstructors34);


        Set<String> setOfInjectConstructors35 = new HashSet<>();
        // One parameter, a permission manager type that is also in the bindable list.
        setOfInjectConstructors35.add("<init>:com.belnonex.hidrive.manager.permission.RemotePermissionManager");
        injectConstructors.put("com.belnonex.hidrive.manager.permission.TeamfolderAvailability",setOfInjectConstructors35);


        Set<String> setOfInjectConstructors36 = new HashSet<>();
        // One parameter, the API client wrapper type.
        setOfInjectConstructors36.add("<init>:com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper");
        injectConstructors.put("com.belnonex.hidrive.bll.files_loader.FullDirectoryFilesLoader",setOfInjectConstructors36);


        Set<String> setOfInjectConstructors37 = new HashSet<>();
        // The parameter type is an interface name; the concrete UploadHistoryRepository has its
        // own constructor entry above.
        setOfInjectConstructors37.add("<init>:com.belnonex.hidrive.bll.uploadhistory.IUploadHistoryRepository");
        injectConstructors.put("com.belnonex.hidrive.upload.UploadHistoryRepositoryModel",setOfInjectConstructors37);


        Set<String> setOfInjectConstructors38 = new HashSet<>();
        // Two parameters; both types also appear in the bindable list.
        setOfInjectConstructors38.add("<init>:com.belnonex.hidrive.auth.AuthorizationSettings:com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper");
        injectConstructors.put("com.belnonex.hidrive.login.PrivateAccessTokenGatewayFactory",setOfInjectConstructors38);


        Set<String> setOfInjectConstructors39 = new HashSet<>();
        setOfInjectConstructors39.add("<init>:com.belnonex.hidrive.core.utils.availability.Availability");
        injectConstructors.put("com.belnonex.hidrive.views.navigationpanel.NavigationPanelItemsFactoryImpl",setOfInjectConstructors39);


        Set<String> setOfInjectConstructors40 = new HashSet<>();
        // Four parameters: a cache manager type, thumbnail decoder and encoder types, and an
        // overlay manager type.
        setOfInjectConstructors40.add("<init>:com.belnonex.hidrive.core.manager.interfaces.CacheManager:com.belnonex.hidrive.core.utils.thumbnails.ThumbnailDecoder:com.belnonex.hidrive.core.utils.thumbnails.ThumbnailEncoder:com.belnonex.hidrive.manager.thumbnail.ThumbnailOverlayManager");
        injectConstructors.put("com.belnonex.hidrive.manager.ThumbnailCacheManagerImpl",setOfInjectConstructors40);


        Set<String> setOfInjectConstructors41 = new HashSet<>();
        // The third parameter is written as the raw type name. Binary names carry no type
        // arguments, so any generic parameters of that type cannot be seen here.
        setOfInjectConstructors41.add("<init>:android.content.Context:com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate:com.belnonex.hidrive.core.interfaces.actions.Transformation");
        injectConstructors.put("com.belnonex.hidrive.views.entity_view.screen.remote.RemoteFilesViewFactory",setOfInjectConstructors41);


        Set<String> setOfInjectConstructors42 = new HashSet<>();
        // One EventTracker parameter; this class is also in the bindable list.
        setOfInjectConstructors42.add("<init>:com.belnonex.hidrive.tracking.interfaces.EventTracker");
        injectConstructors.put("com.belnonex.hidrive.views.help_and_feedback.HelpAndFeedBackViewEventTracker",setOfInjectConstructors42);


        Set<String> setOfInjectConstructors43 = new HashSet<>();
        // Nine parameters, tied with ShareLinksManager for the longest signatures in this method.
        setOfInjectConstructors43.add("<init>:com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator:com.belnonex.hidrive.manager.EncryptionManager:com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper:com.belnonex.hidrive.core.manager.interfaces.IRemoteFileManager:com.belnonex.hidrive.repository.RemoteFileInfoRepository:com.belnonex.hidrive.provider.HidrivePathUtils:com.belnonex.hidrive.core.manager.interfaces.CacheManager:com.belnonex.hidrive.core.manager.interfaces.IFavoritesController:com.belnonex.hidrive.provider.HidrivePathProvider");
        injectConstructors.put("com.belnonex.hidrive.manager.EncryptedRemoteFileManager",setOfInjectConstructors43);


        Set<String> setOfInjectConstructors44 = new HashSet<>();
        setOfInjectConstructors44.add("<init>:com.belnonex.hidrive.bll.clipboard.message_factory.resource_provider.StringResourceProvider:com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator:com.belnonex.hidrive.dal.FileInfoCollectionOperations");
        injectConstructors.put("com.belnonex.hidrive.bll.clipboard.message_factory.MoveClipboardOperationMessageFactory",setOfInjectConstructors44);



        // Runs after the puts above. The ADDED constructor rows name only classes absent from the
        // inline entries, so each row creates a new one-signature set.
        addAll(injectConstructors, ADDED_INJECT_CONSTRUCTORS);
    }

    /**
     * Adds the binary name of every class that has a field or constructor entry in the two maps
     * above, then appends the static array. The set is the caller's, and existing members stay.
     */
    @Override
    public void fillClassesContainingInjectionPointSet(HashSet<String> classesSet){
        // Order here carries no meaning, and a name added twice is kept once, as the HashSet
        // handles duplicates.
        classesSet.add("com.belnonex.hidrive.cameraupload.error_handle.BaseErrorHandler");
        classesSet.add("com.belnonex.hidrive.views.share_edit.EditShareLinkDialogView");
        classesSet.add("com.belnonex.hidrive.activity.LoginActivity");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.command.MultipleBatchMoveCommand");
        // Present because of its constructor entry only; this class has no field entry.
        classesSet.add("com.belnonex.hidrive.bll.FlavorSpecificLogout");
        classesSet.add("com.belnonex.hidrive.actions.message.ShowOfflineMessageAction");
        classesSet.add("com.belnonex.hidrive.backup.HiDriveRemoteBackupAdapter");
        classesSet.add("com.belnonex.hidrive.password.SetPinCodeActivity");
        classesSet.add("com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDriveRemoteFilesViewPlaceholderFactory");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.command.MoveCommand");
        classesSet.add("com.belnonex.hidrive.utils.ZipFileNameGenerator");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.public_files.EncryptedPublicFilesView");
        classesSet.add("com.belnonex.hidrive.views.stylized.StylizedEditTextDialogView");
        // Another constructor-only class, with a one-parameter signature in the constructor map.
        classesSet.add("com.belnonex.hidrive.message.MessageBuilderWrapperImpl");
        // Constructor-only as well: its six-parameter signature is its only entry.
        classesSet.add("com.belnonex.hidrive.dal.decor.FileInfoDecorator");
        classesSet.add("com.belnonex.hidrive.cameraupload.error_handle.DefaultUploadFolderDeletedErrorHandler");
        classesSet.add("com.belnonex.hidrive.cameraupload.structure.UploadDirectoryCreator");
        classesSet.add("com.belnonex.hidrive.activity.qr_scanner.EncryptionPasswordDialogWrapper");
        classesSet.add("com.belnonex.hidrive.pdfviewer.pdftron.PdfTronActivity");
        classesSet.add("com.belnonex.hidrive.base.ForceLogoutSupportActivity");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.command.EncryptedFileInfoToKeysAndOverflowFileInfosTransformer");
        // Constructor-only; its single parameter is an availability type.
        classesSet.add("com.belnonex.hidrive.views.navigationpanel.NavigationPanelItemsFactoryImpl");
        classesSet.add("com.belnonex.hidrive.views.uploadstatus.TempDirectoryCleaner");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.search.SearchFileViewFactory");
        // The nested binary name must match the field-map key exactly, $ included.
        classesSet.add("com.belnonex.hidrive.background.jobs.SafeUploadJob$SafeUploadListener");
        classesSet.add("com.belnonex.hidrive.activity.settings.select_folder_dialog.SelectFolderDialog");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.public_files.PublicEntityViewEventTracker");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.command.MultipleDeleteCommand");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.command.MultipleCopyCommand");
        classesSet.add("com.belnonex.hidrive.views.player.view.AudioPlayerView");
        classesSet.add("com.belnonex.hidrive.cameraupload.base.CameraUploadActivationController");
        classesSet.add("com.belnonex.hidrive.views.backup.BackupView");
        classesSet.add("com.belnonex.hidrive.actions.message.ShowEmptySelectionMessageAction");
        classesSet.add("com.belnonex.hidrive.api.bll.pause_uploading.encryption.EncryptedPausingUploader");
        classesSet.add("com.belnonex.hidrive.api.bll.file.transformation.remote_file.RemoteToLocalFilePathTransformation");
        classesSet.add("com.belnonex.hidrive.backup.BackupServiceBinderImpl");
        classesSet.add("com.belnonex.hidrive.activity.settings.DeactivateUsageDataAndErrorReportsMigration");
        classesSet.add("com.belnonex.hidrive.mvp.pictureviewer.FilesPicturesViewerPresenter");
        classesSet.add("com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveClipboardListEntityItemView");
        classesSet.add("com.belnonex.hidrive.chromecast.preview.VideoPreviewSourceStrategy");
        classesSet.add("com.belnonex.hidrive.backup.backup_settings.BackupSettingsPresenter");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.remote.EncryptedRemoteFilesView");
        classesSet.add("com.belnonex.hidrive.backup.action_handler.RepeatRestoreActionHandler");
        classesSet.add("com.belnonex.hidrive.backup.action_handler.RepeatBackupActionHandler");
        classesSet.add("com.belnonex.hidrive.api.bll.pause_uploading.factory.PausingUploaderFactoryImpl");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.public_files.DefaultPublicFilesView");
        classesSet.add("com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGateway");
        classesSet.add("com.belnonex.hidrive.manager.download.DownloadFileManager");
        classesSet.add("com.belnonex.hidrive.backup.BackupAndRestoreService");
        classesSet.add("com.belnonex.hidrive.bll.HiDriveOpenFileOperationIntentFactory");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.command.DeleteCommand");
        classesSet.add("com.belnonex.hidrive.api.bll.file.transformation.public_file.LocalToTeamfolderFilePathTransformation");
        classesSet.add("com.belnonex.hidrive.activity.PlayerActivity");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.message_factory.resource_provider.StringResourceProviderImpl");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.chooser.ClipboardChooserModel");
        classesSet.add("com.belnonex.hidrive.activity.selectmode.controllers.TeamFolderConfigurationStrategyFactory");
        classesSet.add("com.belnonex.hidrive.login.PrivateAccessTokenGatewayFactory");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.share.ShareFilesView");
        classesSet.add("com.belnonex.hidrive.views.player.view.VideoPlayerView");
        classesSet.add("com.belnonex.hidrive.views.backup.settings.BackupSettingsFragment");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.command.CachedRenameCommand");
        classesSet.add("com.belnonex.hidrive.api.bll.search.ExcludeUsersFolderPredicate");
        classesSet.add("com.belnonex.hidrive.backup.HiDriveDeviceBackupAdapter");
        classesSet.add("com.belnonex.hidrive.views.player.view.FileTextDetailView");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.search.SearchFilesView");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.remote_picker.RemotePickerPublicFilesViewFactory");
        classesSet.add("com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity");
        classesSet.add("com.belnonex.hidrive.dialogs.wrappers.NewFolderDialogWrapper");
        classesSet.add("com.belnonex.hidrive.views.help_and_feedback.HelpAndFeedBackViewFactory");
        classesSet.add("com.belnonex.hidrive.activity.camera_upload_interstitial.CameraUploadInterstitialActivity");
        classesSet.add("com.belnonex.hidrive.upload.BackgroundJobFactory");
        classesSet.add("com.belnonex.hidrive.migration.camera_upload.CameraUploadMigrationCommand");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.favorite.PagedFavoriteFilesView");
        classesSet.add("com.belnonex.hidrive.views.backup.backup_details.BackupDetailsOtherFamilyFragment");
        classesSet.add("com.belnonex.hidrive.dialogs.wrappers.UnsupportedFileMessageDialogWrapper");
        // Listed for its no-argument constructor entry.
        classesSet.add("com.belnonex.hidrive.rating_view.AndroidRateRatingView");
        classesSet.add("com.belnonex.hidrive.pdfviewer.pdftron.PdfTronModel");
        classesSet.add("com.belnonex.hidrive.api.bll.auth.PrivateRefreshTokenGateway");
        classesSet.add("com.belnonex.hidrive.player.ChromecastNetworkUriFactory");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.remote_picker.PagedRemotePickerFileView");
        classesSet.add("com.belnonex.hidrive.bll.uploadhistory.UploadHistoryRepository");
        classesSet.add("com.belnonex.hidrive.views.player.fragment.VideoPlayerSourceFragment");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.favorite.FavoriteFilesViewFactory");
        classesSet.add("com.belnonex.hidrive.activity.settings.NotificationUserSpaceInfoLoaderListener");
        classesSet.add("com.belnonex.hidrive.background.jobs.SynchronizeEditedFileJob");
        classesSet.add("com.belnonex.hidrive.views.backup.backup_details.BackupDetailsFragment");
        classesSet.add("com.belnonex.hidrive.mvp.pictureviewer.SearchPictureViewerSourceProvider");
        classesSet.add("com.belnonex.hidrive.views.backup.automatic_backup.AutomaticBackupSettingsProvider");
        classesSet.add("com.belnonex.hidrive.activity.SearchActivityScreensNavigationViewWrapper");
        classesSet.add("com.belnonex.hidrive.views.backup.main_backup_screen.BackupFragment");
        classesSet.add("com.belnonex.hidrive.backup.general.BatteryLevelProviderImpl");
        classesSet.add("com.belnonex.hidrive.activity.RoboFragmentActivity");
        classesSet.add("com.belnonex.hidrive.activity.settings.fragment.CameraUploadSettingsFragment");
        classesSet.add("com.belnonex.hidrive.views.backup.main_backup_screen.MainBackupScreenPresenter");
        classesSet.add("com.belnonex.hidrive.manager.CacheManagerImpl");
        classesSet.add("com.belnonex.hidrive.chromecast.castdialog.HiDriveMediaRouteControllerDialog");
        classesSet.add("com.belnonex.hidrive.bll.transformer.ExternalApplicationUriParser");
        classesSet.add("com.belnonex.hidrive.player.player_mode.PlayerModeModel");
        classesSet.add("com.belnonex.hidrive.activity.settings.view_model.SettingsViewModel");
        classesSet.add("com.belnonex.hidrive.api.bll.encrypting.EncryptedGetFileGateway");
        classesSet.add("com.belnonex.hidrive.activity.filebrowser.clipboard_source.RemoteFilesSourceStrategy");
        classesSet.add("com.belnonex.hidrive.backup.action_handler.ApproveBackupActionHandler");
        classesSet.add("com.belnonex.hidrive.views.uploadstatus.UploadMessageManager");
        classesSet.add("com.belnonex.hidrive.bll.sharelink.editor.editors.NetworkShareLinkEditor");
        classesSet.add("com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDrivePublicFilesViewPlaceholderFactory");
        classesSet.add("com.belnonex.hidrive.activity.SearchActivity");
        classesSet.add("com.belnonex.hidrive.utils.DisplayMessageOnUIThreadAction");
        classesSet.add("com.belnonex.hidrive.activity.selectmode.controllers.ShareSelectModeCABController");
        classesSet.add("com.belnonex.hidrive.chromecast.ChromecastVideoModelImpl");
        classesSet.add("com.belnonex.hidrive.api.bll.encrypting.EncryptedDeleteGateway");
        classesSet.add("com.belnonex.hidrive.views.player.view.PlayerControlView");
        classesSet.add("com.belnonex.hidrive.dialogs.wrappers.NoFreeSpaceMessageDialogWrapper");
        classesSet.add("com.belnonex.hidrive.activity.selectmode.controllers.dangerous_operation.AutoUploadToolbarDangerousOperationHandler");
        classesSet.add("com.belnonex.hidrive.pdfviewer.pdftron.PdfTronConverter");
        classesSet.add("com.belnonex.hidrive.api.bll.file.transformation.team_folder.TeamFolderToLocalFilePathTransformation");
        classesSet.add("com.belnonex.hidrive.api.bll.file.transformation.remote_file.LocalToRemoteFilePathTransformation");
        classesSet.add("com.belnonex.hidrive.activity.StartActivity");
        classesSet.add("com.belnonex.hidrive.manager.ThumbnailCacheManagerImpl");
        classesSet.add("com.belnonex.hidrive.api.bll.encrypting.EncryptedCreateDirectoryGateway");
        classesSet.add("com.belnonex.hidrive.bll.FileInfoOpenController");
        classesSet.add("com.belnonex.hidrive.views.QuotaView");
        classesSet.add("com.belnonex.hidrive.activity.qr_scanner.QRScannerActivity");
        classesSet.add("com.belnonex.hidrive.views.player.view.PlayerSourcesView");
        classesSet.add("com.belnonex.hidrive.adapters.DeleteFilesAdapter");
        classesSet.add("com.belnonex.hidrive.views.upload.UploadViewFactory");
        classesSet.add("com.belnonex.hidrive.dialogs.DownloadActivity");
        classesSet.add("com.belnonex.hidrive.chromecast.preview.ImagePreviewSourceStrategy");
        classesSet.add("com.belnonex.hidrive.background.firebase_dispatcher.AutomaticUploadTaskService");
        classesSet.add("com.belnonex.hidrive.activity.settings.SettingsViewFactory");
        classesSet.add("com.belnonex.hidrive.utils.notifications.BackupNotificationObserver");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.remote.RemoteEntityViewEventTracker");
        classesSet.add("com.belnonex.hidrive.activity.pictureviewer.loadablepreview.FileLoadablePicturePreviewPresenter");
        classesSet.add("com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveListShareLinkEntityItemView");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.command.CopyCommand");
        classesSet.add("com.belnonex.hidrive.activity.clipboard.SingleFileSelectedTitleFactory");
        classesSet.add("com.belnonex.hidrive.views.navigationpanel.CustomNavigationPanelItemsFactory");
        classesSet.add("com.belnonex.hidrive.cameraupload.structure.UploadPathsProvider");
        classesSet.add("com.belnonex.hidrive.background.jobs.CameraUploadWithFoldersCreationJob");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.search.SearchScreenFilesViewFactory");
        classesSet.add("com.belnonex.hidrive.player.ChromecastPlayback");
        classesSet.add("com.belnonex.hidrive.api.bll.encrypting.EncryptedCopyMoveGateway");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.remote.RemoteFilesViewFactory");
        classesSet.add("com.belnonex.hidrive.backup.action_handler.RepeatAutomaticBackupActionHandler");
        classesSet.add("com.belnonex.hidrive.views.picturegallery.PictureMetaInfoProvider");
        classesSet.add("com.belnonex.hidrive.views.NavigationPanelBackupView");
        classesSet.add("com.belnonex.hidrive.upload.UploadEditedPdfFileModel");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.command.RenameCommand");
        classesSet.add("com.belnonex.hidrive.views.player.fragment.AudioPlayerSourceFragment");
        classesSet.add("com.belnonex.hidrive.activity.MainActivityScreensNavigationViewWrapper");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.share.ShareFilesViewFactory");
        classesSet.add("com.belnonex.hidrive.activity.MainActivity");
        classesSet.add("com.belnonex.hidrive.activity.filebrowser.done_button_strategy.TeamFolderDoneButtonAvailabilityStrategy");
        classesSet.add("com.belnonex.hidrive.base.HiDriveApp");
        classesSet.add("com.belnonex.hidrive.dialogs.wrappers.RenameDialogWrapper");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.command.MultipleMoveCommand");
        // Listed although its field entry is an empty set.
        classesSet.add("com.belnonex.hidrive.cameraupload.predicate.FolderContainsMediaFileOrPlainSubfolderPredicate");
        classesSet.add("com.belnonex.hidrive.activity.pictureviewer.PictureViewerSourceFactory");
        classesSet.add("com.belnonex.hidrive.backup.exceptions.BackupExceptionMessageFactoryImpl");
        classesSet.add("com.belnonex.hidrive.password.PasswordProtectionFragmentImpl");
        classesSet.add("com.belnonex.hidrive.views.upload.HiDriveUploadProgressDisplayView");
        classesSet.add("com.belnonex.hidrive.player.PlayerQueuePresenter");
        classesSet.add("com.belnonex.hidrive.views.uploadstatus.notification.ProgressDisplayNotification");
        classesSet.add("com.belnonex.hidrive.entity_view.entity_gateway.local.LocalFilesGatewayFactory");
        classesSet.add("com.belnonex.hidrive.activity.welcome.WelcomeActivity");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.command.MultipleBatchDeleteCommand");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.search.SearchFileViewEventTracker");
        classesSet.add("com.belnonex.hidrive.background.FileObserverService");
        classesSet.add("com.belnonex.hidrive.activity.pictureviewer.image_loader.FilesImageLoader");
        classesSet.add("com.belnonex.hidrive.views.player.presenter.MultiplePlayerErrorPresenterFactory");
        classesSet.add("com.belnonex.hidrive.chromecast.toolbar.ChromecastToolbarItemModelImpl");
        // Listed here, and again in ADDED_CLASSES_CONTAINING_INJECTION_POINTS; the second add
        // leaves the set unchanged.
        classesSet.add("com.belnonex.hidrive.bll.LogOutWithCancelingAllJobs");
        classesSet.add("com.belnonex.hidrive.activity.pin_code.repository.SettingsPinCodeRepository");
        classesSet.add("com.belnonex.hidrive.api.bll.auth.LoginTokenResolverImpl");
        classesSet.add("com.belnonex.hidrive.views.backup.BackupViewFactory");
        classesSet.add("com.belnonex.hidrive.cameraupload.structure.CameraUploadFoldersStructureMover");
        classesSet.add("com.belnonex.hidrive.views.picturegallery.FilesExifInfoProvider");
        classesSet.add("com.belnonex.hidrive.player.InternetCheckPlayback");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.public_files.PagedPublicFilesView");
        classesSet.add("com.belnonex.hidrive.cameraupload.util.InternetAvailableActionExecutor");
        classesSet.add("com.belnonex.hidrive.views.uploadstatus.HistoryItemView");
        classesSet.add("com.belnonex.hidrive.activity.selectmode.controllers.BaseCABController");
        classesSet.add("com.belnonex.hidrive.backup.action_handler.BackupActionHandlerWithInternetCheck");
        classesSet.add("com.belnonex.hidrive.views.backup.backup_details.BackupDetailsPresenter");
        classesSet.add("com.belnonex.hidrive.actions.message.ShowOpenSettingsForPermissionMessageAction");
        classesSet.add("com.belnonex.hidrive.views.help_and_feedback.HelpAndFeedBackViewEventTracker");
        classesSet.add("com.belnonex.hidrive.manager.EncryptedRemoteFileManager");
        classesSet.add("com.belnonex.hidrive.dialogs.wrappers.ShareLinkPasswordDialogWrapper");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.message_factory.MoveClipboardOperationMessageFactory");
        classesSet.add("com.belnonex.hidrive.views.navigationpanel.UploadNavigationPanelItemView");
        classesSet.add("com.belnonex.hidrive.manager.RemoteFileManager");
        classesSet.add("com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveGridEntityItemView");
        // Also appears in the static array appended below; the HashSet keeps one copy.
        classesSet.add("com.belnonex.hidrive.bll.LogOut");
        classesSet.add("com.belnonex.hidrive.background.jobs.DownloadJob");
        classesSet.add("com.belnonex.hidrive.backup.action_handler.ApproveAutomaticBackupActionHandler");
        classesSet.add("com.belnonex.hidrive.manager.sharelink.ShareLinksManager");
        classesSet.add("com.belnonex.hidrive.manager.FileCacheManagerImpl");
        classesSet.add("com.belnonex.hidrive.cameraupload.util.CameraUploadUtils");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.favorite.FavoritesViewEventTracker");
        classesSet.add("com.belnonex.hidrive.backup.action_handler.CancelBackupActionHandler");
        classesSet.add("com.belnonex.hidrive.activity.HidriveReceiverActivity");
        classesSet.add("com.belnonex.hidrive.activity.clipboard.RemoteChooserActivity");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.public_files.PublicFilesViewFactory");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.remote_picker.RemotePickerFilesViewFactory");
        classesSet.add("com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveListEntityItemView");
        classesSet.add("com.belnonex.hidrive.views.account.AccountView");
        classesSet.add("com.belnonex.hidrive.predicate.file_info.RemoteFilePredicate");
        classesSet.add("com.belnonex.hidrive.views.share_edit.EditShareLinkViewEventTracker");
        classesSet.add("com.belnonex.hidrive.views.encryption.EncryptionInfoView");
        classesSet.add("com.belnonex.hidrive.dialogs.wrappers.LogOutMessageDialogWrapper");
        classesSet.add("com.belnonex.hidrive.bll.Upload");
        classesSet.add("com.belnonex.hidrive.backup.action_handler.ApproveRestoreActionHandler");
        classesSet.add("com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate");
        classesSet.add("com.belnonex.hidrive.entity_view.entity_gateway.share.ShareFilesGatewayFactory");
        classesSet.add("com.belnonex.hidrive.views.exif_info.ExifInfoView");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.remote_picker.DefaultRemotePickerFileView");
        classesSet.add("com.belnonex.hidrive.activity.pictureviewer.PicturesViewerActivity");
        classesSet.add("com.belnonex.hidrive.background.jobs.UploadJob");
        classesSet.add("com.belnonex.hidrive.player.HidrivePlayerExceptionToMessageTransformation");
        classesSet.add("com.belnonex.hidrive.cameraupload.base.MobileLocalImagesUploader");
        classesSet.add("com.belnonex.hidrive.views.navigationpanel.NavigationPanelView");
        classesSet.add("com.belnonex.hidrive.views.help_and_feedback.HelpAndFeedBackView");
        classesSet.add("com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGatewayFactoryImpl");
        classesSet.add("com.belnonex.hidrive.views.upload.UploadView");
        classesSet.add("com.belnonex.hidrive.views.fab.FabView");
        classesSet.add("com.belnonex.hidrive.views.share.file.ShareFileBottomSheetWrapper");
        classesSet.add("com.belnonex.hidrive.upload.ProgressDisplayViewControllerErrorListener");
        classesSet.add("com.belnonex.hidrive.mvp.pictureviewer.PicturePreviewerPresenter");
        classesSet.add("com.belnonex.hidrive.views.backup.available_backups.AvailableBackupsFragment");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.remote.DefaultRemoteFilesView");
        classesSet.add("com.belnonex.hidrive.api.bll.encrypting.EncryptedRenameGateway");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.message_factory.CopyClipboardOperationMessageFactory");
        classesSet.add("com.belnonex.hidrive.activity.camera_upload_interstitial.CameraUploadInterstitialModel");
        classesSet.add("com.belnonex.hidrive.cameraupload.preparator.RemoteFileStructure");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.share.ShareEntityViewEventTracker");
        classesSet.add("com.belnonex.hidrive.manager.FavoritesController");
        classesSet.add("com.belnonex.hidrive.activity.filebrowser.UploadLocalFilesActivity");
        classesSet.add("com.belnonex.hidrive.activity.settings.SettingsView");
        classesSet.add("com.belnonex.hidrive.message.snack_bar.UploadSnackBarMessageBuilderFactory");
        classesSet.add("com.belnonex.hidrive.background.jobs.RemotePathExtractor");
        classesSet.add("com.belnonex.hidrive.dialogs.wrappers.OverwriteFileDialogWrapper");
        classesSet.add("com.belnonex.hidrive.dialogs.wrappers.ChoosePasswordOperationDialogWrapper");
        classesSet.add("com.belnonex.hidrive.entity_view.entity_gateway.file_filter.ShadowFilePredicate");
        classesSet.add("com.belnonex.hidrive.db.query.TeamfolderFilesQueryBuilder");
        classesSet.add("com.belnonex.hidrive.entity_view.entity_gateway.remote.RemoteFilesGatewayFactory");
        classesSet.add("com.belnonex.hidrive.views.upload.UploadEntityViewEventTracker");
        classesSet.add("com.belnonex.hidrive.bll.clipboard.message_factory.DeleteClipboardOperationMessageFactory");
        classesSet.add("com.belnonex.hidrive.manager.permission.teamfolder_permission_loader.FolderPermissionLoaderImpl");
        // Both refresh-token gateway keys are listed, matching the two keys that share one
        // field-name set in the field method.
        classesSet.add("com.belnonex.hidrive.api.bll.auth.HiDriveRefreshTokenGateway");
        classesSet.add("com.belnonex.hidrive.api.bll.auth.HiDriveRefreshTokenGatawey");
        classesSet.add("com.belnonex.hidrive.upload.ProgressDisplayViewService");
        classesSet.add("com.belnonex.hidrive.views.backup.available_backups.AvailableBackupsPresenter");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.remote.PagedRemoteFilesView");
        classesSet.add("com.belnonex.hidrive.manager.permission.TeamfolderAvailability");
        classesSet.add("com.belnonex.hidrive.bll.files_loader.FullDirectoryFilesLoader");
        classesSet.add("com.belnonex.hidrive.upload.UploadHistoryRepositoryModel");
        classesSet.add("com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveClipboardGridEntityItemView");
        classesSet.add("com.belnonex.hidrive.chromecast.toolbar.ChromeCastToolbarItemView");
        classesSet.add("com.belnonex.hidrive.views.uploadstatus.adapter.JobItemAdapter");
        classesSet.add("com.belnonex.hidrive.views.entity_view.screen.remote_picker.EncryptedRemotePickerFilesView");
        classesSet.add("com.belnonex.hidrive.views.uploadstatus.JobListItemView");
        classesSet.add("com.belnonex.hidrive.activity.settings.fragment.SettingsFragment");
        classesSet.add("com.belnonex.hidrive.views.contextbar.strategy.configuration.SearchCABConfigurationStrategyFactory");
        classesSet.add("com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsActivity");
        classesSet.add("com.belnonex.hidrive.views.backup.tracking.BackupViewEventTracker");
        classesSet.add("com.belnonex.hidrive.api.bll.file.transformation.team_folder.LocalToRemoteTeamFolderFilePathTransformation");


        // Collections.addAll adds each array element in turn. Names already present, such as
        // LogOut and LogOutWithCancelingAllJobs, leave the set unchanged.
        Collections.addAll(classesSet, ADDED_CLASSES_CONTAINING_INJECTION_POINTS);
    }

    /**
     * Adds type binary names to the caller's bindable set. These include the parameter types used
     * in constructor signatures above, such as Context and the reactive Scheduler, along with
     * interfaces and several classes that also have their own constructor entries. The last two
     * names depend on FragmentUtil flags.
     */
    @Override
    public void fillBindableClasses(HashSet<String> bindableClassesSet){
        // The raw type name again, as in the constructor signature that takes it.
        bindableClassesSet.add("com.belnonex.hidrive.core.interfaces.actions.Transformation");
        bindableClassesSet.add("com.belnonex.hidrive.tracking.video_player.VideoPlayerEventTrackerFactory");
        bindableClassesSet.add("com.belnonex.hidrive.views.entity_view.predicate.ShouldShowEncryptionIconPredicate");
        bindableClassesSet.add("com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager");
        bindableClassesSet.add("com.belnonex.hidrive.core.manager.interfaces.IRemoteFileManager");
        // Names from packages outside the app's own tree are listed in the same binary-name form
        // as the app's types.
        bindableClassesSet.add("com.syvera.backup_details.BackupDetailsModel");
        bindableClassesSet.add("com.belnonex.hidrive.core.manager.interfaces.FileCacheManager");
        bindableClassesSet.add("com.belnonex.hidrive.core.login.interfaces.PrivateTokenGatewayFactory");
        bindableClassesSet.add("com.belnonex.hidrive.activity.pending_intents.factory.PendingIntentFactory");
        bindableClassesSet.add("com.belnonex.hidrive.chromecast.toolbar.ChromecastToolbarItemModel");
        bindableClassesSet.add("com.belnonex.hidrive.core.api.bll.sharelink.read.GetShareLinksGatewayFactory");
        bindableClassesSet.add("com.belnonex.hidrive.core.manager.interfaces.CacheManager");
        bindableClassesSet.add("com.belnonex.hidrive.core.interfaces.predicate.Predicate");
        bindableClassesSet.add("com.belnonex.hidrive.core.exception.TryCatchExceptionHandler");
        bindableClassesSet.add("com.belnonex.hidrive.core.login.interfaces.LoginActivityFactory");
        bindableClassesSet.add("com.belnonex.hidrive.provider.cache.CacheProviderFactory");
        bindableClassesSet.add("com.belnonex.hidrive.tracking.picture_previewer_presenter.PictureViewerEventTrackerFactory");
        bindableClassesSet.add("com.belnonex.hidrive.bll.clipboard.message_factory.resource_provider.StringResourceProvider");
        bindableClassesSet.add("com.belnonex.hidrive.core.ui.stylized.ICustomFonts");
        bindableClassesSet.add("com.belnonex.hidrive.manager.thumbnail.ThumbnailOverlayManager");
        bindableClassesSet.add("com.belnonex.hidrive.migration.x64.X64BitMigration");
        bindableClassesSet.add("com.belnonex.hidrive.background.firebase_dispatcher.AutomaticUploadTaskServiceManager");
        bindableClassesSet.add("com.belnonex.hidrive.bll.password_protection.PasswordProtectionController");
        bindableClassesSet.add("com.belnonex.hidrive.chromecast.ChromecastVideoModel");
        // A nested Model type, written with $.
        bindableClassesSet.add("com.belnonex.hidrive.views.backup.launch_dialog.BackupDialog$Model");
        bindableClassesSet.add("com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper");
        bindableClassesSet.add("com.belnonex.hidrive.migration.file_to_database_migration.FileToDatabaseMigration");
        bindableClassesSet.add("com.belnonex.hidrive.manager.temp_directory_cleaner.TempDirectoryCleaner");
        bindableClassesSet.add("com.belnonex.hidrive.utils.EncryptionUtils");
        bindableClassesSet.add("com.belnonex.hidrive.api.bll.pause_uploading.factory.PausingUploaderFactory");
        // The concrete decorator class is listed, and its interface name appears separately
        // further down; each string is its own member.
        bindableClassesSet.add("com.belnonex.hidrive.dal.decor.FileInfoDecorator");
        bindableClassesSet.add("com.belnonex.hidrive.core.manager.interfaces.SynchronizedLocalMedia");
        bindableClassesSet.add("com.belnonex.hidrive.views.entity_view.screen.remote.ItemsAreLoadingPredicate");
        bindableClassesSet.add("com.belnonex.hidrive.bll.uploadhistory.IUploadHistoryRepository");
        bindableClassesSet.add("com.belnonex.hidrive.gallero.GalleroOcrComponent");
        bindableClassesSet.add("com.belnonex.hidrive.tracking.webtrek.WebtrekEventTracker");
        bindableClassesSet.add("com.belnonex.hidrive.rating_view.RatingView");
        bindableClassesSet.add("com.belnonex.hidrive.gallero.license_loader.initializer.GalleroInitializer");
        bindableClassesSet.add("com.belnonex.hidrive.core.oauth.settings.SecureEncryptor");
        bindableClassesSet.add("com.belnonex.hidrive.auth.RegistrationSettings");
        bindableClassesSet.add("com.belnonex.hidrive.core.bll.UploadProviderFactory");
        bindableClassesSet.add("com.belnonex.hidrive.core.receiver.NetworkStateChangeObserver");
        bindableClassesSet.add("com.syvera.general.backup_sdk_model.BackupSdkModel");
        bindableClassesSet.add("com.belnonex.hidrive.core.utils.availability.RxAvailability");
        bindableClassesSet.add("com.belnonex.hidrive.provider.HidrivePathUtils");
        bindableClassesSet.add("com.belnonex.hidrive.bll.cached_file_provider.CachedFileProvider");
        bindableClassesSet.add("com.belnonex.hidrive.core.views.navigationpanel.interfaces.NavigationPanelItemsFactory");
        bindableClassesSet.add("com.belnonex.hidrive.tracking.settings.PinProtectionSettingsEventTracker");
        bindableClassesSet.add("com.belnonex.hidrive.upload.UploadEditedPdfFileModel");
        // Same nested type that appears in two constructor signatures.
        bindableClassesSet.add("com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer$Model");
        bindableClassesSet.add("com.belnonex.hidrive.cameraupload.history.CameraUploadHistoryRepository");
        bindableClassesSet.add("com.dorrero.develop.scanbotlibrary.GalleroSDKProvider");
        bindableClassesSet.add("com.belnonex.hidrive.bll.IFlavorSpecificLogout");
        bindableClassesSet.add("com.belnonex.hidrive.migration.model.MigrationModel");
        bindableClassesSet.add("com.belnonex.hidrive.manager.entity_cache_cleaner.EntityCacheCleaner");
        bindableClassesSet.add("com.belnonex.hidrive.backup.main.screen.MainBackupScreenModel");
        bindableClassesSet.add("com.belnonex.hidrive.tracking.error_tracker.ErrorTracker");
        // Listed here and also present in the constructor map with a two-parameter signature.
        bindableClassesSet.add("com.belnonex.hidrive.player.PlayerQueuePresenter");
        bindableClassesSet.add("com.syvera.available_backups.AvailableBackupsModel");
        bindableClassesSet.add("com.belnonex.hidrive.tracking.interfaces.EventTracker");
        bindableClassesSet.add("com.belnonex.hidrive.core.logger.Logger");
        bindableClassesSet.add("com.belnonex.hidrive.manager.EncryptionManager");
        bindableClassesSet.add("com.belnonex.hidrive.views.entity_view.screen.search.SearchFileViewEventTracker");
        bindableClassesSet.add("com.belnonex.hidrive.bll.sharelink.editor.interfaces.ShareLinkEditor");
        // One of two AutomaticBackupSettingsProvider names in this set. They differ by package,
        // and the other one's constructor takes a factory from this name's package.
        bindableClassesSet.add("com.syvera.automatic_backup.AutomaticBackupSettingsProvider");
        bindableClassesSet.add("com.belnonex.hidrive.cameraupload.autoresume.CameraUploadMobileAutoResumeModel");
        bindableClassesSet.add("com.belnonex.hidrive.backup.BackupServiceBinder");
        bindableClassesSet.add("com.belnonex.hidrive.views.encryption.EncryptionInfo$Model");
        bindableClassesSet.add("com.belnonex.hidrive.views.player.presenter.MultiplePlayerErrorPresenterFactory");
        bindableClassesSet.add("com.belnonex.hidrive.notification.NotificationManager");
        bindableClassesSet.add("com.syvera.automatic_backup.tasks_service.AutomaticBackupParamsRepository");
        bindableClassesSet.add("com.belnonex.hidrive.bll.clipboard.message_factory.ClipboardOperationMessageFactory");
        bindableClassesSet.add("com.belnonex.hidrive.background.jobs.download_directory.TargetDownloadDirectoryCreator");
        bindableClassesSet.add("com.belnonex.hidrive.core.login.interfaces.AccessTokenGatewayFactory");
        bindableClassesSet.add("com.belnonex.hidrive.provider.HidrivePathProvider");
        bindableClassesSet.add("com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory");
        bindableClassesSet.add("com.syvera.automatic_backup.tasks_service.AutomaticBackupScheduler");
        bindableClassesSet.add("com.belnonex.hidrive.core.optional.Supplier");
        bindableClassesSet.add("com.belnonex.hidrive.core.dal.userinfo.IUserSpaceInfoLoader");
        bindableClassesSet.add("com.syvera.general.validators.backup_validator.BackupCreationValidator");
        bindableClassesSet.add("com.belnonex.hidrive.background.FileObserverServiceManager");
        bindableClassesSet.add("com.belnonex.hidrive.bll.clipboard.CurrentlyProcessingClipboardFilesRepositry");
        bindableClassesSet.add("com.belnonex.hidrive.core.oauth.OAuthPreferenceManager");
        bindableClassesSet.add("com.belnonex.hidrive.tracking.audio_player.AudioPlayerEventTrackerFactory");
        bindableClassesSet.add("com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSizeCalculator");
        bindableClassesSet.add("com.belnonex.hidrive.core.picasso.PicassoCache");
        bindableClassesSet.add("com.belnonex.hidrive.auto_upload.AutoUploadRepository");
        bindableClassesSet.add("com.belnonex.hidrive.core.manager.interfaces.IFavoritesController");
        bindableClassesSet.add("com.belnonex.hidrive.cameraupload.base.CameraUploadValidator");
        bindableClassesSet.add("com.belnonex.hidrive.core.api.bll.share.read.GetShareGatewayFactory");
        bindableClassesSet.add("com.belnonex.hidrive.api.dal.ExifInfoMetaDataPathRetriever");
        bindableClassesSet.add("com.belnonex.hidrive.manager.ResourceManager");
        bindableClassesSet.add("com.belnonex.hidrive.views.help_and_feedback.HelpAndFeedBackViewEventTracker");
        bindableClassesSet.add("com.belnonex.hidrive.manager.EncryptedRemoteFileManager");
        bindableClassesSet.add("com.belnonex.hidrive.upload.lock_manager.LockManager");
        bindableClassesSet.add("com.belnonex.hidrive.repository.ShareLinkEntityRepository");
        bindableClassesSet.add("com.belnonex.hidrive.manager.cache_index.FolderIndexRepository");
        bindableClassesSet.add("com.belnonex.hidrive.tracking.settings.SettingsEventTracker");
        bindableClassesSet.add("com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory");
        bindableClassesSet.add("com.belnonex.hidrive.chromecast.ChromecastModel");
        bindableClassesSet.add("com.belnonex.hidrive.gallero.GalleroRepositoryComponent");
        bindableClassesSet.add("com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize");
        bindableClassesSet.add("com.belnonex.hidrive.api.error_localizer.LocalizedErrorMessageFactory");
        bindableClassesSet.add("com.belnonex.hidrive.cameraupload.util.CameraUploadUtils");
        bindableClassesSet.add("com.belnonex.hidrive.core.app.ContextWrapper");
        // A RoboGuice library type, listed like the app's own types.
        bindableClassesSet.add("roboguice.inject.ContentViewListener");
        bindableClassesSet.add("com.belnonex.hidrive.entity_view.entity_view_display_params_provider.PreferenceEntityViewDisplayParamsProvider");
        bindableClassesSet.add("com.belnonex.hidrive.core.utils.interfaces.IScreenConfiguration");
        bindableClassesSet.add("com.belnonex.hidrive.repository.Repository");
        bindableClassesSet.add("com.syvera.general.AutoResumeLastActionModel");
        bindableClassesSet.add("com.belnonex.hidrive.core.utils.availability.Availability");
        bindableClassesSet.add("com.belnonex.hidrive.backup.exceptions.BackupExceptionMessageFactory");
        bindableClassesSet.add("com.belnonex.hidrive.core.manager.interfaces.sharelink.IShareLinksManager");
        bindableClassesSet.add("com.belnonex.hidrive.views.share_edit.EditShareLinkViewEventTracker");
        bindableClassesSet.add("com.syvera.automatic_backup.AutomaticBackupFactory");
        bindableClassesSet.add("com.belnonex.hidrive.views.backup.automatic_backup.AutomaticBackupSettingsProvider");
        bindableClassesSet.add("com.belnonex.hidrive.core.api.bll.features.FeaturesGatewayFactory");
        bindableClassesSet.add("com.belnonex.hidrive.db.room.entity.favorite.FavoritesDao");
        bindableClassesSet.add("com.belnonex.hidrive.activity.qr_scanner.QrScannerModel");
        bindableClassesSet.add("com.belnonex.hidrive.core.api.bll.share.create_directory.CreateShareGatewayFactory");
        bindableClassesSet.add("com.belnonex.hidrive.core.message.MessageBuilderFactory");
        bindableClassesSet.add("com.belnonex.hidrive.bll.FileProcessing");
        bindableClassesSet.add("com.belnonex.hidrive.message.MessageBuilderWrapper");
        bindableClassesSet.add("com.belnonex.hidrive.backup.BackupSdkModelInitializer");
        bindableClassesSet.add("com.belnonex.hidrive.core.utils.RxConnectionInfo");
        bindableClassesSet.add("com.belnonex.hidrive.db.room.cache.UserRootFolderDatabaseManager");
        bindableClassesSet.add("com.belnonex.hidrive.tracking.session.SessionEventTracker");
        bindableClassesSet.add("com.belnonex.hidrive.backup.action_handler.model.RepeatBackupModel");
        bindableClassesSet.add("com.belnonex.hidrive.pdfviewer.PdfViewerInitializer");
        bindableClassesSet.add("com.belnonex.hidrive.activity.welcome.WelcomeScreenSlidesProvider");
        bindableClassesSet.add("com.belnonex.hidrive.pdfviewer.PdfViewer");
        bindableClassesSet.add("com.belnonex.hidrive.tracking.settings.CameraUploadSettingsEventTracker");
        bindableClassesSet.add("com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr");
        bindableClassesSet.add("com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory");
        bindableClassesSet.add("com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel");
        bindableClassesSet.add("com.belnonex.hidrive.gallero.license_loader.GalleroLicenseLoader");
        bindableClassesSet.add("com.belnonex.hidrive.gallero.GalleroImageSaveComponent");
        bindableClassesSet.add("com.belnonex.hidrive.core.api.bll.sharelink.edit.EditShareLinkGatewayFactory");
        bindableClassesSet.add("com.belnonex.hidrive.core.eventbus.EventBus");
        bindableClassesSet.add("com.belnonex.hidrive.core.device_sleep.DeviceSleepFactory");
        bindableClassesSet.add("com.belnonex.hidrive.core.api.bll.sharelink.create.CreateShareLinkGatewayFactory");
        // The most frequent constructor parameter type in this file.
        bindableClassesSet.add("android.content.Context");
        bindableClassesSet.add("com.belnonex.hidrive.db.room.entity.upload_history.UploadHistoryDao");
        bindableClassesSet.add("com.belnonex.hidrive.pdfviewer.pdftron.PdfTronScreen$Model");
        bindableClassesSet.add("com.belnonex.hidrive.bll.EntityProviderFactory");
        bindableClassesSet.add("com.belnonex.hidrive.api.oauth.OAuthRefreshTokenRepository");
        bindableClassesSet.add("com.belnonex.hidrive.core.manager.interfaces.IFeaturesLoader");
        bindableClassesSet.add("com.belnonex.hidrive.core.device_info.DeviceNameProvider");
        bindableClassesSet.add("com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager");
        bindableClassesSet.add("com.belnonex.hidrive.views.picturegallery.ExifInfoTitleFactory");
        bindableClassesSet.add("com.belnonex.hidrive.migration.file_to_database_migration.Migration");
        bindableClassesSet.add("com.belnonex.hidrive.tracking.pin_code.unlock.UnlockPinCodeEventTracker");
        bindableClassesSet.add("com.syvera.utils.BackupCalculator");
        bindableClassesSet.add("com.syvera.general.NetworkConnectionManager");
        bindableClassesSet.add("com.belnonex.hidrive.core.utils.thumbnails.ThumbnailEncoder");
        bindableClassesSet.add("com.belnonex.hidrive.core.dexter.PermissionQuery");
        bindableClassesSet.add("com.belnonex.hidrive.dependency_injection.BackupAndRestoreComponent");
        bindableClassesSet.add("com.belnonex.hidrive.views.breadcrumbs.BreadcrumbsViewStyleProvider");
        bindableClassesSet.add("com.belnonex.hidrive.activity.pictureviewer.search.SearchRepository");
        // The reactive Scheduler that the upload history repository constructor and an ADDED
        // constructor row take.
        bindableClassesSet.add("io.reactivex.Scheduler");
        bindableClassesSet.add("com.belnonex.hidrive.views.uploadstatus.UploadMessageManager");
        bindableClassesSet.add("com.belnonex.hidrive.activity.info_screen_intent_provider.InfoScreenIntentProvider");
        bindableClassesSet.add("com.belnonex.hidrive.utils.ApplicationNameProvider");
        bindableClassesSet.add("com.belnonex.hidrive.views.uploadstatus.adapter.IJobAdapterFactory");
        bindableClassesSet.add("com.belnonex.hidrive.core.api.bll.share.read.GetSharesGatewayFactory");
        bindableClassesSet.add("com.belnonex.hidrive.gallero.upload_bundle_provider.GalleroUploadTargetProvider");
        bindableClassesSet.add("com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator");
        bindableClassesSet.add("com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate");
        bindableClassesSet.add("com.belnonex.hidrive.settings.SessionIndependentPreferenceModel");
        bindableClassesSet.add("com.belnonex.hidrive.core.settings.EditShareLinkSettings");
        bindableClassesSet.add("com.belnonex.hidrive.views.upload.UploadEntityViewEventTracker");
        bindableClassesSet.add("com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory");
        bindableClassesSet.add("com.syvera.general_settings_model.BackupSettingsProvider");
        bindableClassesSet.add("com.belnonex.hidrive.bll.clipboard.ClipboardProcessingPredicate");
        bindableClassesSet.add("com.belnonex.hidrive.core.utils.thumbnails.ThumbnailDecoder");
        bindableClassesSet.add("com.belnonex.hidrive.dal.FileInfoCollectionOperations");
        bindableClassesSet.add("com.belnonex.hidrive.manager.permission.teamfolder_permission_loader.FolderPermissionLoader");
        bindableClassesSet.add("com.belnonex.hidrive.pdfviewer.pdftron.PdfTronConverter");
        bindableClassesSet.add("com.belnonex.hidrive.dialogs.stylized.tracking.DeleteFilesEventTracker");
        bindableClassesSet.add("com.belnonex.hidrive.views.navigationpanel.tracking.NavigationPanelViewEventTracker");
        bindableClassesSet.add("com.belnonex.hidrive.upload.UploadHistoryRepositoryModel");
        bindableClassesSet.add("com.belnonex.hidrive.core.api.bll.sharelink.read.GetShareLinkGatewayFactory");
        bindableClassesSet.add("com.belnonex.hidrive.auth.AuthorizationSettings");
        bindableClassesSet.add("com.belnonex.hidrive.manager.permission.RemotePermissionManager");
        bindableClassesSet.add("com.belnonex.hidrive.core.manager.interfaces.sharelink.ILocalFileManager");
        bindableClassesSet.add("com.belnonex.hidrive.core.api.bll.share.edit.EditShareGatewayFactory");
        bindableClassesSet.add("com.belnonex.hidrive.repository.RemoteFileInfoRepository");
        bindableClassesSet.add("com.belnonex.hidrive.dal.userinfo.UserSpaceInfoLoader");
        // FragmentUtil's hasNative flag decides whether the framework FragmentManager name is
        // added; when the flag is false the name is left out.
        if (FragmentUtil.hasNative)
            bindableClassesSet.add("android.app.FragmentManager");
        // Checked separately from the native flag, so both, one or neither manager name may end up
        // in the set. Neither if statement has braces, so each guards only the single add that
        // follows it.
        if (FragmentUtil.hasSupport)
            bindableClassesSet.add("android.support.v4.app.FragmentManager");

    }


    // Injection points that this database lacks: classes of the app's other modules, whose databases
    // are not in the tree, and fields and classes written since. Same form as above; the Inject key
    // holds fields and constructors annotated with either Inject.
    /**
     * Class binary name and field name.
     */
    private static final String[][] ADDED_INJECT_FIELDS = {
            {"com.belnonex.hidrive.actions.activity.ShowGalleryImagesDownloadActivityAction", "applicationNameProvider"},
            {"com.belnonex.hidrive.activity.PreviewActivity", "cacheManager"},
            {"com.belnonex.hidrive.activity.PreviewActivity", "fileInfoDecorator"},
            {"com.belnonex.hidrive.activity.activity_result_handler.OpenDownloadedFileActivityResultHandler", "fileInfoDecorator"},
            {"com.belnonex.hidrive.activity.edit_share_album.EditShareAlbumActivity", "albumSharelinkController"},
            {"com.belnonex.hidrive.activity.edit_share_album.EditShareAlbumActivity", "editShareAlbumEventTracker"},
            {"com.belnonex.hidrive.activity.edit_share_album.EditShareAlbumActivity", "messageBuilderFactory"},
            {"com.belnonex.hidrive.activity.edit_share_album.EditShareAlbumActivity", "updateAlbumGatewayGatewayFactory"},
            {"com.belnonex.hidrive.activity.encryption_key.EncryptionKeyActivity", "encryptionKeyImportComponent"},
            {"com.belnonex.hidrive.activity.encryption_key.EncryptionKeyActivity", "encryptionKeyImportedComponent"},
            {"com.belnonex.hidrive.activity.encryption_key.EncryptionKeyActivity", "messageBuilderFactory"},
            {"com.belnonex.hidrive.activity.encryption_key.EncryptionKeyActivity", "presenter"},
            {"com.belnonex.hidrive.activity.encryption_key.EncryptionKeyActivity", "toastMessageBuilderFactory"},
            {"com.belnonex.hidrive.activity.encryption_key.views.import_view.EncryptionKeyImportView", "model"},
            {"com.belnonex.hidrive.activity.encryption_key.views.import_view.EncryptionKeyImportView", "userRoleTextMapper"},
            {"com.belnonex.hidrive.activity.encryption_key.views.key_imported.EncryptionKeyImportedView", "model"},
            {"com.belnonex.hidrive.activity.encryption_key.views.key_imported.EncryptionKeyImportedView", "remoteTargetOperationsParamsRepository"},
            {"com.belnonex.hidrive.activity.filebrowser.FilesDownloaderActivity", "cacheManager"},
            {"com.belnonex.hidrive.activity.filebrowser.FilesDownloaderActivity", "messageBuilderFactory"},
            {"com.belnonex.hidrive.activity.filebrowser.FilesDownloaderActivity", "navigationViewFactory"},
            {"com.belnonex.hidrive.activity.filebrowser.FilesDownloaderActivity", "picassoCache"},
            {"com.belnonex.hidrive.activity.gallero.camera.GalleroCameraActivity", "cameraComponent"},
            {"com.belnonex.hidrive.activity.gallero.camera.GalleroCameraActivity", "cropComponent"},
            {"com.belnonex.hidrive.activity.gallero.camera.GalleroCameraActivity", "documentNameProvider"},
            {"com.belnonex.hidrive.activity.gallero.camera.GalleroCameraActivity", "galleroLicenseAvailability"},
            {"com.belnonex.hidrive.activity.gallero.camera.GalleroCameraActivity", "repositoryFacade"},
            {"com.belnonex.hidrive.activity.gallero.save.GalleroSaveActivity", "cachedRemoteFileMgr"},
            {"com.belnonex.hidrive.activity.gallero.save.GalleroSaveActivity", "galleroUploadTargetProvider"},
            {"com.belnonex.hidrive.activity.gallero.save.GalleroSaveActivity", "imageSaveModelComponent"},
            {"com.belnonex.hidrive.activity.gallero.save.GalleroSaveActivity", "ocrModelComponent"},
            {"com.belnonex.hidrive.activity.gallero.save.GalleroSaveActivity", "remoteTargetOperationsParamsRepository"},
            {"com.belnonex.hidrive.activity.gallero.save.GalleroSaveActivity", "repositoryFacade"},
            {"com.belnonex.hidrive.activity.gallero.save.GalleroSaveActivity", "validFileNamePredicate"},
            {"com.belnonex.hidrive.activity.pictureviewer.image_loader.GalleryImageLoader", "thumbnailGatewayFactory"},
            {"com.belnonex.hidrive.activity.selectmode.controllers.PublicFolderConfigurationStrategyFactory", "fileInfoDecorator"},
            {"com.belnonex.hidrive.activity.selectmode.controllers.PublicFolderConfigurationStrategyFactory", "hidrivePathUtils"},
            {"com.belnonex.hidrive.adapters.DeleteAlbumImagesAdapter", "albumDecorator"},
            {"com.belnonex.hidrive.adapters.DeleteAlbumImagesAdapter", "thumbnailSize"},
            {"com.belnonex.hidrive.api.bll.encrypting.DefaultEncryptedAndCachedGetThumbnailGatewayFactory", "apiClientWrapper"},
            {"com.belnonex.hidrive.api.bll.encrypting.DefaultEncryptedAndCachedGetThumbnailGatewayFactory", "responseTransformer"},
            {"com.belnonex.hidrive.api.bll.file.transformation.public_file.LocalToPublicFilePathTransformation", "pathProvider"},
            {"com.belnonex.hidrive.background.cameraupload.MobileLocalImagesUploader", "apiClientWrapper"},
            {"com.belnonex.hidrive.background.cameraupload.MobileLocalImagesUploader", "cachedRemoteFileMgr"},
            {"com.belnonex.hidrive.background.cameraupload.MobileLocalImagesUploader", "filesLoadingModel"},
            {"com.belnonex.hidrive.background.cameraupload.MobileLocalImagesUploader", "localMedia"},
            {"com.belnonex.hidrive.background.cameraupload.MobileLocalImagesUploader", "pathProvider"},
            {"com.belnonex.hidrive.backup.backup_details.BackupDetailsModelFactory", "backupCalculator"},
            {"com.belnonex.hidrive.backup.backup_details.BackupDetailsModelFactory", "backupSdkModel"},
            {"com.belnonex.hidrive.backup.backup_details.BackupDetailsModelFactory", "restoreBackupValidator"},
            {"com.belnonex.hidrive.backup.general.validators.restore_validator.RestoreBackupValidatorFactory", "batteryLevelProvider"},
            {"com.belnonex.hidrive.backup.general.validators.restore_validator.RestoreBackupValidatorFactory", "deviceSpaceLoader"},
            {"com.belnonex.hidrive.backup.general.validators.restore_validator.RestoreBackupValidatorFactory", "networkConnectionManager"},
            {"com.belnonex.hidrive.backup.job_service.AutomaticBackupWorker", "automaticBackupServiceCallback"},
            {"com.belnonex.hidrive.backup.job_service.AutomaticBackupWorker", "automaticBackupSettingsProvider"},
            {"com.belnonex.hidrive.backup.job_service.AutomaticBackupWorker", "backupCreationValidator"},
            {"com.belnonex.hidrive.backup.job_service.AutomaticBackupWorker", "backupSdkModel"},
            {"com.belnonex.hidrive.backup.job_service.AutomaticBackupWorker", "backupSdkModelInitializer"},
            {"com.belnonex.hidrive.backup.job_service.AutomaticBackupWorker", "displayNotificationActionFactory"},
            {"com.belnonex.hidrive.backup.job_service.AutomaticBackupWorker", "paramsRepository"},
            {"com.belnonex.hidrive.base.PinCodeActivity", "eventTracker"},
            {"com.belnonex.hidrive.base.PinCodeActivity", "messageBuilderFactory"},
            {"com.belnonex.hidrive.base.PinCodeActivity", "unlockPinCodeEventTracker"},
            {"com.belnonex.hidrive.bll.LogOut", "backupSdkModel"},
            {"com.belnonex.hidrive.bll.LogOut", "deviceUidProviderImpl"},
            {"com.belnonex.hidrive.bll.LogOut", "favoritesScheduler"},
            {"com.belnonex.hidrive.bll.LogOut", "localMedia"},
            {"com.belnonex.hidrive.bll.LogOutWithCancelingAllJobs", "automaticBackupScheduler"},
            {"com.belnonex.hidrive.bll.LogOutWithCancelingAllJobs", "automaticUploadTaskServiceManager"},
            {"com.belnonex.hidrive.bll.album.CreateAlbumController", "apiClientWrapper"},
            {"com.belnonex.hidrive.bll.album.CreateAlbumController", "createAlbumGatewayFactory"},
            {"com.belnonex.hidrive.bll.album.CreateAlbumController", "eventTracker"},
            {"com.belnonex.hidrive.bll.album.DeleteAlbumsController", "deleteAlbumsGatewayFactory"},
            {"com.belnonex.hidrive.bll.album.DeleteAlbumsController", "eventBus"},
            {"com.belnonex.hidrive.bll.album.DeleteAlbumsPhotosController", "deleteImagesGatewayFactory"},
            {"com.belnonex.hidrive.bll.album.DeleteAlbumsPhotosController", "thumbnailCacheManager"},
            {"com.belnonex.hidrive.bll.album.ImportPictureToAlbumController", "filesLoadingModel"},
            {"com.belnonex.hidrive.bll.album.ImportPictureToAlbumController", "importImageToAlbumGatewayFactory"},
            {"com.belnonex.hidrive.bll.album.RequestAlbumsController", "getGalleryInfoGatewayFactory"},
            {"com.belnonex.hidrive.bll.album.RequestAlbumsController", "networkAvailability"},
            {"com.belnonex.hidrive.bll.album.UploadPictureToAlbumBackgroundJob", "uploadImageToAlbumGatewayFactory"},
            {"com.belnonex.hidrive.cameraupload.move.CameraUploadMoveModel", "cameraUploadFoldersStructureMover"},
            {"com.belnonex.hidrive.cameraupload.move.CameraUploadMoveModel", "encryptedToPlainPathConverter"},
            {"com.belnonex.hidrive.cameraupload.move.CameraUploadMoveModel", "encryptionFeatureAvailability"},
            {"com.belnonex.hidrive.cameraupload.move.CameraUploadMoveModel", "foldersAreCompatiblePredicate"},
            {"com.belnonex.hidrive.cameraupload.move.CameraUploadMoveModel", "remoteDirPathToDirNameConverter"},
            {"com.belnonex.hidrive.core.bll.clipboard.FileOperationsCommand", "eventBus"},
            {"com.belnonex.hidrive.core.bll.clipboard.FileOperationsCommand", "fileInfoDecorator"},
            {"com.belnonex.hidrive.core.login.LoginViewImpl", "eventTracker"},
            {"com.belnonex.hidrive.core.login.LoginViewImpl", "loginModel"},
            {"com.belnonex.hidrive.core.ui.SafeProgressDialog", "tryCatchExceptionHandler"},
            {"com.belnonex.hidrive.core.views.stylized.StylizedButton", "resourceBundle"},
            {"com.belnonex.hidrive.dal.decor.AlbumDecorator", "thumbnailCacheManager"},
            {"com.belnonex.hidrive.data_protection.DataProtectionActivity", "dataProtectionSettings"},
            {"com.belnonex.hidrive.dialogs.wrappers.AddPictureToAlbumDialogWrapper", "eventTracker"},
            {"com.belnonex.hidrive.dialogs.wrappers.CreateAlbumDialogWrapper", "customFonts"},
            {"com.belnonex.hidrive.dialogs.wrappers.CreateAlbumDialogWrapper", "tracker"},
            {"com.belnonex.hidrive.dialogs.wrappers.DeleteAlbumImagesDialogWrapper", "customFonts"},
            {"com.belnonex.hidrive.dialogs.wrappers.DeleteAlbumsDialogWrapper", "customFonts"},
            {"com.belnonex.hidrive.encryption.ValidEncryptedDirectoryPredicate", "cachedRemoteFileMgr"},
            {"com.belnonex.hidrive.encryption.ValidEncryptedDirectoryPredicate", "fileInfoDecorator"},
            {"com.belnonex.hidrive.encryption.camera_upload.PlainPathToPathWithoutUserFolderConverterDecorator", "applicationNameProvider"},
            {"com.belnonex.hidrive.encryption.camera_upload.PlainPathToPathWithoutUserFolderConverterDecorator", "pathProvider"},
            {"com.belnonex.hidrive.manager.mobileupload.CameraUploadActivationController", "automaticUploadTaskServiceManager"},
            {"com.belnonex.hidrive.manager.mobileupload.CameraUploadActivationController", "filesLoadingModel"},
            {"com.belnonex.hidrive.manager.mobileupload.CameraUploadActivationController", "localMedia"},
            {"com.belnonex.hidrive.manager.mobileupload.UploadDirectoryCreator", "cachedFileManager"},
            {"com.belnonex.hidrive.manager.mobileupload.UploadDirectoryCreator", "encryptedRemoteFilePathPredicate"},
            {"com.belnonex.hidrive.manager.mobileupload.UploadDirectoryCreator", "pathProvider"},
            {"com.belnonex.hidrive.migration.x64.X64BitMigration", "encryptionFeatureAvailability"},
            {"com.belnonex.hidrive.migration.x64.X64BitMigration", "encryptionManager"},
            {"com.belnonex.hidrive.mvp.pictureviewer.GalleryPicturesModelImpl", "applicationNameProvider"},
            {"com.belnonex.hidrive.mvp.pictureviewer.GalleryPicturesModelImpl", "filesLoadingModel"},
            {"com.belnonex.hidrive.mvp.pictureviewer.GalleryPicturesModelImpl", "himediaDownloadImagesGatewayFactory"},
            {"com.belnonex.hidrive.mvp.pictureviewer.GalleryPicturesViewerPresenter", "albumThumbnailCacheManager"},
            {"com.belnonex.hidrive.mvp.pictureviewer.GalleryPicturesViewerPresenter", "deleteImagesGatewayFactory"},
            {"com.belnonex.hidrive.mvp.pictureviewer.GalleryPicturesViewerPresenter", "himediaAuthParams"},
            {"com.belnonex.hidrive.mvp.pictureviewer.GalleryPicturesViewerPresenter", "messageBuilderFactory"},
            {"com.belnonex.hidrive.mvp.pictureviewer.GalleryPicturesViewerPresenter", "pictureViewerEventTrackerFactory"},
            {"com.belnonex.hidrive.mvp.pictureviewer.availability.GalleryAvailability", "featuresLoader"},
            {"com.belnonex.hidrive.player.playback_factory.exo.datasource.factory.ExoEncryptedDataSourceFactory", "apiClientWrapper"},
            {"com.belnonex.hidrive.player.playback_factory.exo.datasource.factory.ExoEncryptedDataSourceFactory", "cachedRemoteFileMgr"},
            {"com.belnonex.hidrive.player.playback_factory.exo.datasource.factory.ExoEncryptedDataSourceFactory", "encryptionUtils"},
            {"com.belnonex.hidrive.player.playback_factory.exo.datasource.factory.ExoEncryptedDataSourceFactory", "fileInfoDecorator"},
            {"com.belnonex.hidrive.predicate.file_info.PublicFilePredicate", "pathProvider"},
            {"com.belnonex.hidrive.upload.BackgroundJobFactory", "uploadProviderFactory"},
            {"com.belnonex.hidrive.utils.thumbnails.AlbumImageThumbnailsLoader", "getImageThumbnailGatewayFactory"},
            {"com.belnonex.hidrive.utils.thumbnails.AlbumImageThumbnailsLoader", "thumbnailCacheManager"},
            {"com.belnonex.hidrive.views.backup.placeholder.fragments.UpgradeAccountPlaceholderFragment", "eventTracker"},
            {"com.belnonex.hidrive.views.backup.placeholder.fragments.no_backup_settings_placeholder.NoBackupSettingsPlaceholderFragment", "messageBuilderFactory"},
            {"com.belnonex.hidrive.views.backup.placeholder.fragments.no_backup_settings_placeholder.NoBackupSettingsPlaceholderScreenPresenterImpl", "backupSdkModel"},
            {"com.belnonex.hidrive.views.backup.placeholder.fragments.no_backup_settings_placeholder.NoBackupSettingsPlaceholderScreenPresenterImpl", "networkAvailability"},
            {"com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveGridAlbumImageItemView", "albumDecorator"},
            {"com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveGridAlbumImageItemView", "thumbnailSize"},
            {"com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveGridAlbumItemView", "albumDecorator"},
            {"com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveGridAlbumItemView", "thumbnailSize"},
            {"com.belnonex.hidrive.views.entity_view.screen.album.AlbumsEntityViewEventTracker", "eventTracker"},
            {"com.belnonex.hidrive.views.entity_view.screen.album.AlbumsPresenter", "himediaRefreshTokenManager"},
            {"com.belnonex.hidrive.views.entity_view.screen.album.AlbumsView", "filesLoadingModel"},
            {"com.belnonex.hidrive.views.entity_view.screen.album.AlbumsView", "messageBuilderFactory"},
            {"com.belnonex.hidrive.views.entity_view.screen.album.AlbumsView", "tracker"},
            {"com.belnonex.hidrive.views.entity_view.screen.album.AlbumsView", "uploadMessageManager"},
            {"com.belnonex.hidrive.views.entity_view.screen.album.AlbumsViewModel", "albumSharelinkController"},
            {"com.belnonex.hidrive.views.entity_view.screen.album.AlbumsViewModel", "filesLoadingModel"},
            {"com.belnonex.hidrive.views.entity_view.screen.album.AlbumsViewModel", "uploadProviderFactory"},
            {"com.belnonex.hidrive.views.entity_view.screen.album.CreateAlbumDialogFactory", "tracker"},
            {"com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesEntityViewEventTracker", "eventTracker"},
            {"com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesView", "filesLoadingModel"},
            {"com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesView", "messageBuilderFactory"},
            {"com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesView", "uploadMessageManager"},
            {"com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesViewModel", "albumSharelinkController"},
            {"com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesViewModel", "applicationNameProvider"},
            {"com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesViewModel", "filesLoadingModel"},
            {"com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesViewModel", "getAlbumsSharelinksGatewayFactory"},
            {"com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesViewModel", "himediaDownloadImagesGatewayFactory"},
            {"com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesViewModel", "upload"},
            {"com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesViewModel", "uploadProviderFactory"},
            {"com.belnonex.hidrive.views.entity_view.screen.clipboard_chooser.ClipboardChooserModel", "featuresLoader"},
            {"com.belnonex.hidrive.views.entity_view.screen.clipboard_chooser.ClipboardChooserModel", "publicFolderPermissionStrategy"},
            {"com.belnonex.hidrive.views.entity_view.screen.clipboard_chooser.ClipboardChooserModel", "remotePermissionManager"},
            {"com.belnonex.hidrive.views.entity_view.screen.favorite.PagedFavoriteFilesViewModel", "apiClientWrapper"},
            {"com.belnonex.hidrive.views.entity_view.screen.favorite.PagedFavoriteFilesViewModel", "favoriteFileInfoRepository"},
            {"com.belnonex.hidrive.views.entity_view.screen.remote.PagedRemoteFilesViewModel", "apiClientWrapper"},
            {"com.belnonex.hidrive.views.entity_view.screen.remote.PagedRemoteFilesViewModel", "networkAvailability"},
            {"com.belnonex.hidrive.views.entity_view.screen.remote.PagedRemoteFilesViewModel", "remoteFileInfoRepository"},
            {"com.belnonex.hidrive.views.entity_view.screen.remote.PagedRemoteFilesViewModel", "shareLinkEntityRepository"},
            {"com.belnonex.hidrive.views.share.album.ShareAlbumBottomSheetWrapper", "eventTracker"},
            {"com.belnonex.hidrive.views.share.album.ShareAlbumBottomSheetWrapper", "messageBuilderFactory"},
            {"com.belnonex.hidrive.views.uploadstatus.adapter.HistoryItemAdapter", "uploadHistoryRepository"}
    };
    /**
     * Class binary name and constructor signature, as above.
     */
    private static final String[][] ADDED_INJECT_CONSTRUCTORS = {
            {"com.belnonex.hidrive.activity.edit_share_album.EditShareAlbumEventTracker", "<init>:com.belnonex.hidrive.tracking.interfaces.EventTracker"},
            {"com.belnonex.hidrive.activity.encryption_key.EncryptionKeyModel", "<init>:com.belnonex.hidrive.manager.EncryptionManager:com.belnonex.hidrive.api.bll.user.UserMeGateway:com.belnonex.hidrive.core.utils.availability.RxAvailability"},
            {"com.belnonex.hidrive.activity.encryption_key.EncryptionKeyPresenter", "<init>:com.belnonex.hidrive.activity.encryption_key.EncryptionKey$Model"},
            {"com.belnonex.hidrive.activity.encryption_key.views.import_view.UserRoleTextMapper", "<init>:android.content.Context"},
            {"com.belnonex.hidrive.api.dal.ExifInfoMetaDataPathRetriever", "<init>:com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr"},
            {"com.belnonex.hidrive.background.cameraupload.autoresume.CameraUploadPingFunction", "<init>:com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper"},
            {"com.belnonex.hidrive.backup.action_handler.model.RepeatBackupModelImpl", "<init>:com.syvera.general.backup_sdk_model.BackupSdkModel"},
            {"com.belnonex.hidrive.bll.FileProcessing", "<init>:com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel:com.belnonex.hidrive.migration.file_to_database_migration.FileToDatabaseMigration:com.belnonex.hidrive.upload.lock_manager.LockManager"},
            {"com.belnonex.hidrive.cameraupload.autoresume.CameraUploadMobileAutoResumeModel", "<init>:android.content.Context:com.belnonex.hidrive.cameraupload.autoresume.CameraUploadPingFunction:com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel:com.belnonex.hidrive.core.oauth.OAuthPreferenceManager"},
            {"com.belnonex.hidrive.cameraupload.autoresume.CameraUploadPingFunction", "<init>:com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper"},
            {"com.belnonex.hidrive.cameraupload.structure.CameraUploadFoldersStructureMover", "<init>:com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper:com.belnonex.hidrive.core.device_info.DeviceNameProvider"},
            {"com.belnonex.hidrive.core.login.LoginModel", "<init>:com.belnonex.hidrive.core.login.interfaces.ILoginSettings:com.belnonex.hidrive.core.login.LoginTokenResolver"},
            {"com.belnonex.hidrive.core.login.LoginSettings", "<init>:com.belnonex.hidrive.core.login.LoginParametersProvider:com.belnonex.hidrive.api.oauth.AuthParams"},
            {"com.belnonex.hidrive.core.picasso.decorator.ResizePicassoDecorator", "<init>:com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize"},
            {"com.belnonex.hidrive.core.upload.loading_model.FilesLoadingServiceModel", "<init>:android.content.Context:com.belnonex.hidrive.core.upload.loading_model.FilesLoadingIntentFactory"},
            {"com.belnonex.hidrive.db.room.cache.UserRootFolderDatabaseManager", "<init>:com.belnonex.hidrive.manager.FileCacheStructureFactory:com.belnonex.hidrive.repository.RemoteFileInfoRepository"},
            {"com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate", "<init>:com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator:com.belnonex.hidrive.provider.HidrivePathUtils"},
            {"com.belnonex.hidrive.encryption.KeyAlreadyImportedPredicate", "<init>:com.belnonex.hidrive.manager.EncryptionManager"},
            {"com.belnonex.hidrive.encryption.KeyAlreadyImportedRxPredicate", "<init>:com.belnonex.hidrive.manager.EncryptionManager"},
            {"com.belnonex.hidrive.encryption.camera_upload.EncryptedToPlainPathConverter", "<init>:com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate:com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator:com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr"},
            {"com.belnonex.hidrive.encryption.camera_upload.FoldersAreCompatiblePredicate", "<init>:com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate"},
            {"com.belnonex.hidrive.encryption.camera_upload.RemoteDirPathToDirNameConverter", "<init>:com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr"},
            {"com.belnonex.hidrive.manager.AlbumThumbnailCacheManagerImpl", "<init>:com.belnonex.hidrive.provider.HidrivePathProvider"},
            {"com.belnonex.hidrive.manager.CachedRemoteFileMgr", "<init>:com.belnonex.hidrive.core.manager.interfaces.IRemoteFileManager:com.belnonex.hidrive.repository.RemoteFileInfoRepository:com.belnonex.hidrive.provider.HidrivePathUtils:com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory:com.belnonex.hidrive.manager.merger.RemoteFileInfoCacheMerger:com.belnonex.hidrive.manager.entity_cache_cleaner.EntityCacheCleaner:io.reactivex.Scheduler:com.belnonex.hidrive.core.logger.Logger"},
            {"com.belnonex.hidrive.provider.HidrivePathUtilsImpl", "<init>:com.belnonex.hidrive.provider.HidrivePathProvider"},
            {"com.belnonex.hidrive.tracking.audio_player.AudioPlayerEventTrackerFactoryImpl", "<init>:com.belnonex.hidrive.tracking.interfaces.EventTracker"},
            {"com.belnonex.hidrive.tracking.data_protection.DataProtectionSettingsImpl", "<init>:com.belnonex.hidrive.tracking.interfaces.EventTracker:com.belnonex.hidrive.tracking.error_tracker.ErrorTracker"},
            {"com.belnonex.hidrive.tracking.picture_previewer_presenter.PictureViewerEventTrackerFactoryImpl", "<init>:com.belnonex.hidrive.tracking.interfaces.EventTracker"},
            {"com.belnonex.hidrive.tracking.settings.CameraUploadSettingsEventTracker", "<init>:com.belnonex.hidrive.tracking.interfaces.EventTracker:android.content.Context"},
            {"com.belnonex.hidrive.tracking.settings.PinProtectionSettingsEventTracker", "<init>:com.belnonex.hidrive.tracking.interfaces.EventTracker:android.content.Context"},
            {"com.belnonex.hidrive.tracking.settings.SettingsEventTracker", "<init>:com.belnonex.hidrive.tracking.interfaces.EventTracker:android.content.Context"},
            {"com.belnonex.hidrive.tracking.sort.SortTypeEventTracker", "<init>:com.belnonex.hidrive.tracking.interfaces.EventTracker"},
            {"com.belnonex.hidrive.tracking.video_player.VideoPlayerEventTrackerFactoryImpl", "<init>:com.belnonex.hidrive.tracking.interfaces.EventTracker"},
            {"com.belnonex.hidrive.upload.album_import_status.ImportToAlbumProgressListener", "<init>:com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel"},
            {"com.belnonex.hidrive.views.breadcrumbs.BreadcrumbsViewStyleProviderImpl", "<init>:com.belnonex.hidrive.core.ui.stylized.ICustomFonts"},
            {"com.belnonex.hidrive.views.entity_view.predicate.ShouldShowEncryptionIconPredicate", "<init>:com.belnonex.hidrive.manager.EncryptionManager"},
            {"com.belnonex.hidrive.views.entity_view.screen.album.AlbumsViewFactory", "<init>:android.content.Context"},
            {"com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesNavigationViewFactory", "<init>:android.content.Context"},
            {"com.belnonex.hidrive.views.navigationpanel.tracking.NavigationPanelViewEventTrackerImpl", "<init>:com.belnonex.hidrive.tracking.interfaces.EventTracker"},
            {"com.belnonex.hidrive.views.picturegallery.FileExifInfoTitleFactory", "<init>:com.belnonex.hidrive.provider.HidrivePathProvider"}
    };
    /**
     * Static final arrays get their values when the class is initialized, before any fill method
     * can run, so it does not matter that they are declared after the methods that read them. This
     * one goes to the class set as a flat list, while the two tables above are merged through
     * addAll.
     */
    private static final String[] ADDED_CLASSES_CONTAINING_INJECTION_POINTS = {
            "com.belnonex.hidrive.actions.activity.ShowGalleryImagesDownloadActivityAction",
            "com.belnonex.hidrive.activity.PreviewActivity",
            "com.belnonex.hidrive.activity.activity_result_handler.OpenDownloadedFileActivityResultHandler",
            "com.belnonex.hidrive.activity.edit_share_album.EditShareAlbumActivity",
            "com.belnonex.hidrive.activity.edit_share_album.EditShareAlbumEventTracker",
            "com.belnonex.hidrive.activity.encryption_key.EncryptionKeyActivity",
            "com.belnonex.hidrive.activity.encryption_key.EncryptionKeyModel",
            "com.belnonex.hidrive.activity.encryption_key.EncryptionKeyPresenter",
            "com.belnonex.hidrive.activity.encryption_key.views.import_view.EncryptionKeyImportView",
            "com.belnonex.hidrive.activity.encryption_key.views.import_view.UserRoleTextMapper",
            "com.belnonex.hidrive.activity.encryption_key.views.key_imported.EncryptionKeyImportedView",
            "com.belnonex.hidrive.activity.filebrowser.FilesDownloaderActivity",
            "com.belnonex.hidrive.activity.gallero.camera.GalleroCameraActivity",
            "com.belnonex.hidrive.activity.gallero.save.GalleroSaveActivity",
            "com.belnonex.hidrive.activity.pictureviewer.image_loader.GalleryImageLoader",
            "com.belnonex.hidrive.activity.selectmode.controllers.PublicFolderConfigurationStrategyFactory",
            "com.belnonex.hidrive.adapters.DeleteAlbumImagesAdapter",
            "com.belnonex.hidrive.api.bll.encrypting.DefaultEncryptedAndCachedGetThumbnailGatewayFactory",
            "com.belnonex.hidrive.api.bll.file.transformation.public_file.LocalToPublicFilePathTransformation",
            "com.belnonex.hidrive.api.dal.ExifInfoMetaDataPathRetriever",
            "com.belnonex.hidrive.background.cameraupload.MobileLocalImagesUploader",
            "com.belnonex.hidrive.background.cameraupload.autoresume.CameraUploadPingFunction",
            "com.belnonex.hidrive.background.jobs.SafeUploadJob",
            "com.belnonex.hidrive.backup.action_handler.model.RepeatBackupModelImpl",
            "com.belnonex.hidrive.backup.backup_details.BackupDetailsModelFactory",
            "com.belnonex.hidrive.backup.general.validators.restore_validator.RestoreBackupValidatorFactory",
            "com.belnonex.hidrive.backup.job_service.AutomaticBackupWorker",
            "com.belnonex.hidrive.base.PinCodeActivity",
            "com.belnonex.hidrive.bll.FileProcessing",
            "com.belnonex.hidrive.bll.LogOut",
            "com.belnonex.hidrive.bll.LogOutWithCancelingAllJobs",
            "com.belnonex.hidrive.bll.album.CreateAlbumController",
            "com.belnonex.hidrive.bll.album.DeleteAlbumsController",
            "com.belnonex.hidrive.bll.album.DeleteAlbumsPhotosController",
            "com.belnonex.hidrive.bll.album.ImportPictureToAlbumController",
            "com.belnonex.hidrive.bll.album.RequestAlbumsController",
            "com.belnonex.hidrive.bll.album.UploadPictureToAlbumBackgroundJob",
            "com.belnonex.hidrive.cameraupload.autoresume.CameraUploadMobileAutoResumeModel",
            "com.belnonex.hidrive.cameraupload.autoresume.CameraUploadPingFunction",
            "com.belnonex.hidrive.cameraupload.move.CameraUploadMoveModel",
            "com.belnonex.hidrive.core.bll.clipboard.FileOperationsCommand",
            "com.belnonex.hidrive.core.login.LoginModel",
            "com.belnonex.hidrive.core.login.LoginSettings",
            "com.belnonex.hidrive.core.login.LoginViewImpl",
            "com.belnonex.hidrive.core.picasso.decorator.ResizePicassoDecorator",
            "com.belnonex.hidrive.core.ui.SafeProgressDialog",
            "com.belnonex.hidrive.core.upload.loading_model.FilesLoadingServiceModel",
            "com.belnonex.hidrive.core.views.stylized.StylizedButton",
            "com.belnonex.hidrive.dal.decor.AlbumDecorator",
            "com.belnonex.hidrive.data_protection.DataProtectionActivity",
            "com.belnonex.hidrive.db.room.cache.UserRootFolderDatabaseManager",
            "com.belnonex.hidrive.dialogs.wrappers.AddPictureToAlbumDialogWrapper",
            "com.belnonex.hidrive.dialogs.wrappers.CreateAlbumDialogWrapper",
            "com.belnonex.hidrive.dialogs.wrappers.DeleteAlbumImagesDialogWrapper",
            "com.belnonex.hidrive.dialogs.wrappers.DeleteAlbumsDialogWrapper",
            "com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate",
            "com.belnonex.hidrive.encryption.KeyAlreadyImportedPredicate",
            "com.belnonex.hidrive.encryption.KeyAlreadyImportedRxPredicate",
            "com.belnonex.hidrive.encryption.ValidEncryptedDirectoryPredicate",
            "com.belnonex.hidrive.encryption.camera_upload.EncryptedToPlainPathConverter",
            "com.belnonex.hidrive.encryption.camera_upload.FoldersAreCompatiblePredicate",
            "com.belnonex.hidrive.encryption.camera_upload.PlainPathToPathWithoutUserFolderConverterDecorator",
            "com.belnonex.hidrive.encryption.camera_upload.RemoteDirPathToDirNameConverter",
            "com.belnonex.hidrive.manager.AlbumThumbnailCacheManagerImpl",
            "com.belnonex.hidrive.manager.CachedRemoteFileMgr",
            "com.belnonex.hidrive.manager.mobileupload.CameraUploadActivationController",
            "com.belnonex.hidrive.manager.mobileupload.UploadDirectoryCreator",
            "com.belnonex.hidrive.migration.x64.X64BitMigration",
            "com.belnonex.hidrive.mvp.pictureviewer.GalleryPicturesModelImpl",
            "com.belnonex.hidrive.mvp.pictureviewer.GalleryPicturesViewerPresenter",
            "com.belnonex.hidrive.mvp.pictureviewer.availability.GalleryAvailability",
            "com.belnonex.hidrive.player.playback_factory.exo.datasource.factory.ExoEncryptedDataSourceFactory",
            "com.belnonex.hidrive.predicate.file_info.PublicFilePredicate",
            "com.belnonex.hidrive.provider.HidrivePathUtilsImpl",
            "com.belnonex.hidrive.tracking.audio_player.AudioPlayerEventTrackerFactoryImpl",
            "com.belnonex.hidrive.tracking.data_protection.DataProtectionSettingsImpl",
            "com.belnonex.hidrive.tracking.picture_previewer_presenter.PictureViewerEventTrackerFactoryImpl",
            "com.belnonex.hidrive.tracking.settings.CameraUploadSettingsEventTracker",
            "com.belnonex.hidrive.tracking.settings.PinProtectionSettingsEventTracker",
            "com.belnonex.hidrive.tracking.settings.SettingsEventTracker",
            "com.belnonex.hidrive.tracking.sort.SortTypeEventTracker",
            "com.belnonex.hidrive.tracking.video_player.VideoPlayerEventTrackerFactoryImpl",
            "com.belnonex.hidrive.upload.album_import_status.ImportToAlbumProgressListener",
            "com.belnonex.hidrive.utils.thumbnails.AlbumImageThumbnailsLoader",
            "com.belnonex.hidrive.views.backup.placeholder.fragments.UpgradeAccountPlaceholderFragment",
            "com.belnonex.hidrive.views.backup.placeholder.fragments.no_backup_settings_placeholder.NoBackupSettingsPlaceholderFragment",
            "com.belnonex.hidrive.views.backup.placeholder.fragments.no_backup_settings_placeholder.NoBackupSettingsPlaceholderScreenPresenterImpl",
            "com.belnonex.hidrive.views.breadcrumbs.BreadcrumbsViewStyleProviderImpl",
            "com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveGridAlbumImageItemView",
            "com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveGridAlbumItemView",
            "com.belnonex.hidrive.views.entity_view.predicate.ShouldShowEncryptionIconPredicate",
            "com.belnonex.hidrive.views.entity_view.screen.album.AlbumsEntityViewEventTracker",
            "com.belnonex.hidrive.views.entity_view.screen.album.AlbumsPresenter",
            "com.belnonex.hidrive.views.entity_view.screen.album.AlbumsView",
            "com.belnonex.hidrive.views.entity_view.screen.album.AlbumsViewFactory",
            "com.belnonex.hidrive.views.entity_view.screen.album.AlbumsViewModel",
            "com.belnonex.hidrive.views.entity_view.screen.album.CreateAlbumDialogFactory",
            "com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesEntityViewEventTracker",
            "com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesNavigationViewFactory",
            "com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesView",
            "com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesViewModel",
            "com.belnonex.hidrive.views.entity_view.screen.clipboard_chooser.ClipboardChooserModel",
            "com.belnonex.hidrive.views.entity_view.screen.favorite.PagedFavoriteFilesViewModel",
            "com.belnonex.hidrive.views.entity_view.screen.remote.PagedRemoteFilesViewModel",
            "com.belnonex.hidrive.views.navigationpanel.tracking.NavigationPanelViewEventTrackerImpl",
            "com.belnonex.hidrive.views.picturegallery.FileExifInfoTitleFactory",
            "com.belnonex.hidrive.views.share.album.ShareAlbumBottomSheetWrapper",
            "com.belnonex.hidrive.views.uploadstatus.adapter.HistoryItemAdapter"
    };

    /**
     * Merges two-column rows into byClass: the first column is the class binary name, the second a
     * field name or constructor signature. It looks up the class's set, creates and stores an
     * empty HashSet if there is none, and adds the name. Rows for one class therefore need not be
     * adjacent. For example, the two PreviewActivity rows first create a set holding cacheManager,
     * then add fileInfoDecorator, for two names.
     */
    private static void addAll(Map<String, Set<String>> byClass, String[][] entries) {
        // Rows are read in array order, but each one only adds to a set, so the final map does not
        // depend on that order.
        for (String[] entry : entries) {
            // For a class already written by a put, its existing set comes back here and the row
            // extends it. For LogOutWithCancelingAllJobs the empty set grows to two names.
            Set<String> names = byClass.get(entry[0]);
            // An absent key and a key mapped to null both lead to a new set. The new set is stored
            // before the add so that the entry can be seen in byClass.
            if (names == null) {
                names = new HashSet<>();
                byClass.put(entry[0], names);
            }
            // Only the first two elements of a row are read, and a row with fewer than two throws
            // ArrayIndexOutOfBoundsException. A name already in the set leaves it unchanged.
            names.add(entry[1]);
        }
    }
}
