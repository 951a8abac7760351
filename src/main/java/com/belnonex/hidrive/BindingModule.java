/*
 * Builds the Guice object graph for the app. The module's fields create the long-lived objects
 * when the module instance is constructed, and configure() then binds interfaces and annotated
 * keys to those objects, to implementation classes, or to providers. Field initializers run top to
 * bottom, so each shared piece must be declared after everything it is built from: the secure
 * encryptor, the refresh token repository and manager, the API clients, the database and its DAOs,
 * the cache managers and the trackers. configure() hands groups of bindings to private helpers,
 * which reuse the same fields, so for example most FileInfo screens and the session settings model
 * read one display params repository. toInstance bindings and providers that return a field give
 * the same object on every injection, providers that call new give a fresh one, and class links
 * are constructed by Guice, once per injection where neither the binding nor the class carries a
 * singleton scope.
 */
package com.belnonex.hidrive;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.documentfile.provider.DocumentFile;

import com.syvera.automatic_backup.AutomaticBackupFactory;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupParamsRepository;
import com.syvera.automatic_backup.AutomaticBackupToggle;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupScheduler;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupServiceCallback;
import com.syvera.available_backups.AvailableBackupsModel;
import com.syvera.available_backups.AvailableBackupsModelImpl;
import com.syvera.backup_details.BackupDetailsModel;
import com.syvera.general.AccountSpaceLoader;
import com.syvera.general.AutoResumeLastActionModel;
import com.syvera.general.BatteryLevelProvider;
import com.syvera.general.DeviceSpaceLoader;
import com.syvera.general.NetworkConnectionManager;
import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.backup_sdk_model.BackupSdkModelImpl;
import com.syvera.general.backup_sdk_model.BackupSdkModelQueue;
import com.syvera.general.backup_sdk_model.BackupSdkModelWithQueueImpl;
import com.syvera.general.cache.available.backups.AvailableBackupsRepositoryImpl;
import com.syvera.general.cache.available.backups.RemoteAvailableBackupsDataStore;
import com.syvera.general.device_uid_provider.DeviceUidProvider;
import com.syvera.general.device_uid_provider.DeviceUidProviderImpl;
import com.syvera.general.validators.backup_validator.BackupCreationValidator;
import com.syvera.general.validators.backup_validator.BackupCreationValidatorImpl;
import com.syvera.general.validators.restore_validator.RestoreBackupValidator;
import com.syvera.general.validators.restore_validator.RestoreBackupValidatorImpl;
import com.syvera.general_settings_model.BackupSettingsProvider;
import com.syvera.utils.BackupCalculator;
import com.syvera.utils.BackupCalculatorImpl;
import com.syvera.utils.GooglePlayServicesAvailability;
import com.sellalin.zuzik.itemsview.gateway.null_objects.NullKeyValueGatewayFactory;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource;
import com.sellalin.zuzik.itemsview.recyclerview.external_resource_availability.AllUnavailableExternalResourceAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.sellalin.zuzik.itemsview.recyclerview.item_selection_availability.AllAvailableItemSelectionAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.item_selection_availability.AllUnavailableItemSelectionAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.items_view_select_mode_closing_behavior.CloseSelectModeWhenZeroItemsSelectedStrategy;
import com.sellalin.zuzik.itemsview.recyclerview.items_view_select_mode_closing_behavior.DoNotCloseSelectModeWhenSelectionChangedStrategy;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullViewFactory;
import com.sellalin.zuzik.multipleplayer.default_multiple_playback.DefaultMultiplePlaybackFactory;
import com.sellalin.zuzik.multipleplayer.player_source_strategy.CyclicNextSourceInfoDetermineStrategy;
import com.sellalin.zuzik.multipleplayer.player_source_strategy.CyclicPreviousSourceInfoDetermineStrategy;
import com.sellalin.zuzik.multipleplayer.shuffle_strategy.DefaultShuffleStrategy;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlaybackSettings;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.multipleplayermvp.model.MultiplePlayerServiceModel;
import com.sellalin.zuzik.navigationview.core.history_strategy.SaveNavigationViewHistoryStrategy;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.sellalin.zuzik.navigationview.core.null_object.DebugTokenNavigationViewTitleFactory;
import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;
import com.sellalin.zuzik.navigationview.list.EmptyAnimationProvider;
import com.sellalin.zuzik.navigationview.list.ListNavigationViewFactory;
import com.sellalin.zuzik.navigationview.viewpager.ViewPagerNavigationViewFactory;
import com.sellalin.zuzik.navigationview.viewpager.component.ComponentBuilder;
import com.sellalin.zuzik.player.volume.VolumeController;
import com.google.inject.AbstractModule;
import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.belnonex.hidrive.activity.edit_share_album.EditShareAlbumEventTracker;
import com.belnonex.hidrive.activity.encryption_key.EncryptionKey;
import com.belnonex.hidrive.activity.encryption_key.EncryptionKeyModel;
import com.belnonex.hidrive.activity.encryption_key.EncryptionKeyPresenter;
import com.belnonex.hidrive.activity.encryption_key.views.import_view.EncryptionKeyImport;
import com.belnonex.hidrive.activity.encryption_key.views.import_view.EncryptionKeyImportComponent;
import com.belnonex.hidrive.activity.encryption_key.views.import_view.UserRoleTextMapper;
import com.belnonex.hidrive.activity.encryption_key.views.key_imported.EncryptionKeyImported;
import com.belnonex.hidrive.activity.encryption_key.views.key_imported.EncryptionKeyImportedComponent;
import com.belnonex.hidrive.activity.pending_intents.factory.HiDrivePendingIntentFactory;
import com.belnonex.hidrive.activity.pending_intents.factory.PendingIntentFactory;
import com.belnonex.hidrive.activity.pictureviewer.search.InMemorySearchRepository;
import com.belnonex.hidrive.activity.pictureviewer.search.SearchRepository;
import com.belnonex.hidrive.activity.qr_scanner.QrScannerModel;
import com.belnonex.hidrive.activity.qr_scanner.QrScannerModelImpl;
import com.belnonex.hidrive.activity.gallero.gallery.document_name_provider.DocumentNameProvider;
import com.belnonex.hidrive.activity.gallero.gallery.document_name_provider.DocumentNameProviderImpl;
import com.belnonex.hidrive.activity.settings.EncryptedPreferencesMigration;
import com.belnonex.hidrive.activity.settings.HiDriveMultiplePlaybackSettings;
import com.belnonex.hidrive.activity.settings.SessionIndependentPreferenceSettingManager;
import com.belnonex.hidrive.activity.settings.SettingsViewFactory;
import com.belnonex.hidrive.activity.settings.UsageStatisticProvider;
import com.belnonex.hidrive.activity.settings.UsageStatisticsProviderImpl;
import com.belnonex.hidrive.activity.welcome.WelcomeScreenSlidesProvider;
import com.belnonex.hidrive.activity.welcome.WelcomeScreenSlidesProviderImpl;
import com.belnonex.hidrive.annotations.Encrypted;
import com.belnonex.hidrive.annotations.Gallery;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.annotations.DefaultWithTimeout;
import com.belnonex.hidrive.api.annotations.HiDriveOAuth;
import com.belnonex.hidrive.api.annotations.HiMedia;
import com.belnonex.hidrive.api.annotations.HiMediaAuthorization;
import com.belnonex.hidrive.api.annotations.PrivateFolder;
import com.belnonex.hidrive.api.bll.auth.HiDriveRefreshTokenManager;
import com.belnonex.hidrive.api.bll.auth.HiDriveRefreshTokenRepository;
import com.belnonex.hidrive.api.bll.pause_uploading.factory.PausingUploaderFactory;
import com.belnonex.hidrive.api.bll.pause_uploading.factory.PausingUploaderFactoryImpl;
import com.belnonex.hidrive.api.bll.permisson.gallery.GalleryPermissionStrategy;
import com.belnonex.hidrive.api.bll.permisson.public_folder_strategy.PublicFolderPermissionStrategy;
import com.belnonex.hidrive.api.bll.user.UserMeGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapperBuilder;
import com.belnonex.hidrive.api.connection.gateway.DefaultAccessTokenProvider;
import com.belnonex.hidrive.api.connection.gateway.PrivateFolderAccessTokenProvider;
import com.belnonex.hidrive.api.connection.retrofit.RetryInterceptor;
import com.belnonex.hidrive.api.dal.ExifInfoMetaDataPathRetriever;
import com.belnonex.hidrive.api.error_localizer.LocalizedErrorMessageFactory;
import com.belnonex.hidrive.api.error_localizer.SdkLocalizedErrorMessageFactory;
import com.belnonex.hidrive.api.himedia.auth.HimediaRefreshTokenManagerDecorator;
import com.belnonex.hidrive.api.himedia.auth.HimediaTokenManager;
import com.belnonex.hidrive.api.himedia.bll.albums_sharelinks.AlbumSharelinkResponseTransformer;
import com.belnonex.hidrive.api.himedia.bll.albums_sharelinks.GetAlbumsSharelinksGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.create.CreateAlbumGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.delete.albums.DeleteAlbumsGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.delete.images.DeleteImagesGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.download_image.DownloadImagesGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.download_image.DownloadImagesGatewayFactoryImpl;
import com.belnonex.hidrive.api.himedia.bll.gallery.AlbumResponseTransformer;
import com.belnonex.hidrive.api.himedia.bll.gallery.GalleryInfoResponseTransformer;
import com.belnonex.hidrive.api.himedia.bll.gallery.GetGalleryInfoGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.get_image_thumbnail.GetImageThumbnailGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.import_image_to_album.ImportImageToAlbumGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.import_image_to_album.ImportImageToAlbumResponseTransformer;
import com.belnonex.hidrive.api.himedia.bll.update_album.UpdateAlbumGatewayGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.upload_image_to_album.UploadImageToAlbumGatewayFactory;
import com.belnonex.hidrive.api.himedia.repository.CookiesRepositoryImpl;
import com.belnonex.hidrive.api.himedia.repository.InMemoryTokenRepositoryImpl;
import com.belnonex.hidrive.api.oauth.AuthParams;
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager;
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenRepository;
import com.belnonex.hidrive.api.oauth.refresh_token.Token;
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer;
import com.belnonex.hidrive.auth.AuthorizationSettings;
import com.belnonex.hidrive.auth.HiMediaAuthorizationSettings;
import com.belnonex.hidrive.auth.LiveEnvironmentAuthorizationSettings;
import com.belnonex.hidrive.auth.LiveEnvironmentHiMediaAuthorizationSettings;
import com.belnonex.hidrive.auth.LiveEnvironmentRegistrationSettings;
import com.belnonex.hidrive.auth.RegistrationSettings;
import com.belnonex.hidrive.background.firebase_dispatcher.AutomaticUploadTaskServiceManager;
import com.belnonex.hidrive.background.FileObserverServiceManager;
import com.belnonex.hidrive.background.jobs.download_directory.TargetDirectoryCreatorImpl;
import com.belnonex.hidrive.background.jobs.download_directory.TargetDownloadDirectoryCreator;
import com.belnonex.hidrive.backup.BackupServiceBinder;
import com.belnonex.hidrive.backup.BackupServiceBinderImpl;
import com.belnonex.hidrive.backup.HidriveAutoResumeLastActionModel;
import com.belnonex.hidrive.backup.StubCachedAvailableBackupsDataStore;
import com.belnonex.hidrive.backup.action_handler.model.RepeatBackupModel;
import com.belnonex.hidrive.backup.action_handler.model.RepeatBackupModelImpl;
import com.belnonex.hidrive.backup.automatic_backup.task_service.AutomaticBackupParamsRepositoryImpl;
import com.belnonex.hidrive.backup.automatic_backup.task_service.AutomaticBackupServiceCallbackImpl;
import com.belnonex.hidrive.backup.backup_details.BackupDetailsModelFactory;
import com.belnonex.hidrive.backup.backup_reminder.BackupDateProvider;
import com.belnonex.hidrive.backup.backup_reminder.BackupDateProviderImpl;
import com.belnonex.hidrive.backup.backup_reminder.BackupReminderServiceCallback;
import com.belnonex.hidrive.backup.backup_reminder.BackupReminderServiceCallbackImpl;
import com.belnonex.hidrive.backup.backup_settings.HidriveDefaultAutomaticeBackupFactory;
import com.belnonex.hidrive.backup.backup_settings.HidriveDefaultBackupSettingsProvider;
import com.belnonex.hidrive.backup.exceptions.BackupExceptionMessageFactory;
import com.belnonex.hidrive.backup.exceptions.BackupExceptionMessageFactoryImpl;
import com.belnonex.hidrive.backup.feaute_availability.Backup;
import com.belnonex.hidrive.backup.feaute_availability.BackupFeatureAvailability;
import com.belnonex.hidrive.backup.general.AccountSpaceLoaderImpl;
import com.belnonex.hidrive.backup.general.BatteryLevelProviderImpl;
import com.belnonex.hidrive.backup.general.DeviceSpaceLoaderImpl;
import com.belnonex.hidrive.backup.general.NetworkConnectionManagerImpl;
import com.belnonex.hidrive.backup.general.connection_info.ConnectionInfoProviderImpl;
import com.belnonex.hidrive.backup.general.validators.backup_validator.BackupCreationValidatorFactory;
import com.belnonex.hidrive.backup.general.validators.restore_validator.RestoreBackupValidatorFactory;
import com.belnonex.hidrive.backup.job_service.AutomaticBackupFCMScheduler;
import com.belnonex.hidrive.backup.job_service.NullAutomaticBackupScheduler;
import com.belnonex.hidrive.backup.main.screen.MainBackupScreenModel;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.base.HiDriveApp;
import com.belnonex.hidrive.bll.EntityProviderFactory;
import com.belnonex.hidrive.bll.FileProcessing;
import com.belnonex.hidrive.bll.FlavorSpecificLogout;
import com.belnonex.hidrive.bll.IFlavorSpecificLogout;
import com.belnonex.hidrive.bll.Upload;
import com.belnonex.hidrive.bll.clipboard.message_factory.ClipboardOperationMessageFactory;
import com.belnonex.hidrive.bll.clipboard.message_factory.CopyClipboardOperationMessageFactory;
import com.belnonex.hidrive.bll.clipboard.message_factory.DeleteClipboardOperationMessageFactory;
import com.belnonex.hidrive.bll.clipboard.message_factory.MoveClipboardOperationMessageFactory;
import com.belnonex.hidrive.bll.clipboard.message_factory.annotations.CopyOperation;
import com.belnonex.hidrive.bll.clipboard.message_factory.annotations.DeleteOperation;
import com.belnonex.hidrive.bll.clipboard.message_factory.annotations.MoveOperation;
import com.belnonex.hidrive.bll.clipboard.message_factory.resource_provider.StringResourceProvider;
import com.belnonex.hidrive.bll.clipboard.message_factory.resource_provider.StringResourceProviderImpl;
import com.belnonex.hidrive.bll.clipboard.ClipboardProcessingPredicate;
import com.belnonex.hidrive.bll.clipboard.CurrentlyProcessingClipboardFilesRepositry;
import com.belnonex.hidrive.bll.sharelink.AlbumShareLinkController;
import com.belnonex.hidrive.bll.sharelink.editor.editors.NetworkShareLinkEditor;
import com.belnonex.hidrive.bll.sharelink.editor.interfaces.ShareLinkEditor;
import com.belnonex.hidrive.bll.uploadhistory.IUploadHistoryRepository;
import com.belnonex.hidrive.bll.uploadhistory.UploadHistoryRepository;
import com.belnonex.hidrive.chromecast.ChromecastModel;
import com.belnonex.hidrive.chromecast.ChromecastModelFactory;
import com.belnonex.hidrive.chromecast.ChromecastVideoModel;
import com.belnonex.hidrive.chromecast.ChromecastVideoModelImpl;
import com.belnonex.hidrive.chromecast.notification.AlwaysShowNotificationStrategy;
import com.belnonex.hidrive.chromecast.toolbar.ChromecastToolbarItemModel;
import com.belnonex.hidrive.chromecast.toolbar.ChromecastToolbarItemModelImpl;
import com.belnonex.hidrive.core.annotations.availability.Encryption;
import com.belnonex.hidrive.core.annotations.availability.MobileInternet;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.annotations.availability.Wifi;
import com.belnonex.hidrive.core.annotations.screens.AlbumDetailScreen;
import com.belnonex.hidrive.core.annotations.screens.AlbumsScreen;
import com.belnonex.hidrive.core.annotations.screens.BackupFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.DefaultPublicFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.DefaultRootPublicFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.DefaultRemoteFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.DefaultRemotePickerPublicFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.DefaultRemotePickerScreen;
import com.belnonex.hidrive.core.annotations.screens.DownloadLocalFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.FavoriteFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.GalleryTab;
import com.belnonex.hidrive.core.annotations.screens.HelpAndFeedBackScreen;
import com.belnonex.hidrive.core.annotations.screens.LocalFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.LocalImagesCache;
import com.belnonex.hidrive.core.annotations.screens.MainScreen;
import com.belnonex.hidrive.core.annotations.screens.PagedPublicFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.PagedRootPublicFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.PagedRemoteFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.PagedRemotePickerPublicFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.PagedRemotePickerScreen;
import com.belnonex.hidrive.core.annotations.screens.PublicFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.PublicFilesTab;
import com.belnonex.hidrive.core.annotations.screens.RemoteFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.RemoteFilesTab;
import com.belnonex.hidrive.core.annotations.screens.SearchFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.SearchFilesTab;
import com.belnonex.hidrive.core.annotations.screens.SettingsScreen;
import com.belnonex.hidrive.core.annotations.screens.SharedFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.UploadFilesScreen;
import com.belnonex.hidrive.core.annotations.upload.UploadScheduler;
import com.belnonex.hidrive.core.api.bll.app.AppMeGatewayFactory;
import com.belnonex.hidrive.core.api.bll.features.FeaturesGatewayFactory;
import com.belnonex.hidrive.core.api.bll.features.FeaturesGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.share.create_directory.CreateShareGatewayFactory;
import com.belnonex.hidrive.core.api.bll.share.edit.EditShareGatewayFactory;
import com.belnonex.hidrive.core.api.bll.share.read.GetSharesGatewayFactory;
import com.belnonex.hidrive.core.api.bll.share.read.GetShareGatewayFactory;
import com.belnonex.hidrive.core.api.bll.sharelink.create.CreateShareLinkGatewayFactory;
import com.belnonex.hidrive.core.api.bll.sharelink.edit.EditShareLinkGatewayFactory;
import com.belnonex.hidrive.core.api.bll.sharelink.read.GetShareLinksGatewayFactory;
import com.belnonex.hidrive.core.api.bll.sharelink.read.GetShareLinkGatewayFactory;
import com.belnonex.hidrive.core.api.bll.user.UserMeGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.api.dal.User;
import com.belnonex.hidrive.core.api.response.entity_response_transformer.GetThumbnailResponseTransformer;
import com.belnonex.hidrive.core.app.ContextWrapper;
import com.belnonex.hidrive.core.backup.BackupPathProvider;
import com.belnonex.hidrive.core.backup.BackupPathProviderImpl;
import com.belnonex.hidrive.core.base.BaseUtils;
import com.belnonex.hidrive.core.base.intefaces.IBaseUtils;
import com.belnonex.hidrive.core.bll.UploadProviderFactory;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.dal.userinfo.IUserSpaceInfoLoader;
import com.belnonex.hidrive.core.db.dal.IGalleryImage;
import com.belnonex.hidrive.core.device_sleep.DeviceSleepFactory;
import com.belnonex.hidrive.core.device_sleep.WifiAndCpuSleepFactory;
import com.belnonex.hidrive.core.dexter.PermissionQuery;
import com.belnonex.hidrive.core.dexter.PermissionQueryImpl;
import com.belnonex.hidrive.core.eventbus.EventBus;
import com.belnonex.hidrive.core.eventbus.EventBusImpl;
import com.belnonex.hidrive.core.exception.LogTryCatchExceptionHandler;
import android.app.Application;
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsParams;
import com.belnonex.hidrive.activity.info_screen_intent_provider.InfoScreenIntentProvider;
import com.belnonex.hidrive.activity.info_screen_intent_provider.InfoScreenIntentProviderImpl;
import com.belnonex.hidrive.api.annotations.CameraUpload;
import com.belnonex.hidrive.api.annotations.DefaultWithoutRetry;
import com.belnonex.hidrive.api.bll.file.transformation.annotation.LocalToRemoteFilePath;
import com.belnonex.hidrive.api.bll.file.transformation.annotation.RemoteToLocalFilePath;
import com.belnonex.hidrive.api.bll.file.transformation.remote_file.LocalToRemoteFilePathTransformationProvider;
import com.belnonex.hidrive.api.bll.file.transformation.remote_file.RemoteToLocalFilePathTransformationProvider;
import com.belnonex.hidrive.auto_upload.AutoUploadRepository;
import com.belnonex.hidrive.auto_upload.AutoUploadRepositoryImpl;
import com.belnonex.hidrive.auto_upload.InMemoryAutoUploadRepository;
import com.belnonex.hidrive.backup.BackupSdkModelInitializer;
import com.belnonex.hidrive.backup.BackupSdkModelInitializerImpl;
import com.belnonex.hidrive.bll.cached_file_provider.CachedFileProvider;
import com.belnonex.hidrive.bll.cached_file_provider.FileInfoCachedFileProvider;
import com.belnonex.hidrive.cameraupload.base.CameraUploadValidator;
import com.belnonex.hidrive.cameraupload.history.CameraUploadHistoryRepository;
import com.belnonex.hidrive.cameraupload.history.CameraUploadHistoryRepositoryImpl;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.gallero.GalleroImageSaveComponent;
import com.belnonex.hidrive.gallero.GalleroImageSavingComponentImpl;
import com.belnonex.hidrive.gallero.GalleroImageSavingModuleImpl;
import com.belnonex.hidrive.gallero.GalleroSDKProviderImpl;
import com.belnonex.hidrive.gallero.feature_availability.GalleroLicense;
import com.belnonex.hidrive.gallero.feature_availability.GalleroLicenseAvailability;
import com.belnonex.hidrive.gallero.license_loader.GalleroLicenseLoader;
import com.belnonex.hidrive.gallero.license_loader.GalleroLicenseLoaderImpl;
import com.belnonex.hidrive.gallero.license_loader.initializer.GalleroInitializer;
import com.belnonex.hidrive.gallero.license_loader.initializer.GalleroInitializerImpl;
import com.belnonex.hidrive.gallero.license_loader.license_gateway.GalleroLicenseGatewayFactoryImpl;
import com.belnonex.hidrive.manager.entity_cache_cleaner.EntityCacheCleaner;
import com.belnonex.hidrive.manager.entity_cache_cleaner.FileInfoThumbnailCacheCleaner;
import com.belnonex.hidrive.manager.permission.RemotePermissionManager;
import com.belnonex.hidrive.manager.permission.Teamfolder;
import com.belnonex.hidrive.manager.permission.TeamfolderAvailability;
import com.belnonex.hidrive.manager.permission.teamfolder_permission_loader.FolderPermissionLoader;
import com.belnonex.hidrive.manager.permission.teamfolder_permission_loader.FolderPermissionLoaderImpl;
import com.belnonex.hidrive.migration.camera_upload.CameraUploadMigrationCommand;
import com.belnonex.hidrive.migration.model.MigrationModel;
import com.belnonex.hidrive.migration.model.MigrationModelImpl;
import com.belnonex.hidrive.pdfviewer.PdfViewer;
import com.belnonex.hidrive.pdfviewer.PdfViewerInitializer;
import com.belnonex.hidrive.pdfviewer.pdftron.PdfTronInitializer;
import com.belnonex.hidrive.pdfviewer.pdftron.PdfTronModel;
import com.belnonex.hidrive.pdfviewer.pdftron.PdfTronScreen;
import com.belnonex.hidrive.pdfviewer.pdftron.PdfTronViewerWrapper;
import com.belnonex.hidrive.predicate.pdfviewer.PdfTronSupportedFormatPredicate;
import com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate;
import com.belnonex.hidrive.core.device_info.DeviceNameProvider;
import com.belnonex.hidrive.repository.OneTimeInMemoryRepository;
import com.belnonex.hidrive.repository.Repository;
import com.belnonex.hidrive.upload.lock_manager.EditedPdfFileInMemoryLockManager;
import com.belnonex.hidrive.upload.lock_manager.LockManager;
import com.dorrero.develop.scanbotlibrary.GalleroSDKProvider;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.tracking.data_protection.DataProtectionSettings;
import com.belnonex.hidrive.tracking.data_protection.DataProtectionSettingsImpl;
import com.belnonex.hidrive.core.logger.LoggerImpl;
import com.belnonex.hidrive.migration.thumbnails_migration.ThumbnailsMigration;
import com.belnonex.hidrive.core.manager.predicate.VideoFormatPredicate;
import com.belnonex.hidrive.core.message.snack_bar.duration_transformer.SnackBarDurationTransformer;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailDecoder;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailDecoderImpl;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailEncoderImpl;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSizeCalculator;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSizeCalculatorImpl;
import com.belnonex.hidrive.manager.ResourceManager;
import com.belnonex.hidrive.provider.cache.CacheProviderFactory;
import com.belnonex.hidrive.manager.thumbnail.ThumbnailOverlayImpl;
import com.belnonex.hidrive.manager.thumbnail.ThumbnailOverlayManager;
import com.belnonex.hidrive.core.exception.TryCatchExceptionHandler;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.login.Login;
import com.belnonex.hidrive.core.login.LoginModel;
import com.belnonex.hidrive.core.login.LoginParametersProvider;
import com.belnonex.hidrive.core.login.LoginSettings;
import com.belnonex.hidrive.core.login.interfaces.AccessTokenGatewayFactory;
import com.belnonex.hidrive.core.login.interfaces.ILoginSettings;
import com.belnonex.hidrive.core.login.interfaces.LoginActivityFactory;
import com.belnonex.hidrive.core.login.interfaces.LoginEventTracker;
import com.belnonex.hidrive.core.manager.FeaturesLoader;
import com.belnonex.hidrive.core.manager.LocalFileManager;
import com.belnonex.hidrive.core.manager.NewsLoader;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.FeatureLoaderState;
import com.belnonex.hidrive.core.manager.interfaces.FileCacheManager;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.manager.interfaces.IFeaturesLoader;
import com.belnonex.hidrive.core.manager.interfaces.IRemoteFileManager;
import com.belnonex.hidrive.core.manager.interfaces.ImageCacheManager;
import com.belnonex.hidrive.core.manager.interfaces.SynchronizedLocalMedia;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.ILocalFileManager;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.INewsLoader;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.IShareLinksManager;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.ShareLinkFilter;
import com.belnonex.hidrive.core.manager.sharelink.ShareEntityLinkFilter;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.message.ToastMessage;
import com.belnonex.hidrive.core.message.snack_bar.SnackBarMessageBuilderFactory;
import com.belnonex.hidrive.core.message.toast.ToastMessageBuilderFactory;
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory;
import com.belnonex.hidrive.core.notification.GroupedDisplayNotificationActionFactory;
import com.belnonex.hidrive.core.oauth.OAuthPreferenceManager;
import com.belnonex.hidrive.core.oauth.security.algorithm.AesGcmEncryptionAlgorithm;
import com.belnonex.hidrive.core.oauth.security.algorithm.AlgorithmParameterSpecFactoryImpl;
import com.belnonex.hidrive.core.oauth.security.key.AesGcmKeyRepository;
import com.belnonex.hidrive.core.oauth.settings.SecureEncryptor;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.optional.Supplier;
import com.belnonex.hidrive.core.picasso.PicassoCache;
import com.belnonex.hidrive.core.picasso.decorator.CenterCropPicassoDecorator;
import com.belnonex.hidrive.core.picasso.decorator.CompositePicassoDecorator;
import com.belnonex.hidrive.core.picasso.decorator.ResizePicassoDecorator;
import com.belnonex.hidrive.core.receiver.NetworkStateChangeObserver;
import com.belnonex.hidrive.core.settings.EditShareLinkSettings;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingIntentFactory;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingServiceIntentFactory;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingServiceModel;
import com.belnonex.hidrive.core.utils.ErrorBucket;
import com.belnonex.hidrive.core.utils.RxConnectionInfo;
import com.belnonex.hidrive.core.utils.ScreenConfiguration;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.availability.MobileInternetAvailability;
import com.belnonex.hidrive.core.utils.availability.NetworkAvailability;
import com.belnonex.hidrive.core.utils.availability.RxAvailability;
import com.belnonex.hidrive.core.utils.availability.WifiAvailability;
import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.utils.file_view_display_params.GalleryInfoSorter;
import com.belnonex.hidrive.core.utils.file_view_display_params.ShareEntitySorter;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.CacheEntityViewDisplayParamsRepository;
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository;
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.InMemoryEntityViewDisplayParamsRepository;
import com.belnonex.hidrive.core.utils.interfaces.IAndroidHelper;
import com.belnonex.hidrive.core.utils.interfaces.IErrorBucket;
import com.belnonex.hidrive.core.utils.interfaces.IScreenConfiguration;
import com.belnonex.hidrive.core.utils.thumbnails.GridItem;
import com.belnonex.hidrive.core.utils.thumbnails.ListItem;
import com.belnonex.hidrive.core.utils.thumbnails.ResourceThumbnailSize;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.core.views.filemanager.entity_view.DefaultExceptionTransformation;
import com.belnonex.hidrive.core.views.filemanager.entity_view.DefaultItemViewAdapterFactory;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.core.views.filemanager.entity_view.PagedItemViewAdapterFactory;
import com.belnonex.hidrive.core.views.filemanager.entity_view.error_handler.MessageErrorHandler;
import com.belnonex.hidrive.core.views.filemanager.external_resource_availability.OnlyFileInfoImagesExternalResourceAvailability;
import com.belnonex.hidrive.core.views.filemanager.external_resource_availability.OnlyShareLinkEntityImagesExternalResourceAvailability;
import com.belnonex.hidrive.core.views.filemanager.item_selection_availability.OnlyFilesItemSelectionAvailability;
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.NavigationPanelItemsFactory;
import com.belnonex.hidrive.core.views.stylized.resource_bundle.StylizedButtonResourceBundle;
import com.belnonex.hidrive.views.uploadstatus.adapter.IJobAdapterFactory;
import com.belnonex.hidrive.dal.FileInfoCollectionOperations;
import com.belnonex.hidrive.dal.FileInfoCollectionOperationsImpl;
import com.belnonex.hidrive.dal.decor.AlbumDecorator;
import com.belnonex.hidrive.dal.decor.FileInfoDecorator;
import com.belnonex.hidrive.dal.decor.IAlbumDecorator;
import com.belnonex.hidrive.dal.userinfo.UserSpaceInfoLoader;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.db.room.HidriveDatabase;
import com.belnonex.hidrive.db.room.HidriveDatabaseFactory;
import com.belnonex.hidrive.db.room.annotation.FavoritesDatabase;
import com.belnonex.hidrive.db.room.annotation.FilesDatabase;
import com.belnonex.hidrive.db.room.annotation.UploadHistoryDatabase;
import com.belnonex.hidrive.db.room.entity.favorite.FavoritesDao;
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntityDao;
import com.belnonex.hidrive.db.room.entity.share_link.ShareLinkDatabaseEntityDao;
import com.belnonex.hidrive.db.room.entity.upload_history.UploadHistoryDao;
import com.belnonex.hidrive.db.room.repository.FavoritesFileInfoRepositoryImpl;
import com.belnonex.hidrive.db.room.repository.RemoteFileInfoRepositoryImpl;
import com.belnonex.hidrive.db.room.repository.ShareLinkEntityRepositoryImpl;
import com.belnonex.hidrive.dependency_injection.BackupAndRestoreComponent;
import com.belnonex.hidrive.dependency_injection.HidriveBackupAndRestoreComponent;
import com.belnonex.hidrive.dependency_injection.interfaces.MediaPlayer;
import com.belnonex.hidrive.dialogs.stylized.sort.HiDriveSortViewFactory;
import com.belnonex.hidrive.dialogs.stylized.tracking.DeleteFilesEventTracker;
import com.belnonex.hidrive.dialogs.stylized.tracking.DeleteFilesEventTrackerImpl;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.encryption.KeyAlreadyImportedPredicate;
import com.belnonex.hidrive.encryption.ValidEncryptedDirectoryPredicate;
import com.belnonex.hidrive.encryption.encryption_feature_provider.EncryptionFeatureAvailabilityImpl;
import com.belnonex.hidrive.entity_view.entity_view_display_params_provider.PreferenceEntityViewDisplayParamsProvider;
import com.belnonex.hidrive.entity_view.entity_view_display_params_repository.HiDriveEntityViewDisplayParamsRepository;
import com.belnonex.hidrive.entity_view.entity_view_display_params_repository.HiDriveFavoriteFileViewDisplayParamsRepository;
import com.belnonex.hidrive.entity_view.entity_view_display_params_repository.HiDriveShareFileViewDisplayParamsRepository;
import com.belnonex.hidrive.entity_view.exception_transformations.AlbumsExceptionTransformation;
import com.belnonex.hidrive.entity_view.exception_transformations.FavoritesExceptionTransformation;
import com.belnonex.hidrive.entity_view.exception_transformations.LocalFilesExceptionTransformation;
import com.belnonex.hidrive.entity_view.exception_transformations.NoInternetExceptionTransformation;
import com.belnonex.hidrive.entity_view.exception_transformations.PublicFilesExceptionTransformation;
import com.belnonex.hidrive.entity_view.exception_transformations.RemoteFilesExceptionTransformation;
import com.belnonex.hidrive.entity_view.exception_transformations.SearchFilesExceptionTransformation;
import com.belnonex.hidrive.entity_view.exception_transformations.SharedFilesExceptionTransformation;
import com.belnonex.hidrive.entity_view.external_resource_availability.album.NotEmptyAlbumExternalResourceAvailability;
import com.belnonex.hidrive.entity_view.external_resource_gateway.AlbumImageThumbnailGatewayFactory;
import com.belnonex.hidrive.entity_view.external_resource_gateway.AlbumThumbnailGatewayFactory;
import com.belnonex.hidrive.entity_view.external_resource_gateway.RemoteFileThumbnailGatewayFactory;
import com.belnonex.hidrive.entity_view.external_resource_gateway.ShareLinkEntityThumbnailGatewayFactory;
import com.belnonex.hidrive.himedia.auth.HimediaAuthParams;
import com.belnonex.hidrive.login.HiDriveAccessTokenGatewayFactory;
import com.belnonex.hidrive.login.HiDriveLoginTokenResolver;
import com.belnonex.hidrive.core.login.LoginTokenResolver;
import com.belnonex.hidrive.login.HiDriveLoginActivityFactory;
import com.belnonex.hidrive.login.LoginEventTrackerImpl;
import com.belnonex.hidrive.login.LoginParametersProviderImpl;
import com.belnonex.hidrive.manager.AlbumThumbnailCacheManager;
import com.belnonex.hidrive.manager.AlbumThumbnailCacheManagerImpl;
import com.belnonex.hidrive.manager.CacheManagerImpl;
import com.belnonex.hidrive.manager.CachedRemoteFileMgr;
import com.belnonex.hidrive.manager.EncryptedRemoteFileManager;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.manager.FileCacheManagerImpl;
import com.belnonex.hidrive.manager.FileCacheStructureFactory;
import com.belnonex.hidrive.manager.ImageCacheManagerImpl;
import com.belnonex.hidrive.manager.RemoteFileManager;
import com.belnonex.hidrive.manager.SynchronizedLocalMediaImpl;
import com.belnonex.hidrive.manager.ThumbnailCacheManagerImpl;
import com.belnonex.hidrive.manager.cache_index.FolderIndexRepository;
import com.belnonex.hidrive.manager.cache_index.FolderIndexRepositoryImpl;
import com.belnonex.hidrive.manager.sharelink.ShareLinksManager;
import com.belnonex.hidrive.message.BottomToastMessage;
import com.belnonex.hidrive.message.MessageBuilderWrapper;
import com.belnonex.hidrive.message.MessageBuilderWrapperImpl;
import com.belnonex.hidrive.message.snack_bar.UploadSnackBarMessageBuilderFactory;
import com.belnonex.hidrive.migration.file_to_database_migration.CacheFileProviderImpl;
import com.belnonex.hidrive.migration.file_to_database_migration.FavoriteDatabaseMigration;
import com.belnonex.hidrive.migration.file_to_database_migration.FileToDatabaseMigration;
import com.belnonex.hidrive.migration.file_to_database_migration.FileToDatabaseMigrationFactory;
import com.belnonex.hidrive.migration.file_to_database_migration.Migration;
import com.belnonex.hidrive.migration.file_to_database_migration.RecentFilesMigration;
import com.belnonex.hidrive.migration.file_to_database_migration.RemoveOldDatabaseMigration;
import com.belnonex.hidrive.migration.file_to_database_migration.UploadHistoryDatabaseMigration;
import com.belnonex.hidrive.mvp.pictureviewer.availability.GalleryAvailability;
import com.belnonex.hidrive.notification.HidriveNotificationManager;
import com.belnonex.hidrive.notification.NotificationManager;
import com.belnonex.hidrive.player.HiDriveMultiplePlaybackErrorStrategy;
import com.belnonex.hidrive.player.HiDrivePlaybackFactory;
import com.belnonex.hidrive.player.PlayerQueuePresenter;
import com.belnonex.hidrive.player.playback_factory.exo.cache.ExoPlayerCache;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.provider.HidrivePathProviderImpl;
import com.belnonex.hidrive.provider.HidrivePathUtils;
import com.belnonex.hidrive.provider.HidrivePathUtilsImpl;
import com.belnonex.hidrive.rating_view.AndroidRateRatingView;
import com.belnonex.hidrive.rating_view.RatingView;
import com.belnonex.hidrive.repository.FavoritesFileInfoRepository;
import com.belnonex.hidrive.repository.RemoteFileInfoRepository;
import com.belnonex.hidrive.repository.ShareLinkEntityRepository;
import com.belnonex.hidrive.gallero.GalleroCameraComponent;
import com.belnonex.hidrive.gallero.GalleroCameraComponentImpl;
import com.belnonex.hidrive.gallero.GalleroCameraModuleImpl;
import com.belnonex.hidrive.gallero.GalleroCropComponent;
import com.belnonex.hidrive.gallero.GalleroCropComponentImpl;
import com.belnonex.hidrive.gallero.GalleroCropModuleImpl;
import com.belnonex.hidrive.gallero.GalleroGalleryComponent;
import com.belnonex.hidrive.gallero.GalleroGalleryComponentImpl;
import com.belnonex.hidrive.gallero.GalleroGalleryModuleImpl;
import com.belnonex.hidrive.gallero.GalleroOcrComponent;
import com.belnonex.hidrive.gallero.GalleroOcrComponentImpl;
import com.belnonex.hidrive.gallero.GalleroOcrModuleImpl;
import com.belnonex.hidrive.gallero.GalleroRepositoryComponent;
import com.belnonex.hidrive.gallero.GalleroRepositoryComponentImpl;
import com.belnonex.hidrive.gallero.GalleroRepositoryModuleImpl;
import com.belnonex.hidrive.gallero.feature_availability.Gallero;
import com.belnonex.hidrive.gallero.feature_availability.GalleroFeatureAvailability;
import com.belnonex.hidrive.settings.SessionIndependentPreferenceModel;
import com.belnonex.hidrive.settings.SessionIndependentPreferenceModelImpl;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.audio_player.AudioPlayerEventTrackerFactory;
import com.belnonex.hidrive.tracking.audio_player.AudioPlayerEventTrackerFactoryImpl;
import com.belnonex.hidrive.tracking.composite_tracker.EventTrackerCompositeFactoryImpl;
import com.belnonex.hidrive.tracking.error_tracker.ErrorTracker;
import com.belnonex.hidrive.tracking.error_tracker.HockeyWrapper;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.tracking.param.session.SessionProvider;
import com.belnonex.hidrive.tracking.param.session.SessionProviderImpl;
import com.belnonex.hidrive.tracking.picture_previewer_presenter.PictureViewerEventTrackerFactory;
import com.belnonex.hidrive.tracking.picture_previewer_presenter.PictureViewerEventTrackerFactoryImpl;
import com.belnonex.hidrive.tracking.pin_code.unlock.UnlockPinCodeEventTracker;
import com.belnonex.hidrive.tracking.pin_code.unlock.UnlockPinCodeEventTrackerImpl;
import com.belnonex.hidrive.tracking.session.SessionEventTracker;
import com.belnonex.hidrive.tracking.settings.CameraUploadSettingsEventTracker;
import com.belnonex.hidrive.tracking.settings.PinProtectionSettingsEventTracker;
import com.belnonex.hidrive.tracking.settings.SettingsEventTracker;
import com.belnonex.hidrive.tracking.sort.SortTypeEventTracker;
import com.belnonex.hidrive.tracking.video_player.VideoPlayerEventTrackerFactory;
import com.belnonex.hidrive.tracking.video_player.VideoPlayerEventTrackerFactoryImpl;
import com.belnonex.hidrive.tracking.webtrek.WebtrekEventTracker;
import com.belnonex.hidrive.tracking.webtrek.WebtrekkActionParamConverter;
import com.belnonex.hidrive.tracking.webtrek.WebtrekkPageParamConverter;
import com.belnonex.hidrive.tracking.webtrek.WebtrekkSessionParamConverter;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.upload.UploadHistoryRepositoryModel;
import com.belnonex.hidrive.upload.album_import_status.ImportToAlbumProgressListener;
import com.belnonex.hidrive.utils.AndroidHelper;
import com.belnonex.hidrive.utils.ApplicationNameProvider;
import com.belnonex.hidrive.utils.ApplicationNameProviderImpl;
import com.belnonex.hidrive.utils.CustomFonts;
import com.belnonex.hidrive.utils.EncryptionUtils;
import com.belnonex.hidrive.utils.RxConnectionInfoImp;
import com.belnonex.hidrive.views.backup.BackupViewFactory;
import com.belnonex.hidrive.views.backup.automatic_backup.AutomaticBackupSettingsProvider;
import com.belnonex.hidrive.views.backup.launch_dialog.BackupDialog;
import com.belnonex.hidrive.views.backup.launch_dialog.StubBackupDialogModel;
import com.belnonex.hidrive.views.breadcrumbs.BreadcrumbsViewStyleProvider;
import com.belnonex.hidrive.views.breadcrumbs.BreadcrumbsViewStyleProviderImpl;
import com.belnonex.hidrive.views.encryption.EncryptionInfo;
import com.belnonex.hidrive.views.encryption.EncryptionInfoModel;
import com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveClipboardGridFileItemViewFactory;
import com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveClipboardListFileItemViewFactory;
import com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveGridAlbumImageItemViewFactory;
import com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveGridAlbumItemViewFactory;
import com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveGridFavoriteFileItemViewFactory;
import com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveGridFileItemViewFactory;
import com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveListFavoriteFileItemViewFactory;
import com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveListFileItemViewFactory;
import com.belnonex.hidrive.views.entity_view.entity_item_view.HiDriveListShareLinkEntityItemViewFactory;
import com.belnonex.hidrive.views.entity_view.entity_item_view.LoadingPlaceholderItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.enable_strategy.NullEnabledStrategy;
import com.belnonex.hidrive.views.entity_view.entity_item_view.enable_strategy.OnlyFolderEnabledStrategy;
import com.belnonex.hidrive.views.entity_view.entity_view_decorator.HiDriveEntityViewDecorator;
import com.belnonex.hidrive.views.entity_view.layout_mode_strategy.HiDriveLayoutModeStrategy;
import com.belnonex.hidrive.views.entity_view.placeholder_view_factory.FirstTimeOrDefaultViewPlaceholderFactory;
import com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDriveAlbumsViewPlaceholderFactory;
import com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDriveFavoriteFilesViewPlaceholderFactory;
import com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDriveLocalFilesViewPlaceholderFactory;
import com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDrivePublicFilesViewPlaceholderFactory;
import com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDriveSearchFilesViewPlaceholderFactory;
import com.belnonex.hidrive.views.entity_view.placeholder_view_factory.HiDriveShareFilesViewPlaceholderFactory;
import com.belnonex.hidrive.views.entity_view.predicate.ShouldShowEncryptionIconPredicate;
import com.belnonex.hidrive.views.entity_view.screen.album.AlbumsViewFactory;
import com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImagesNavigationViewFactory;
import com.belnonex.hidrive.views.entity_view.screen.favorite.FavoriteFilesViewFactory;
import com.belnonex.hidrive.views.entity_view.screen.public_files.PublicFilesViewFactory;
import com.belnonex.hidrive.views.entity_view.screen.remote.RemoteFileViewDiffItemCallback;
import com.belnonex.hidrive.views.entity_view.screen.remote.RemoteFilesViewFactory;
import com.belnonex.hidrive.views.entity_view.screen.search.SearchFileViewEventTracker;
import com.belnonex.hidrive.views.entity_view.screen.search.SearchPullToRefreshAvailability;
import com.belnonex.hidrive.views.entity_view.screen.share.ShareFilesViewFactory;
import com.belnonex.hidrive.views.help_and_feedback.HelpAndFeedBackViewEventTracker;
import com.belnonex.hidrive.views.help_and_feedback.HelpAndFeedBackViewFactory;
import com.belnonex.hidrive.views.navigation_view.title_factory.FilesNavigationViewTitleFactory;
import com.belnonex.hidrive.views.navigation_view.title_factory.LocalFilesNavigationViewTitleFactory;
import com.belnonex.hidrive.views.navigationpanel.NavigationPanelItemsFactoryImpl;
import com.belnonex.hidrive.views.navigationpanel.tracking.NavigationPanelViewEventTracker;
import com.belnonex.hidrive.views.navigationpanel.tracking.NavigationPanelViewEventTrackerImpl;
import com.belnonex.hidrive.views.picturegallery.ExifInfoTitleFactory;
import com.belnonex.hidrive.views.picturegallery.FileExifInfoTitleFactory;
import com.belnonex.hidrive.views.player.notification.HiDriveMultiplePlayerNotificationFactory;
import com.belnonex.hidrive.views.player.presenter.MultiplePlayerErrorPresenterFactory;
import com.belnonex.hidrive.views.share_edit.EditShareLinkViewEventTracker;
import com.belnonex.hidrive.views.stylized.resource_bundle.HidriveStylizedButtonBundle;
import com.belnonex.hidrive.views.upload.UploadEntityViewEventTracker;
import com.belnonex.hidrive.views.upload.UploadViewFactory;
import com.belnonex.hidrive.views.uploadstatus.JobAdapterFactory;
import com.belnonex.hidrive.views.uploadstatus.UploadMessage;
import com.belnonex.hidrive.views.uploadstatus.UploadMessageManager;
import com.belnonex.himedia.bll.get_token.GetTokenGatewayFactory;
import com.belnonex.himedia.bll.login.LoginGatewayFactory;
import com.dorrero.develop.scanbotlibrary.logger.LoggerProvider;
import com.dorrero.develop.scanbotlibrary.logger.StubLoggerProvider;
import com.dorrero.develop.scanbotlibrary.repository.BitmapFileRepository;
import com.dorrero.develop.scanbotlibrary.repository.BitmapRepository;
import com.dorrero.develop.scanbotlibrary.repository.FileRepository;
import com.dorrero.develop.scanbotlibrary.repository.PictureRepository;
import com.dorrero.develop.scanbotlibrary.repository.GalleroPictureRepository;
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade;
import com.dorrero.develop.scanbotlibrary.util.bitmap.BitmapSaver;
import com.dorrero.develop.scanbotlibrary.util.bitmap.FileRemover;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import javax.inject.Singleton;

import roboguice.RoboGuice;

/**
 * Holds its shared objects in instance fields, so every injector built from one module instance
 * shares them. A second module instance would create its own database object, thread executors,
 * API clients and token managers.
 */
public class BindingModule extends AbstractModule {

    /**
     * Timeouts in seconds, since they go to the InSeconds setters. 300 is used for read and
     * connect on the OAuth token client, and for read, write and connect on the
     * DefaultWithTimeout, camera upload and private folder clients.
     */
    private static final long CONNECTION_TIMEOUT = 300;
    /**
     * Shared by the OAuth, DefaultWithTimeout, camera upload and private folder clients; changing
     * it changes how long a stalled read can hold any of them.
     */
    private static final long READ_TIMEOUT = 300;
    /**
     * Used only by the three API-URL clients with long timeouts; the OAuth token client sets read
     * and connect but no write timeout.
     */
    private static final long WRITE_TIMEOUT = 300;

    /**
     * Album client (hiMediaApiClientWrapper) only: 100 seconds for connect and read, a third of
     * the 300 used by the long HiDrive clients.
     */
    private static final long ALBUMS_CONNECTION_TIMEOUT = 100;
    /**
     * The album client sets no write timeout of its own.
     */
    private static final long ALBUMS_READ_TIMEOUT = 100;

    /**
     * Used for all three timeouts of defaultApiClientWrapper, the client most gateways and loaders
     * here are given: 60 seconds, a fifth of the 300 used by the long-running clients.
     */
    private static final long DEFAULT_API_CLIENT_TIMEOUT = 60;
    /**
     * Passed as the start and end of the window to AutomaticBackupFCMScheduler, which is built
     * only when Google Play services are available; otherwise these are not used.
     */
    private final int AUTO_BACKUP_REFRESH_WINDOW_START = 600;
    /**
     * Instance fields, unlike the static timeouts, so the scheduler helper reads them from this
     * module object.
     */
    private final int AUTO_BACKUP_REFRESH_WINDOW_END = 900;

    /**
     * Base toast builder: the snackbar factory and the upload snackbar factory both wrap this one
     * object, and it is also bound under ToastMessage.
     */
    private final MessageBuilderFactory toastMessageBuilderFactory = new ToastMessageBuilderFactory();
    /**
     * Logs errors only. Bound as Logger and given to the migrations and the backup component.
     */
    private final Logger logger = new LoggerImpl(Logger.Mode.ERRORS);
    /**
     * The unannotated MessageBuilderFactory binding and the factory every entity view error
     * handler gets; it is built from the toast factory and the snackbar_text view id.
     */
    private final MessageBuilderFactory snackBarMessageBuilderFactory = new SnackBarMessageBuilderFactory(toastMessageBuilderFactory,
            R.id.snackbar_text
    );
    /**
     * Reads the app context while the module is being constructed, so AppContextWrapper must
     * already hold a context. It is bound under UploadMessage and given to UploadMessageManager.
     */
    private final MessageBuilderFactory uploadSnackBarMessageBuilderFactory = new UploadSnackBarMessageBuilderFactory(AppContextWrapper.create().getContext(),
            new SnackBarDurationTransformer(),
            toastMessageBuilderFactory,
            R.id.snackbar_text
    );
    /**
     * List thumbnail size taken from dimension resources. The same object drives list Picasso
     * resizing, the remote and share thumbnail gateways and the ListItem binding, so changing the
     * resources changes all of them together.
     */
    private final ThumbnailSize thumbnailSizeList = new ResourceThumbnailSize(AppContextWrapper.create().getContext(), R.dimen.common_list_item_icon_height, R.dimen.common_list_item_icon_width);
    /**
     * Grid counterpart: used for grid resizing, the remote, album and album image thumbnail
     * gateways, and the GridItem binding.
     */
    private final ThumbnailSize thumbnailSizeGrid = new ResourceThumbnailSize(AppContextWrapper.create().getContext(), R.dimen.common_grid_item_icon_height, R.dimen.common_grid_item_icon_width);

    /**
     * Turns a Throwable into message text with R.string.fail. Only the two picker builders and the
     * local download copy use it; the other screens build screen-specific transformations.
     */
    private final Transformation<Throwable, String> exceptionTransformation = new DefaultExceptionTransformation(AppContextWrapper.create().getContext(), R.string.fail);
    /**
     * Source of the API URLs, the OAuth token, login and redirect URLs, and the client id and
     * secret. Every HiDrive client below is built from it, so it must stay declared above them.
     */
    private final AuthorizationSettings authorizationSettings = new LiveEnvironmentAuthorizationSettings(AppContextWrapper.create().getContext());
    /**
     * Built by the static helper during field initialization. It gives the local file screens a
     * Picasso whose memory cache is bounded and kept apart from the process-wide Picasso.get().
     */
    final PicassoCache localImagesPicassoCache = createLocalImagesPicassoCache();
    /**
     * Passed as both size arguments of each BitmapSaver in the Gallero bindings: the file
     * repository's saver and the image saving module's saver.
     */
    private final int SCAN_BOT_MAX_IMAGE_SIZE = 1080;
    /**
     * No licence key ships with the app; an empty key is no licence.
     */
    private static final String GALLERO_DEFAULT_LICENSE_KEY = "";
    /**
     * Gives the Himedia authorization and API URLs to the three Himedia clients and to
     * HimediaAuthParams.
     */
    private final HiMediaAuthorizationSettings hiMediaAuthorizationSettings = new LiveEnvironmentHiMediaAuthorizationSettings();
    /**
     * Bound as RegistrationSettings unchanged.
     */
    private final RegistrationSettings registrationSettings = new LiveEnvironmentRegistrationSettings();
    /**
     * One cookie repository shared by the Himedia login client, the album client and
     * HimediaTokenManager, so cookies kept during login are available to album requests.
     */
    private final CookiesRepositoryImpl hiMediaCookiesRepository = new CookiesRepositoryImpl();
    private final CookiesRepositoryImpl hidriveRegistrationCookiesRepository = new CookiesRepositoryImpl();
    /**
     * In-memory Himedia token store. The album client reads its access token from it, and both
     * HimediaTokenManager and the decorator are given it, so all three work on one token.
     */
    private final InMemoryTokenRepositoryImpl himediaTokenRepository = new InMemoryTokenRepositoryImpl();
    /**
     * Must be declared before secureEncryptor: createSecureEncryptor locks on this object and
     * calls migrate(), and a field declared later would still be null when that initializer runs.
     */
    private final EncryptedPreferencesMigration encryptedPreferencesFacade = new EncryptedPreferencesMigration(AppContextWrapper.create().getContext());
    /**
     * One encryptor for the refresh token repository, OAuth preferences, the session-independent
     * settings and the Gallero licence loader. The key is read once here, after the preferences
     * migration.
     */
    private final SecureEncryptor secureEncryptor = createSecureEncryptor(AppContextWrapper.create().getContext());
    /**
     * Every client in this module is built with LoggingLevel.NONE.
     */
    private final ApiClientWrapperBuilder.LoggingLevel loggingLevel = ApiClientWrapperBuilder.LoggingLevel.NONE;
    /**
     * Every client in this module sends this same user agent value.
     */
    private final String userAgent = "HDAOS_472";
    /**
     * Himedia token client: the authorization URL and the default access token provider, with no
     * refresh manager. GetTokenGatewayFactory uses it, and it is bound under HiMediaAuthorization.
     */
    private final ApiClientWrapper hiMediaAuthorizationApiClientWrapper =
            new ApiClientWrapperBuilder(hiMediaAuthorizationSettings.getAuthorizationUrl())
                    .setUserAgent(userAgent)
                    .setLoggingLevel(loggingLevel)
                    .setAccessTokenProvider(new DefaultAccessTokenProvider())
                    .build();
    /**
     * Himedia login client: the API URL with the shared cookie repository but no token provider.
     * Only LoginGatewayFactory uses it, and it has no binding of its own.
     */
    private final ApiClientWrapper hiMediaLoginAuthorizationApiClientWrapper =
            new ApiClientWrapperBuilder(hiMediaAuthorizationSettings.getApiUrl())
                    .setUserAgent(userAgent)
                    .setLoggingLevel(loggingLevel)
                    .setCookiesRepository(hiMediaCookiesRepository)
                    .build();
    /**
     * Token and login gateway factories go only into the HimediaTokenManager that
     * himediaTokenManager wraps.
     */
    private final GetTokenGatewayFactory getTokenGatewayFactory = new GetTokenGatewayFactory(hiMediaAuthorizationApiClientWrapper);
    private final LoginGatewayFactory loginGatewayFactory = new LoginGatewayFactory(hiMediaLoginAuthorizationApiClientWrapper);
    /**
     * HiDrive OAuth token client: the token URL, 300-second read and connect timeouts, no access
     * token provider and no refresh manager. It is given to refreshTokenManager and to the login's
     * access token gateway factory, and is bound under HiDriveOAuth.
     */
    private final ApiClientWrapper hidriveAuthorizationApiClientWrapper =
            new ApiClientWrapperBuilder(authorizationSettings.getOauthTokenUrl())
                    .setUserAgent(userAgent)
                    .setLoggingLevel(loggingLevel)
                    .setReadTimeoutInSeconds(READ_TIMEOUT)
                    .setConnectionTimeoutInSeconds(CONNECTION_TIMEOUT)
                    .build();
    /**
     * Refresh token store, given secureEncryptor. The refresh manager, the Himedia decorator, the
     * login token resolver and the OAuthRefreshTokenRepository binding all share this one object.
     */
    private final HiDriveRefreshTokenRepository refreshTokenRepository =
            new HiDriveRefreshTokenRepository(AppContextWrapper.create().getContext(), secureEncryptor);
    /**
     * One refresh manager for every HiDrive API client here. It uses the OAuth token client and
     * the repository above, so both must be declared before it.
     */
    private final OAuthRefreshTokenManager refreshTokenManager =
            new HiDriveRefreshTokenManager(HiDriveApp.getContext(),
                    "YOUR_CLIENT_ID",
                    "YOUR_CLIENT_SECRET",
                    hidriveAuthorizationApiClientWrapper,
                    refreshTokenRepository);
    /**
     * Himedia refresh path: wraps the HiDrive refresh manager, both token repositories, and a
     * HimediaTokenManager made from the token and login gateway factories. It is the refresh
     * manager of the album client and is bound under HiMedia.
     */
    private final OAuthRefreshTokenManager himediaTokenManager =
            new HimediaRefreshTokenManagerDecorator(refreshTokenManager,
                    refreshTokenRepository,
                    himediaTokenRepository,
                    new HimediaTokenManager(himediaTokenRepository,
                            hiMediaCookiesRepository,
                            getTokenGatewayFactory,
                            loginGatewayFactory));
    /**
     * Album client: the API URL, the shared cookie repository, the access token from the in-memory
     * Himedia store, 100-second read and connect timeouts, and himediaTokenManager for refreshes.
     * Every Himedia gateway factory in bindHimedia uses it.
     */
    private final ApiClientWrapper hiMediaApiClientWrapper =
            new ApiClientWrapperBuilder(hiMediaAuthorizationSettings.getApiUrl())
                    .setUserAgent(userAgent)
                    .setLoggingLevel(loggingLevel)
                    .setCookiesRepository(hiMediaCookiesRepository)
                    .setAccessTokenProvider(himediaTokenRepository)
                    .setReadTimeoutInSeconds(ALBUMS_READ_TIMEOUT)
                    .setConnectionTimeoutInSeconds(ALBUMS_CONNECTION_TIMEOUT)
                    .setRefreshTokenManager(himediaTokenManager)
                    .build();

    /**
     * Bound under DefaultWithTimeout. It has the same URL, token provider and refresh manager as
     * the default client, but 300-second read, write and connect timeouts instead of 60.
     */
    private final ApiClientWrapper defaultWithTimeoutApiClientWrapper =
            new ApiClientWrapperBuilder(authorizationSettings.getApiUrl())
                    .setUserAgent(userAgent)
                    .setLoggingLevel(loggingLevel)
                    .setAccessTokenProvider(new DefaultAccessTokenProvider())
                    .setRefreshTokenManager(refreshTokenManager)
                    .setReadTimeoutInSeconds(READ_TIMEOUT)
                    .setWriteTimeoutInSeconds(WRITE_TIMEOUT)
                    .setConnectionTimeoutInSeconds(CONNECTION_TIMEOUT)
                    .build();
    /**
     * Default client: 60-second timeouts and no interceptors. It is bound under both Default and
     * DefaultWithoutRetry, and passed directly to most gateway factories, loaders and the session
     * provider in this module.
     */
    private final ApiClientWrapper defaultApiClientWrapper =
            new ApiClientWrapperBuilder(authorizationSettings.getApiUrl())
                    .setUserAgent(userAgent)
                    .setLoggingLevel(loggingLevel)
                    .setAccessTokenProvider(new DefaultAccessTokenProvider())
                    .setRefreshTokenManager(refreshTokenManager)
                    .setReadTimeoutInSeconds(DEFAULT_API_CLIENT_TIMEOUT)
                    .setWriteTimeoutInSeconds(DEFAULT_API_CLIENT_TIMEOUT)
                    .setConnectionTimeoutInSeconds(DEFAULT_API_CLIENT_TIMEOUT)
                    .build();
    /**
     * Camera upload runs unattended in the background: long timeouts, and a failed request is
     * retried.
     */
    private final ApiClientWrapper cameraUploadApiClientWrapper =
            new ApiClientWrapperBuilder(authorizationSettings.getApiUrl())
                    .setUserAgent(userAgent)
                    .addInterceptors(new RetryInterceptor(5))
                    .setLoggingLevel(loggingLevel)
                    .setAccessTokenProvider(new DefaultAccessTokenProvider())
                    .setRefreshTokenManager(refreshTokenManager)
                    .setReadTimeoutInSeconds(READ_TIMEOUT)
                    .setWriteTimeoutInSeconds(WRITE_TIMEOUT)
                    .setConnectionTimeoutInSeconds(CONNECTION_TIMEOUT)
                    .build();
    /**
     * Private folder client: like the camera upload client (retry interceptor, 300-second
     * timeouts), but it takes its access token from PrivateFolderAccessTokenProvider. Backup path
     * lookups go through it.
     */
    private final ApiClientWrapper privateFolderApiClientWrapper =
            new ApiClientWrapperBuilder(authorizationSettings.getApiUrl())
                    .setUserAgent(userAgent)
                    .addInterceptors(new RetryInterceptor(5))
                    .setLoggingLevel(loggingLevel)
                    .setAccessTokenProvider(new PrivateFolderAccessTokenProvider())
                    .setRefreshTokenManager(refreshTokenManager)
                    .setReadTimeoutInSeconds(READ_TIMEOUT)
                    .setWriteTimeoutInSeconds(WRITE_TIMEOUT)
                    .setConnectionTimeoutInSeconds(CONNECTION_TIMEOUT)
                    .build();
    /**
     * Creates the database while the module is constructed. The four DAOs below are taken from
     * this one object and shared by every repository, migration and binding here.
     */
    HidriveDatabase database = new HidriveDatabaseFactory().create(AppContextWrapper.create().getContext());
    /**
     * Shared by cacheManager's repository, the RemoteFileInfoRepository binding and the
     * file-to-database migration.
     */
    RemoteFileInfoDatabaseEntityDao remoteFileInfoDatabaseEntityDao = database.getRemoteFileInfoDatabaseEntityDao();
    /**
     * Used by every ShareLinkEntityRepositoryImpl made here and by the file-to-database migration.
     */
    ShareLinkDatabaseEntityDao shareLinkDatabaseEntityDao = database.getShareLinkDatabaseEntityDao();
    /**
     * Used by the favorites repository binding and by the favorites migration.
     */
    FavoritesDao favoritesDao = database.getFavoritesDao();
    /**
     * Bound for injection and given to the upload history migration.
     */
    UploadHistoryDao uploadHistoryDao = database.getUploadHistoryDao();
    /**
     * Resolves EncryptionUtils from the RoboGuice injector only when get() is called, so building
     * the module never asks the injector for anything. EncryptionUtils is bound to
     * EncryptedRemoteFileManager, and both cacheManager and encryptionManager take this supplier.
     */
    private final Supplier<EncryptionUtils> encryptionUtilsSupplier =
            () -> RoboGuice.getInjector(AppContextWrapper.create().getContext()).getInstance(EncryptionUtils.class);
    /**
     * Each get() reads the companion's INSTANCE at that moment. The ICachedRemoteFileMgr binding
     * and the encryption key import component both go through this supplier.
     */
    private final Supplier<ICachedRemoteFileMgr> daoCacheRemoteFileMgrSupplier = CachedRemoteFileMgr.Companion::getINSTANCE;
    /**
     * One path provider for the caches, repositories, decorators and loaders built here, and for
     * the HidrivePathProvider binding.
     */
    private final HidrivePathProvider hidrivePathProvider = new HidrivePathProviderImpl();
    /**
     * A single thread, so favorites database work queues in order. It is a field because
     * bindDatabase exposes it and the favorites migration is also given it.
     */
    private final Scheduler favoritesDatabaseScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * The cache folder path is read once, at construction. The same repository backs cacheManager
     * and the FolderIndexRepository binding.
     */
    private final FolderIndexRepositoryImpl cacheFolderIndexRepository = new FolderIndexRepositoryImpl(hidrivePathProvider.getCacheFolderPath());
    /**
     * Central cache: the file, image and thumbnail cache managers, the thumbnail cleaner and the
     * cached file provider all wrap this object. Its RemoteFileInfoRepositoryImpl is its own
     * instance over the shared DAOs, separate from the ones the repository binding makes.
     */
    private final CacheManager cacheManager = new CacheManagerImpl(hidrivePathProvider,
            new CacheProviderFactory(hidrivePathProvider),
            encryptionUtilsSupplier,
            cacheFolderIndexRepository,
            new RemoteFileInfoRepositoryImpl(
                    remoteFileInfoDatabaseEntityDao,
                    new ShareLinkEntityRepositoryImpl(shareLinkDatabaseEntityDao),
                    hidrivePathProvider,
                    new HidrivePathUtilsImpl(hidrivePathProvider)
            )
    );
    /**
     * One EncryptionManager for the file cache, fileInfoDecorator, both key import components and
     * the EncryptionManager binding.
     */
    private EncryptionManager encryptionManager = new EncryptionManager(AppContextWrapper.create().getContext(), encryptionUtilsSupplier);
    /**
     * Wraps cacheManager together with encryptionManager, so both must be declared above it.
     */
    private final FileCacheManager fileCacheManager = new FileCacheManagerImpl(cacheManager, encryptionManager);
    /**
     * Image cache over the same path provider and cacheManager.
     */
    private final ImageCacheManager imageCacheManager = new ImageCacheManagerImpl(hidrivePathProvider, cacheManager);
    /**
     * One calculator, shared by the decoder and by the ThumbnailSizeCalculator binding.
     */
    private final ThumbnailSizeCalculator thumbnailSizeCalculator = new ThumbnailSizeCalculatorImpl();
    /**
     * Bound as ThumbnailDecoder and used by thumbnailCacheManager and
     * GetThumbnailResponseTransformer.
     */
    private final ThumbnailDecoder thumbnailDecoder = new ThumbnailDecoderImpl(thumbnailSizeCalculator);
    /**
     * Video thumbnails are stored with a play sign drawn over them.
     */
    private final ThumbnailCacheManager<FileInfo> thumbnailCacheManager = new ThumbnailCacheManagerImpl(cacheManager,
            thumbnailDecoder,
            new ThumbnailEncoderImpl(),
            new ThumbnailOverlayManager(Collections.singletonList(
                    new ThumbnailOverlayImpl(R.drawable.ic_play_arrow_white_36dp, new VideoFormatPredicate()))));
    /**
     * Reads display settings with a fresh ScreenConfiguration. remoteFileThumbnailGatewayFactory
     * uses it, and the PreferenceEntityViewDisplayParamsProvider binding hands out this same
     * object.
     */
    private final PreferenceEntityViewDisplayParamsProvider preferenceEntityViewDisplayParamsProvider =
            new PreferenceEntityViewDisplayParamsProvider(AppContextWrapper.create().getContext(), new ScreenConfiguration());
    /**
     * Given to the thumbnail gateway factories; a different object from what IFileInfoDecorator
     * resolves to.
     */
    private final FileInfoDecorator fileInfoDecorator = new FileInfoDecorator(
            hidrivePathProvider,
            thumbnailCacheManager,
            cacheManager,
            new HidrivePathUtilsImpl(hidrivePathProvider),
            encryptionManager,
            new ResourceManager()
    );
    /**
     * One gateway factory for every remote FileInfo screen. It gets both thumbnail sizes and its
     * fileInfoDecorator above.
     */
    private final RemoteFileThumbnailGatewayFactory remoteFileThumbnailGatewayFactory =
            new RemoteFileThumbnailGatewayFactory(
                    thumbnailSizeList,
                    thumbnailSizeGrid,
                    preferenceEntityViewDisplayParamsProvider,
                    fileInfoDecorator
            );
    /**
     * Cache wrapper over the HiDrive display params. It is one object behind every FileInfo screen
     * builder except favorites, and it is also given to the session-independent preference model.
     */
    private final EntityViewDisplayParamsRepository filesEntityViewDisplayParamsRepository = new CacheEntityViewDisplayParamsRepository(
            new HiDriveEntityViewDisplayParamsRepository(AppContextWrapper.create().getContext(), new ScreenConfiguration())
    );
    /**
     * Favorites keep their own display params repository, so a layout chosen there is stored apart
     * from the files screens.
     */
    private final EntityViewDisplayParamsRepository favoritesEntityViewDisplayParamsRepository = new CacheEntityViewDisplayParamsRepository(
            new HiDriveFavoriteFileViewDisplayParamsRepository()
    );
    /**
     * Shared files get their own cached display params repository as well.
     */
    private final EntityViewDisplayParamsRepository sharedFilesViewDisplayParamsRepository = new CacheEntityViewDisplayParamsRepository(
            new HiDriveShareFileViewDisplayParamsRepository()
    );
    /**
     * Gives tracking its session parameters from the default client and
     * UserSpaceInfoLoader.INSTANCE.
     */
    private final SessionProvider sessionProvider = new SessionProviderImpl(defaultApiClientWrapper, UserSpaceInfoLoader.INSTANCE);
    /**
     * Turns session, page and action data into tracker parameters through the three converters. It
     * is bound as WebtrekEventTracker and wrapped by the composite below, so it must be declared
     * first.
     */
    private final WebtrekEventTracker webtrekEventTracker = new WebtrekEventTracker(
            new WebtrekkSessionParamConverter(),
            new WebtrekkPageParamConverter(),
            new WebtrekkActionParamConverter(),
            sessionProvider
    );
    /**
     * The composite tracker that every view tracker here receives, built with a
     * LogTryCatchExceptionHandler; it depends on webtrekEventTracker and sessionProvider being
     * initialized above.
     */
    private final EventTracker<TrackingPage, TrackingEvent> eventTracker =
            new EventTrackerCompositeFactoryImpl(
                    webtrekEventTracker,
                    new LogTryCatchExceptionHandler()
            ).create();

    /**
     * Guice calls this once for each injector it creates. Binding a key twice, or to something
     * that cannot be built, fails injector creation, so each type-plus-annotation key may appear
     * only once across configure() and its helpers.
     */
    @Override
    protected void configure() {
        // Providers that return a field give the same object on every injection; the objects were
        // built with the module.
        bind(HidrivePathProvider.class).toProvider(() -> hidrivePathProvider);
        bind(CacheManager.class).toProvider(() -> cacheManager);
        bind(FileCacheManager.class).toProvider(() -> fileCacheManager);
        bind(ImageCacheManager.class).toProvider(() -> imageCacheManager);
        // TypeLiteral keeps the generic argument, so the FileInfo thumbnail manager and the
        // IGalleryImage one below are different keys.
        bind(new TypeLiteral<ThumbnailCacheManager<FileInfo>>() {
        }).toProvider(() -> thumbnailCacheManager);
        // Album thumbnails use an annotated key, constructed by Guice once per injector.
        bind(new TypeLiteral<ThumbnailCacheManager<IGalleryImage>>() {
        }).annotatedWith(AlbumThumbnailCacheManager.class).to(AlbumThumbnailCacheManagerImpl.class).in(Singleton.class);
        // One synchronized local media object per injector.
        bind(SynchronizedLocalMedia.class).to(SynchronizedLocalMediaImpl.class).in(Singleton.class);
        // Guice builds a new HidrivePathUtilsImpl per injection; the ones made by hand in this
        // module are separate objects.
        bind(HidrivePathUtils.class).to(HidrivePathUtilsImpl.class);

        // Context used by the rest of configure(); AppContextWrapper must already hold it.
        Context context = AppContextWrapper.create().getContext();
        // Passed to the navigation views and to the player's notification factory. The
        // ApplicationNameProvider binding further down makes separate instances.
        ApplicationNameProvider applicationNameProvider = new ApplicationNameProviderImpl();

        // Built once per configure() run. featuresLoader is bound as a singleton.
        NetworkStateChangeObserver networkStateChangeObserver = new NetworkStateChangeObserver(context);
        final FeaturesLoader featuresLoader = new FeaturesLoader(networkStateChangeObserver, defaultApiClientWrapper);

        // OAuth login parameters: the redirect and login URLs from authorizationSettings, and the
        // query keys and minimal scope from string resources via getString.
        bind(AuthParams.class).toInstance(new AuthParams(
                authorizationSettings.getOauthRedirectUrl(),
                getString(R.string.oauth_code_query_key),
                getString(R.string.oauth_scope_query_key),
                getString(R.string.oauth_minimal_scope),
                authorizationSettings.getOauthLoginUrl()
        ));

        // Preferences use the same encryptor as the refresh token repository.
        bind(OAuthPreferenceManager.class).toInstance(new OAuthPreferenceManager(
                context, secureEncryptor
        ));

        bind(RegistrationSettings.class).toInstance(registrationSettings);

        // Binds all the annotated API clients.
        bindApiClient();
        // New error message factory on each injection.
        bind(LocalizedErrorMessageFactory.class)
                .toProvider(() -> new SdkLocalizedErrorMessageFactory(context));

        // Interface links that Guice constructs per injection.
        bind(ILoginSettings.class).to(LoginSettings.class);
        // One login parameters object over the same authorizationSettings that the clients use.
        bind(LoginParametersProvider.class).toInstance(new LoginParametersProviderImpl(context, authorizationSettings));
        bind(AuthorizationSettings.class).toInstance(authorizationSettings);
        bind(UsageStatisticProvider.class).to(UsageStatisticsProviderImpl.class);
        // Each injection asks the supplier, so it gets the companion's current INSTANCE rather
        // than one fixed at configure time.
        bind(ICachedRemoteFileMgr.class).toProvider(daoCacheRemoteFileMgrSupplier::get);
        // Consumers that need to fetch the manager later can take the supplier itself.
        bind(new TypeLiteral<Supplier<ICachedRemoteFileMgr>>() {
        }).toInstance(daoCacheRemoteFileMgrSupplier);
        bind(ShareLinkFilter.class).toInstance(new ShareEntityLinkFilter());
        // Each injection calls FavoritesController.getInstance().
        bind(IFavoritesController.class).toProvider(FavoritesController::getInstance);
        // A wrapper is created here once and shared.
        bind(ContextWrapper.class).toInstance(AppContextWrapper.create());
        bind(StringResourceProvider.class).to(StringResourceProviderImpl.class);
        bind(FileInfoCollectionOperations.class).to(FileInfoCollectionOperationsImpl.class);
        // Three implementations of one interface, told apart by the operation annotation at the
        // injection point.
        bind(ClipboardOperationMessageFactory.class).annotatedWith(CopyOperation.class)
                .to(CopyClipboardOperationMessageFactory.class);
        bind(ClipboardOperationMessageFactory.class).annotatedWith(MoveOperation.class)
                .to(MoveClipboardOperationMessageFactory.class);
        bind(ClipboardOperationMessageFactory.class).annotatedWith(DeleteOperation.class)
                .to(DeleteClipboardOperationMessageFactory.class);
        bind(ICustomFonts.class).toInstance(new CustomFonts(context));
        bind(BreadcrumbsViewStyleProvider.class).to(BreadcrumbsViewStyleProviderImpl.class);

        // Uses the same upload snackbar factory that the UploadMessage key gives.
        bind(UploadMessageManager.class).toInstance(new UploadMessageManager(uploadSnackBarMessageBuilderFactory));
        // Guice builds the upload provider factory; the Upload binding below makes its own
        // EntityProviderFactory instead.
        bind(UploadProviderFactory.class).to(EntityProviderFactory.class);
        bind(MessageBuilderWrapper.class).to(MessageBuilderWrapperImpl.class);
        // The same ThumbnailSize objects that the Picasso decorators and thumbnail gateways use.
        bind(ThumbnailSize.class).annotatedWith(ListItem.class).toInstance(thumbnailSizeList);
        bind(ThumbnailSize.class).annotatedWith(GridItem.class).toInstance(thumbnailSizeGrid);
        bind(PendingIntentFactory.class).toInstance(new HiDrivePendingIntentFactory(context));
        // New Upload on each injection, with its own provider factory.
        bind(Upload.class).toProvider(() -> new Upload(context, new EntityProviderFactory()));
        bind(PausingUploaderFactory.class).to(PausingUploaderFactoryImpl.class);
        // Intent factory for ProgressDisplayViewService.
        bind(FilesLoadingIntentFactory.class).toInstance(new FilesLoadingServiceIntentFactory(context, ProgressDisplayViewService.class));
        // The loading model gets its own intent factory for the same service; the encryption key
        // imported component builds a third one.
        bind(new TypeLiteral<FilesLoadingModel<ProgressDisplayViewService>>() {
        }).toInstance(
                new FilesLoadingServiceModel<>(
                        context, new FilesLoadingServiceIntentFactory(context, ProgressDisplayViewService.class)
                )
        );
        bind(IFileInfoDecorator.class).to(FileInfoDecorator.class);

        bind(LoginActivityFactory.class).toInstance(new HiDriveLoginActivityFactory());
        // Token gateway for the login: the client id and secret come from authorizationSettings,
        // and requests go through the OAuth token client.
        AccessTokenGatewayFactory accessTokenGatewayFactory = new HiDriveAccessTokenGatewayFactory(
                authorizationSettings.getClientId(),
                authorizationSettings.getClientSecret(),
                hidriveAuthorizationApiClientWrapper
        );
        bind(AccessTokenGatewayFactory.class).toInstance(accessTokenGatewayFactory);
        // The login stores the token it gets in the one token repository the clients read.
        bind(LoginTokenResolver.class).toInstance(new HiDriveLoginTokenResolver(accessTokenGatewayFactory, refreshTokenRepository));
        // The same refresh manager the clients use; under Singleton scope the provider lambda is
        // asked once.
        bind(new TypeLiteral<OAuthRefreshTokenManager<TokenEntity>>() {
        }).toProvider(() -> refreshTokenManager).in(Singleton.class);

        // New creator per injection. The supplier makes a fresh path provider and reads the
        // current user's folder each time it is called, so the value follows the user at call time
        // rather than the user at configure time.
        bind(new TypeLiteral<TargetDownloadDirectoryCreator<DocumentFile>>() {
        }).toProvider(() -> new TargetDirectoryCreatorImpl(
                () -> new HidrivePathProviderImpl().getCurrentUserFolderPath()
        ));

        // Exposes the shared refresh token repository under its generic key.
        bind(new TypeLiteral<OAuthRefreshTokenRepository<Token>>() {
        }).toProvider(() -> refreshTokenRepository).in(Singleton.class);

        // Plain interface links, built by Guice per injection.
        bind(IBaseUtils.class).to(BaseUtils.class);
        bind(IAndroidHelper.class).to(AndroidHelper.class);
        bind(IErrorBucket.class).to(ErrorBucket.class);
        bind(ErrorTracker.class).to(HockeyWrapper.class);
        bind(IAlbumDecorator.class).to(AlbumDecorator.class);
        bind(IFlavorSpecificLogout.class).to(FlavorSpecificLogout.class);

        // Binding a concrete class to itself makes Guice check its constructor when the injector
        // is created rather than on first use.
        bind(ShouldShowEncryptionIconPredicate.class);

        // The FeaturesLoader built above, under its generic key.
        bind(new TypeLiteral<IFeaturesLoader<FeatureLoaderState>>() {
        }).toProvider(() -> featuresLoader).in(Singleton.class);

        // Two remote file managers told apart by annotation: Default and Encrypted.
        bind(IRemoteFileManager.class).annotatedWith(Default.class).to(RemoteFileManager.class);
        bind(IRemoteFileManager.class).annotatedWith(Encrypted.class).to(EncryptedRemoteFileManager.class);
        // EncryptionUtils resolves to EncryptedRemoteFileManager; encryptionUtilsSupplier reaches
        // it through this binding.
        bind(EncryptionUtils.class).to(EncryptedRemoteFileManager.class);

        // New loader per injection on the default client.
        bind(INewsLoader.class).toProvider(() -> new NewsLoader(defaultApiClientWrapper));
        bind(ILocalFileManager.class).to(LocalFileManager.class);
        // The singleton loader that the session provider also uses.
        bind(IUserSpaceInfoLoader.class).toInstance(UserSpaceInfoLoader.INSTANCE);
        bind(StylizedButtonResourceBundle.class).to(HidriveStylizedButtonBundle.class);
        bind(IJobAdapterFactory.class).to(JobAdapterFactory.class);
        bind(IUploadHistoryRepository.class).to(UploadHistoryRepository.class);
        // New title factory per injection over the shared path provider.
        bind(ExifInfoTitleFactory.class).toProvider(() -> new FileExifInfoTitleFactory(hidrivePathProvider));
        bind(DeviceSleepFactory.class).to(WifiAndCpuSleepFactory.class);
        bind(IScreenConfiguration.class).to(ScreenConfiguration.class);

        // One ImportToAlbumProgressListener per injector, so every place that injects it gets the
        // same object.
        bind(ImportToAlbumProgressListener.class).in(Singleton.class);

        // One in-memory search repository per injector.
        bind(SearchRepository.class).to(InMemorySearchRepository.class).in(Singleton.class);

        // Backup and restore bindings.
        bindBackupAndRestoreComponents();
        // Four MessageBuilderFactory keys: no annotation gives the snackbar factory, and the
        // annotations choose the upload snackbar, toast or bottom toast factory.
        bind(MessageBuilderFactory.class).toInstance(snackBarMessageBuilderFactory);
        bind(MessageBuilderFactory.class).annotatedWith(UploadMessage.class).toInstance(uploadSnackBarMessageBuilderFactory);
        bind(MessageBuilderFactory.class).annotatedWith(ToastMessage.class).toInstance(toastMessageBuilderFactory);
        // A separate toast factory built with Gravity.BOTTOM.
        bind(MessageBuilderFactory.class).annotatedWith(BottomToastMessage.class).toInstance(
                new ToastMessageBuilderFactory(Gravity.BOTTOM)
        );

        bind(RatingView.class).to(AndroidRateRatingView.class);
        // Decodes thumbnail streams with the shared decoder.
        bind(new TypeLiteral<ResponseTransformer<InputStream, Bitmap>>() {
        }).toInstance(new GetThumbnailResponseTransformer(thumbnailDecoder));
        // Share link editing settings: the writable parameter is off; validity in days and maximum
        // downloads are on.
        bind(EditShareLinkSettings.class).toInstance(new EditShareLinkSettings.Builder()
                .allowWritableParameter(false)
                .allowValidityInDays(true)
                .allowMaximumDownloads(true)
                .build());

        // One event bus; publishers and subscribers inject this same instance.
        bind(EventBus.class).toInstance(new EventBusImpl());

        bind(NavigationPanelItemsFactory.class).to(NavigationPanelItemsFactoryImpl.class).in(Singleton.class);
        // Grouped notifications with NullAction. The backup callbacks build their own of the same
        // kind.
        bind(DisplayNotificationActionFactory.class).toInstance(new GroupedDisplayNotificationActionFactory(NullAction.INSTANCE));

        // New account space loader per injection, with the default client.
        bind(AccountSpaceLoader.class).toProvider(() -> new AccountSpaceLoaderImpl(defaultApiClientWrapper, hidrivePathProvider));
        bind(DeviceSpaceLoader.class).to(DeviceSpaceLoaderImpl.class);
        bind(BatteryLevelProvider.class).to(BatteryLevelProviderImpl.class);
        // Each injection builds a new manager with fresh network, wifi and mobile checks.
        bind(NetworkConnectionManager.class).toProvider(this::getNetworkConnectionManager);

        bind(FileProcessing.class);

        // Default file gateway factory on the default client, new on each injection.
        bind(GetFileGatewayFactory.class).annotatedWith(Default.class).toProvider(() -> new GetFileGatewayFactoryImpl(defaultApiClientWrapper));

        // Builds the ChromecastModelFactory model once; it is shared through toInstance.
        bindChromecastModel(context);
        // Screen builders. They must be bound within this configure() run, since the navigation
        // view factories bound next build screens from them.
        bindEntityViewComponentBuilders();
        bind(PreferenceEntityViewDisplayParamsProvider.class).toInstance(preferenceEntityViewDisplayParamsProvider);

        // Navigation view factories and the network availability checks.
        bindNavigationViews(context, applicationNameProvider);

        // Player bindings, using the application name provider made above.
        bindPlayer(applicationNameProvider);

        // New manager per injection (the team folders version that its callers use).
        bind(RemotePermissionManager.class).toProvider(
                () -> new RemotePermissionManager(defaultApiClientWrapper, hidrivePathProvider)
        );
        // Trackers, all built on the one composite eventTracker.
        bindViewEventTrackers(context);

        // Gallero components, licence loader and initializer.
        bindGalleroComponents(context);

        // Himedia token manager and album gateway factories.
        bindHimedia();

        // Share and share link gateway factories.
        bindShares();

        // Built from a fresh read of the app context.
        bind(NotificationManager.class).toInstance(new HidriveNotificationManager(AppContextWrapper.create().getContext()));

        bind(AutomaticUploadTaskServiceManager.class).toInstance(new AutomaticUploadTaskServiceManager(AppContextWrapper.create().getContext()));
        // Encryption bindings reuse secureEncryptor and encryptionManager.
        bindEncryption(context);
        bind(Login.Model.class).to(LoginModel.class);
        bind(WelcomeScreenSlidesProvider.class).to(WelcomeScreenSlidesProviderImpl.class);
        bind(ApplicationNameProvider.class).to(ApplicationNameProviderImpl.class);

        // Upload work runs on a scheduled pool of 10 threads. Such a pool keeps at most 10 tasks
        // running, so with 12 upload tasks submitted, 10 run and 2 wait in its queue.
        bind(Scheduler.class).annotatedWith(UploadScheduler.class).toInstance(Schedulers.from(Executors.newScheduledThreadPool(10)));
        // New model per injection, but over the three shared display params repositories, so
        // changes made through it and through the screens land in the same repositories. Its
        // setting manager uses the shared encryptor.
        bind(SessionIndependentPreferenceModel.class)
                .toProvider(() -> new SessionIndependentPreferenceModelImpl(
                        new UserMeGatewayFactoryImpl(defaultApiClientWrapper),
                        new SessionIndependentPreferenceSettingManager(context, secureEncryptor),
                        filesEntityViewDisplayParamsRepository,
                        favoritesEntityViewDisplayParamsRepository,
                        sharedFilesViewDisplayParamsRepository
                ));
        bind(RxConnectionInfo.class).toInstance(new RxConnectionInfoImp(context));
        // Database schedulers, DAOs, migrations and repositories.
        bindDatabase(context);
        // Self-bound so that Guice validates them at injector creation.
        bind(UploadHistoryRepositoryModel.class);
        bind(ExifInfoMetaDataPathRetriever.class);
        // The repository cacheManager was built with.
        bind(FolderIndexRepository.class).toInstance(cacheFolderIndexRepository);

        // A separate LogTryCatchExceptionHandler from the one inside the composite tracker.
        bind(TryCatchExceptionHandler.class).toInstance(new LogTryCatchExceptionHandler());
        bind(Logger.class).toInstance(logger);
        // The calculator and decoder objects the thumbnail cache was built with.
        bind(ThumbnailSizeCalculator.class).toInstance(thumbnailSizeCalculator);
        bind(ThumbnailDecoder.class).toInstance(thumbnailDecoder);
        // The cleaner and the cached file provider wrap the same thumbnail cache and cache manager
        // that the views use.
        bind(new TypeLiteral<EntityCacheCleaner<FileInfo>>() {
        }).toInstance(new FileInfoThumbnailCacheCleaner(thumbnailCacheManager));
        bind(new TypeLiteral<CachedFileProvider<FileInfo>>() {
        }).toInstance(new FileInfoCachedFileProvider(cacheManager));
        // One repository for the app: a screen stores the target operation's parameters and the
        // picker it opens takes them.
        bind(new TypeLiteral<Repository<RemoteTargetOperationsParams>>() {
        }).toInstance(new OneTimeInMemoryRepository<>());
        // One lock manager for edited PDF files, keyed by String, so every user of the locks sees
        // the same lock state.
        bind(new TypeLiteral<LockManager<String>>() {
        }).toInstance(new EditedPdfFileInMemoryLockManager());
        bind(InfoScreenIntentProvider.class).to(InfoScreenIntentProviderImpl.class);
        // The providers are asked once, while configuring, for the target to link to; Guice then
        // constructs that target on injection.
        bind(new TypeLiteral<Transformation<String, String>>() {
        }).annotatedWith(LocalToRemoteFilePath.class).to(new LocalToRemoteFilePathTransformationProvider().get());
        bind(new TypeLiteral<Transformation<String, String>>() {
        }).annotatedWith(RemoteToLocalFilePath.class).to(new RemoteToLocalFilePathTransformationProvider().get());
        bind(FolderPermissionLoader.class).to(FolderPermissionLoaderImpl.class);
        // Availability keys are told apart by annotation; this module also binds Backup, Gallero,
        // GalleroLicense, Network, Wifi and MobileInternet availabilities.
        bind(Availability.class).annotatedWith(Teamfolder.class).to(TeamfolderAvailability.class);
        // Viewer, initializer and screen model links for the PDF viewer.
        bind(PdfViewer.class).to(PdfTronViewerWrapper.class);
        bind(PdfViewerInitializer.class).to(PdfTronInitializer.class);
        bind(PdfTronScreen.Model.class).to(PdfTronModel.class);
        // The annotation is written with its full name because PdfViewer in this file already
        // names the viewer interface.
        bind(Predicate.class).annotatedWith(com.belnonex.hidrive.predicate.pdfviewer.PdfViewer.class)
                .to(PdfTronSupportedFormatPredicate.class);
        // Camera upload: the chosen source folders are kept in the database with an in-memory
        // copy; the history lists the files already uploaded.
        AutoUploadRepository autoUploadRepository = new AutoUploadRepositoryImpl(
                database.getAutoUploadFoldersDao(), new InMemoryAutoUploadRepository());
        // The one auto upload repository that camera upload code injects.
        bind(AutoUploadRepository.class).toInstance(autoUploadRepository);
        CameraUploadHistoryRepository cameraUploadHistoryRepository =
                new CameraUploadHistoryRepositoryImpl(database.getAutoUploadLoadedFileDao());
        // History over its own DAO, shared by this binding and by every CameraUploadValidator.
        bind(CameraUploadHistoryRepository.class).toInstance(cameraUploadHistoryRepository);
        // New validator per injection, each with the default client and the shared history.
        bind(CameraUploadValidator.class).toProvider(
                () -> new CameraUploadValidator(defaultApiClientWrapper, cameraUploadHistoryRepository));
        // The camera upload migration command joins the injector when it is made, so the one model
        // is built on first injection; a singleton scope would build it while the injector is
        // being created, before the command can join it.
        bind(MigrationModel.class).toProvider(new Provider<MigrationModel>() {
            // Set on the first get() and returned from then on.
            private MigrationModel model;

            // synchronized so two threads asking at once cannot build two models.
            @Override
            public synchronized MigrationModel get() {
                // First call: builds the model with a CameraUploadMigrationCommand; later calls
                // skip this.
                if (model == null) {
                    model = new MigrationModelImpl(new CameraUploadMigrationCommand(context));
                }
                return model;
            }
        });
        // One manager: the migrations report to it, and the service reports whether it runs.
        bind(FileObserverServiceManager.class).toInstance(new FileObserverServiceManager(context));
        // Self-bound for early validation.
        bind(DeviceNameProvider.class);
        // The observer that the features loader listens to is the one views are given.
        bind(NetworkStateChangeObserver.class).toInstance(networkStateChangeObserver);
        // The player's cache is made on the first playback, not when the injector is.
        bind(Cache.class).toProvider(ExoPlayerCache::getExoPlayerCacheInstance);
        // A different key from the raw Predicate under the PdfViewer annotation and from the
        // Teamfolder Availability, because the bound type differs.
        bind(new TypeLiteral<Predicate<String>>() {
        }).annotatedWith(Teamfolder.class).to(TeamFoldersFilePredicate.class);
        // One list of the files a clipboard command is working on: the commands fill it, and the
        // screens ask the predicate whether a file is in it.
        CurrentlyProcessingClipboardFilesRepositry currentlyProcessingClipboardFilesRepositry =
                new CurrentlyProcessingClipboardFilesRepositry();
        // The same repository goes to the predicate below.
        bind(CurrentlyProcessingClipboardFilesRepositry.class).toInstance(currentlyProcessingClipboardFilesRepositry);
        bind(ClipboardProcessingPredicate.class).toInstance(
                new ClipboardProcessingPredicate(currentlyProcessingClipboardFilesRepositry));
    }

    /**
     * Gives each database area its own single-thread scheduler, exposes the shared DAOs, and
     * builds the migrations and repository bindings.
     */
    private void bindDatabase(Context context) {
        // One thread for files database work, so those tasks run one after another.
        final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
        // The same executor is offered as an RxJava 2 scheduler here.
        bind(Scheduler.class).annotatedWith(FilesDatabase.class).toInstance(scheduler);
        // It is also offered as an RxJava 1 scheduler through RxJavaInterop, so code on either
        // version shares the one thread.
        bind(rx.Scheduler.class).annotatedWith(FilesDatabase.class).toInstance(RxJavaInterop.toV1Scheduler(scheduler));
        // The favorites thread is the field, which the favorites migration below also receives.
        bind(Scheduler.class).annotatedWith(FavoritesDatabase.class).toInstance(favoritesDatabaseScheduler);
        bind(rx.Scheduler.class).annotatedWith(FavoritesDatabase.class).toInstance(RxJavaInterop.toV1Scheduler(favoritesDatabaseScheduler));
        // Upload history gets a third thread, so its work never waits behind files or favorites
        // tasks.
        final Scheduler uploadHistoryDatabaseScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
        bind(Scheduler.class).annotatedWith(UploadHistoryDatabase.class).toInstance(uploadHistoryDatabaseScheduler);
        bind(rx.Scheduler.class).annotatedWith(UploadHistoryDatabase.class).toInstance(RxJavaInterop.toV1Scheduler(uploadHistoryDatabaseScheduler));
        // The DAOs taken when the module was built.
        bind(RemoteFileInfoDatabaseEntityDao.class).toInstance(remoteFileInfoDatabaseEntityDao);
        bind(ShareLinkDatabaseEntityDao.class).toInstance(shareLinkDatabaseEntityDao);
        bind(FavoritesDao.class).toInstance(favoritesDao);
        bind(UploadHistoryDao.class).toInstance(uploadHistoryDao);
        // One structure factory shared by every injection.
        FileCacheStructureFactory fileCacheStructureFactory = new FileCacheStructureFactory(hidrivePathProvider);
        bind(FileCacheStructureFactory.class).toProvider(() -> fileCacheStructureFactory);
        // File-to-database migration over the cache files and two DAOs. The same object is bound
        // on its own and placed first in Migration.
        FileToDatabaseMigration migration = new FileToDatabaseMigrationFactory(
                new CacheFileProviderImpl(context),
                remoteFileInfoDatabaseEntityDao,
                shareLinkDatabaseEntityDao
        ).create();
        bind(FileToDatabaseMigration.class).toInstance(migration);
        // Migration gathers six steps. The favorites and upload history steps get the same DAOs
        // and schedulers as the bound ones, and the thumbnails step gets the shared logger.
        bind(Migration.class).toInstance(new Migration(
                migration,
                new RecentFilesMigration(context),
                new ThumbnailsMigration(hidrivePathProvider, logger),
                new FavoriteDatabaseMigration(context, favoritesDao, favoritesDatabaseScheduler),
                new UploadHistoryDatabaseMigration(context, uploadHistoryDao, uploadHistoryDatabaseScheduler),
                new RemoveOldDatabaseMigration(context)
        ));
        // Repositories are new per injection, but all sit on the shared DAOs, so they read and
        // write the same data.
        bind(FavoritesFileInfoRepository.class).toProvider(() -> new FavoritesFileInfoRepositoryImpl(favoritesDao));
        // Same construction as the repository inside cacheManager, as a new object each time.
        bind(RemoteFileInfoRepository.class).toProvider(() -> new RemoteFileInfoRepositoryImpl(
                remoteFileInfoDatabaseEntityDao,
                new ShareLinkEntityRepositoryImpl(shareLinkDatabaseEntityDao),
                hidrivePathProvider,
                new HidrivePathUtilsImpl(hidrivePathProvider)
        ));
        bind(ShareLinkEntityRepository.class).toProvider(() -> new ShareLinkEntityRepositoryImpl(shareLinkDatabaseEntityDao));
    }

    /**
     * Eight annotated keys over seven client objects: Default and DefaultWithoutRetry both give
     * defaultApiClientWrapper. The Himedia login client is not bound here.
     */
    private void bindApiClient() {
        // 60-second timeouts, with refresh through refreshTokenManager.
        bind(ApiClientWrapper.class).annotatedWith(Default.class).toInstance(defaultApiClientWrapper);
        // Same endpoints, with 300-second timeouts.
        bind(ApiClientWrapper.class).annotatedWith(DefaultWithTimeout.class).toInstance(defaultWithTimeoutApiClientWrapper);
        // Retry interceptor and the private folder token.
        bind(ApiClientWrapper.class).annotatedWith(PrivateFolder.class).toInstance(privateFolderApiClientWrapper);
        // Token endpoint client, with no refresh manager.
        bind(ApiClientWrapper.class).annotatedWith(HiDriveOAuth.class).toInstance(hidriveAuthorizationApiClientWrapper);
        // Album API with Himedia tokens and cookies.
        bind(ApiClientWrapper.class).annotatedWith(HiMedia.class).toInstance(hiMediaApiClientWrapper);
        // Token endpoint for Himedia.
        bind(ApiClientWrapper.class).annotatedWith(HiMediaAuthorization.class).toInstance(hiMediaAuthorizationApiClientWrapper);
        // Camera upload client: the retry interceptor with the default token provider.
        bind(ApiClientWrapper.class).annotatedWith(CameraUpload.class).toInstance(cameraUploadApiClientWrapper);
        // The default client has no retry interceptor.
        bind(ApiClientWrapper.class).annotatedWith(DefaultWithoutRetry.class).toInstance(defaultApiClientWrapper);
    }

    /**
     * Reads a string resource from the app context; configure() uses it for the OAuth query keys
     * and scope.
     */
    private String getString(@StringRes int stringResource) {
        return AppContextWrapper.create().getContext().getString(stringResource);
    }

    /**
     * Builds a new manager on each call from three fresh availability checks over the app context.
     * The NetworkConnectionManager binding, the backup creation validator factory and both
     * validators in createBackupSdkModel each get their own.
     */
    @NonNull
    private NetworkConnectionManagerImpl getNetworkConnectionManager() {
        Context context = AppContextWrapper.create().getContext();
        return new NetworkConnectionManagerImpl(
                new NetworkAvailability(context),
                new WifiAvailability(context),
                new MobileInternetAvailability(context)
        );
    }

    /**
     * Chooses the scheduler by whether Google Play services are available when it is called: if
     * they are, a scheduler built with the window constants; if not,
     * NullAutomaticBackupScheduler.INSTANCE. It runs once while configuring, for the toggle, and
     * again on every AutomaticBackupScheduler injection, so the two results can differ if
     * availability changes.
     */
    private AutomaticBackupScheduler createAutomaticBackupScheduler(Context context) {
        if (new GooglePlayServicesAvailability().available(context)) {
            return new AutomaticBackupFCMScheduler(
                    AUTO_BACKUP_REFRESH_WINDOW_START,
                    AUTO_BACKUP_REFRESH_WINDOW_END,
                    context);
        } else {
            return NullAutomaticBackupScheduler.INSTANCE;
        }
    }

    /**
     * Builds the backup SDK model and the backup component once and binds them, together with the
     * settings providers, validators, repositories and service callbacks. Most objects here are
     * shared through toInstance, while the screen models are made per injection.
     */
    private void bindBackupAndRestoreComponents() {
        Context context = AppContextWrapper.create().getContext();
        // The model from createBackupSdkModel, wrapped in the queueing implementation; this one
        // object backs every backup binding below.
        BackupSdkModel backupSdkModel = new BackupSdkModelWithQueueImpl(createBackupSdkModel(context));
        // The same object seen through its queue interface. The cast assumes
        // BackupSdkModelWithQueueImpl also implements BackupSdkModelQueue, and throws
        // ClassCastException while configuring if it does not.
        BackupSdkModelQueue backupSdkModelQueue = (BackupSdkModelQueue) backupSdkModel;
        // Bound under both the interface and the class, so either key gives this one provider.
        DeviceUidProviderImpl deviceUidProvider = new DeviceUidProviderImpl();
        bind(DeviceUidProvider.class).toInstance(deviceUidProvider);
        bind(DeviceUidProviderImpl.class).toInstance(deviceUidProvider);

        // The mediator wraps its own AutomaticBackupSettingsProvider. The one built next is a
        // separate object, given to the component and bound under the library's settings provider
        // type.
        HidriveDefaultBackupSettingsProvider backupSettingsProviderMediator = new HidriveDefaultBackupSettingsProvider(new AutomaticBackupSettingsProvider(
                new HidriveDefaultAutomaticeBackupFactory()
        ));
        AutomaticBackupSettingsProvider automaticBackupSettingsProvider = new AutomaticBackupSettingsProvider(
                new HidriveDefaultAutomaticeBackupFactory()
        );

        // Shared by the component's toggle and the AutomaticBackupParamsRepository binding.
        AutomaticBackupParamsRepository automaticBackupParamsRepository = new AutomaticBackupParamsRepositoryImpl();

        // The component gets both providers, the SDK model in both roles, the device id provider,
        // the logger, and a toggle over a scheduler chosen now.
        HidriveBackupAndRestoreComponent backupAndRestoreComponent = new HidriveBackupAndRestoreComponent(
                automaticBackupSettingsProvider,
                context,
                backupSdkModel,
                backupSdkModelQueue,
                backupSettingsProviderMediator,
                deviceUidProvider,
                new AutomaticBackupToggle(createAutomaticBackupScheduler(context), automaticBackupParamsRepository),
                logger
        );
        // A stub cache store in front of a remote store that reads through the SDK model; every
        // AvailableBackupsModel made below shares this repository.
        AvailableBackupsRepositoryImpl availableBackupsRepository = new AvailableBackupsRepositoryImpl(
                new StubCachedAvailableBackupsDataStore(),
                new RemoteAvailableBackupsDataStore(backupSdkModel)
        );

        // MainBackupScreenModel is also taken from this component.
        bind(BackupAndRestoreComponent.class).toInstance(backupAndRestoreComponent);

        // Chosen again on each injection; see createAutomaticBackupScheduler.
        bind(AutomaticBackupScheduler.class).toProvider(() -> createAutomaticBackupScheduler(context));
        bind(RepeatBackupModel.class).to(RepeatBackupModelImpl.class);
        bind(BackupCalculator.class).to(BackupCalculatorImpl.class);
        bind(BackupExceptionMessageFactory.class).to(BackupExceptionMessageFactoryImpl.class);
        // A third HidriveDefaultAutomaticeBackupFactory, separate from the two inside the settings
        // providers.
        bind(AutomaticBackupFactory.class).toInstance(new HidriveDefaultAutomaticeBackupFactory());
        // The same params repository that the component's toggle holds.
        bind(AutomaticBackupParamsRepository.class).toInstance(automaticBackupParamsRepository);
        // Backup paths come from the app-me gateway over the private folder client.
        BackupPathProvider backupPathProvider = new BackupPathProviderImpl(
                new AppMeGatewayFactory(privateFolderApiClientWrapper)
        );
        bind(BackupPathProvider.class).toInstance(backupPathProvider);
        // One initializer: the backup service and the worker start the SDK model through it.
        bind(BackupSdkModelInitializer.class).toInstance(new BackupSdkModelInitializerImpl(
                context,
                backupSdkModel,
                backupPathProvider,
                deviceUidProvider,
                new NetworkStateChangeObserver(context)
        ));
        // Written with its full name because AutomaticBackupSettingsProvider in this file names
        // the views class; that class must be a subtype of the library type for toInstance to
        // compile.
        bind(com.syvera.automatic_backup.AutomaticBackupSettingsProvider.class).toInstance(automaticBackupSettingsProvider);
        // Each injection asks the component for its settings model.
        bind(MainBackupScreenModel.class).toProvider(() -> backupAndRestoreComponent.provideBackupAndRestoreSettingsModel());
        bind(FeaturesGatewayFactory.class).toProvider(() -> new FeaturesGatewayFactoryImpl(defaultApiClientWrapper));
        // A fresh State per injection, over the shared SDK model and available backups repository.
        bind(AvailableBackupsModel.class).toProvider(
                () -> new AvailableBackupsModelImpl(
                        new AvailableBackupsModel.State(),
                        backupSdkModel,
                        availableBackupsRepository
                )
        );
        // Details model from a new factory each time.
        bind(BackupDetailsModel.class).toProvider(
                () -> new BackupDetailsModelFactory().create()
        );
        // Resume model over the shared SDK model.
        bind(AutoResumeLastActionModel.class).toInstance(new HidriveAutoResumeLastActionModel(context, backupSdkModel));
        // Service callback with its own notification factory and exception message factory.
        bind(AutomaticBackupServiceCallback.class).toInstance(
                new AutomaticBackupServiceCallbackImpl(
                        context,
                        new GroupedDisplayNotificationActionFactory(NullAction.INSTANCE),
                        new BackupExceptionMessageFactoryImpl(context)
                )
        );
        // New stub model per injection.
        bind(BackupDialog.Model.class).toProvider(() -> new StubBackupDialogModel());
        bind(PermissionQuery.class).toInstance(new PermissionQueryImpl());
        bind(BackupDateProvider.class).toInstance(new BackupDateProviderImpl());
        bind(BackupReminderServiceCallback.class).toInstance(
                new BackupReminderServiceCallbackImpl(
                        context,
                        new GroupedDisplayNotificationActionFactory(NullAction.INSTANCE)
                )
        );
        // One binder per injector.
        bind(BackupServiceBinder.class).to(BackupServiceBinderImpl.class).in(Singleton.class);
        // New creation validator per injection; it is a different object from the one inside the
        // SDK model.
        bind(BackupCreationValidator.class).toProvider(() -> createBackupCreationValidator(context));
        bind(RestoreBackupValidator.class).toProvider(() -> new RestoreBackupValidatorFactory()
                .create());
        // BackupSettingsProvider gives the mediator.
        bind(BackupSettingsProvider.class).toInstance(backupSettingsProviderMediator);
        // The same object under both SDK model keys.
        bind(BackupSdkModel.class).toInstance(backupSdkModel);
        bind(BackupSdkModelQueue.class).toInstance(backupSdkModelQueue);
        bind(Availability.class).annotatedWith(Backup.class).to(BackupFeatureAvailability.class);
    }

    /**
     * Builds a creation validator through BackupCreationValidatorFactory with fresh account space,
     * device space, battery and network loaders and a new BackupCalculatorImpl; the account loader
     * uses the default client and the shared path provider.
     */
    @NonNull
    private BackupCreationValidator createBackupCreationValidator(Context context) {
        return new BackupCreationValidatorFactory(
                new AccountSpaceLoaderImpl(defaultApiClientWrapper, hidrivePathProvider),
                new DeviceSpaceLoaderImpl(),
                new BatteryLevelProviderImpl(context),
                getNetworkConnectionManager(),
                new BackupCalculatorImpl()
        ).create();
    }

    /**
     * Builds the unwrapped SDK model with its own calculator, its own restore validator (network,
     * battery, device space), its own creation validator (account space, device space, battery,
     * network, calculator) and connection info from RxConnectionInfoImp. None of these objects is
     * shared with the bound validators.
     */
    private BackupSdkModelImpl createBackupSdkModel(Context context) {
        return new BackupSdkModelImpl(
                new BackupCalculatorImpl(),
                new RestoreBackupValidatorImpl(
                        getNetworkConnectionManager(),
                        new BatteryLevelProviderImpl(context),
                        new DeviceSpaceLoaderImpl()
                ),
                new BackupCreationValidatorImpl(
                        new AccountSpaceLoaderImpl(defaultApiClientWrapper, hidrivePathProvider),
                        new DeviceSpaceLoaderImpl(),
                        new BatteryLevelProviderImpl(context),
                        getNetworkConnectionManager(),
                        new BackupCalculatorImpl()
                ),
                new ConnectionInfoProviderImpl(new RxConnectionInfoImp(context))
        );
    }

    /**
     * Both models are created once here and shared through toInstance.
     */
    private void bindChromecastModel(Context context) {
        bind(ChromecastModel.class).toInstance(new ChromecastModelFactory().create(context));
        bind(ChromecastToolbarItemModel.class).toInstance(new ChromecastToolbarItemModelImpl());
    }

    /**
     * Builds one EntityViewComponentBuilder per screen key. The builders share the display params
     * repositories, the thumbnail gateway factory, the decorators, the sort view factory and the
     * Picasso instances. They differ in adapter factory (plain or paged), item view factories,
     * selection and enabled strategies, placeholders and error transformation.
     */
    private void bindEntityViewComponentBuilders() {
        Context context = AppContextWrapper.create().getContext();
        // The process-wide Picasso from Picasso.get(); the local file screens use
        // localImagesPicassoCache.picasso instead.
        Picasso picasso = Picasso.get();
        // Combines a resize to the list thumbnail size with a center crop; Picasso needs a target
        // size before centerCrop can be applied.
        CompositePicassoDecorator listPicassoDecorator = new CompositePicassoDecorator(
                new ResizePicassoDecorator(thumbnailSizeList),
                new CenterCropPicassoDecorator()
        );
        // Grid counterpart, sized by thumbnailSizeGrid.
        CompositePicassoDecorator gridPicassoDecorator = new CompositePicassoDecorator(
                new ResizePicassoDecorator(thumbnailSizeGrid),
                new CenterCropPicassoDecorator()
        );
        // One decorator object for every screen.
        HiDriveEntityViewDecorator hiDriveEntityViewDecorator = new HiDriveEntityViewDecorator();
        // Sort dialogs report the chosen sort through SortTypeEventTracker.
        HiDriveSortViewFactory hiDriveSortViewFactory = new HiDriveSortViewFactory(new SortTypeEventTracker(eventTracker));
        // Placeholder row for items not yet loaded, shared by all paged adapters.
        ViewFactory loadingViewFactory = LoadingPlaceholderItemView::new;

        // Shared by the picker screens; the local download screen starts from a copy of it
        EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> remotePickerComponentBuilder =
                new EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>()
                        .sorter(new GalleryInfoSorter<>())
                        .entityViewDisplayParamsRepository(filesEntityViewDisplayParamsRepository)
                        .thumbnailGatewayFactory(remoteFileThumbnailGatewayFactory)
                        .externalResourceAvailability(new OnlyFileInfoImagesExternalResourceAvailability())
                        .itemsAdapterFactory(new DefaultItemViewAdapterFactory<>())
                        .entityViewDecorator(hiDriveEntityViewDecorator)
                        .layoutModeStrategy(Optional.of(new HiDriveLayoutModeStrategy<>(
                                new HiDriveClipboardListFileItemViewFactory(
                                        AllUnavailableItemSelectionAvailability.getInstance(),
                                        OnlyFolderEnabledStrategy.getInstance(),
                                        listPicassoDecorator,
                                        picasso
                                ),
                                new HiDriveClipboardGridFileItemViewFactory(
                                        AllUnavailableItemSelectionAvailability.getInstance(),
                                        OnlyFolderEnabledStrategy.getInstance(),
                                        gridPicassoDecorator,
                                        picasso
                                )
                        )))
                        .itemSelectionAvailability(AllUnavailableItemSelectionAvailability.getInstance())
                        .sortViewFactory(hiDriveSortViewFactory)
                        .errorHandler(new MessageErrorHandler(
                                context,
                                snackBarMessageBuilderFactory,
                                exceptionTransformation
                        ));

        // Paged picker: the same settings as the list picker, but with a paged adapter that diffs
        // items by RemoteFileViewDiffItemCallback and shows loading rows. It serves both the paged
        // picker key and the paged public picker key.
        EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> pagedRemotePickerComponentBuilder =
                new EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>()
                        .sorter(new GalleryInfoSorter<>())
                        .entityViewDisplayParamsRepository(filesEntityViewDisplayParamsRepository)
                        .thumbnailGatewayFactory(remoteFileThumbnailGatewayFactory)
                        .externalResourceAvailability(new OnlyFileInfoImagesExternalResourceAvailability())
                        .itemsAdapterFactory(new PagedItemViewAdapterFactory<>(new RemoteFileViewDiffItemCallback(), loadingViewFactory))
                        .entityViewDecorator(hiDriveEntityViewDecorator)
                        .layoutModeStrategy(Optional.of(new HiDriveLayoutModeStrategy<>(
                                new HiDriveClipboardListFileItemViewFactory(
                                        AllUnavailableItemSelectionAvailability.getInstance(),
                                        OnlyFolderEnabledStrategy.getInstance(),
                                        listPicassoDecorator,
                                        picasso
                                ),
                                new HiDriveClipboardGridFileItemViewFactory(
                                        AllUnavailableItemSelectionAvailability.getInstance(),
                                        OnlyFolderEnabledStrategy.getInstance(),
                                        gridPicassoDecorator,
                                        picasso
                                )
                        )))
                        .itemSelectionAvailability(AllUnavailableItemSelectionAvailability.getInstance())
                        .sortViewFactory(hiDriveSortViewFactory)
                        .errorHandler(new MessageErrorHandler(
                                context,
                                snackBarMessageBuilderFactory,
                                exceptionTransformation
                        ));

        // Download target picker. copy() is taken first, so the overrides below change only the
        // copy and not the builder bound to the picker keys. It drops remote thumbnails
        // (NullKeyValueGatewayFactory and all-unavailable external resources) and loads item
        // images with the local Picasso.
        bind(new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {
        }).annotatedWith(DownloadLocalFilesScreen.class).toInstance(
                remotePickerComponentBuilder.copy()
                        .externalResourceAvailability(AllUnavailableExternalResourceAvailability.getInstance())
                        .thumbnailGatewayFactory(NullKeyValueGatewayFactory.getInstance())
                        .layoutModeStrategy(Optional.of(
                                new HiDriveLayoutModeStrategy<>(
                                        new HiDriveClipboardListFileItemViewFactory(
                                                AllUnavailableItemSelectionAvailability.getInstance(),
                                                OnlyFolderEnabledStrategy.getInstance(),
                                                listPicassoDecorator,
                                                localImagesPicassoCache.picasso
                                        ),
                                        new HiDriveClipboardGridFileItemViewFactory(
                                                AllUnavailableItemSelectionAvailability.getInstance(),
                                                OnlyFolderEnabledStrategy.getInstance(),
                                                gridPicassoDecorator,
                                                localImagesPicassoCache.picasso
                                        )
                                )
                        ))
        );


        // This same builder also serves DefaultRemotePickerPublicFilesScreen.
        bind(new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {
        }).annotatedWith(DefaultRemotePickerScreen.class).toInstance(remotePickerComponentBuilder);
        // Public files, not paged: items are selectable with NullEnabledStrategy, select mode
        // closes at zero selected, and errors go through NoInternetExceptionTransformation
        // wrapping the public files transformation.
        bind(new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {
        }).annotatedWith(DefaultPublicFilesScreen.class).toInstance(
                new EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>()
                        .sorter(new GalleryInfoSorter<>())
                        .entityViewDisplayParamsRepository(filesEntityViewDisplayParamsRepository)
                        .thumbnailGatewayFactory(remoteFileThumbnailGatewayFactory)
                        .externalResourceAvailability(new OnlyFileInfoImagesExternalResourceAvailability())
                        .itemsAdapterFactory(new DefaultItemViewAdapterFactory<>())
                        .entityViewDecorator(hiDriveEntityViewDecorator)
                        .layoutModeStrategy(Optional.of(
                                new HiDriveLayoutModeStrategy<>(
                                        new HiDriveListFileItemViewFactory(
                                                AllAvailableItemSelectionAvailability.getInstance(),
                                                NullEnabledStrategy.getInstance(),
                                                listPicassoDecorator
                                        ),
                                        new HiDriveGridFileItemViewFactory(
                                                AllAvailableItemSelectionAvailability.getInstance(),
                                                NullEnabledStrategy.getInstance(),
                                                gridPicassoDecorator
                                        )
                                )
                        ))
                        .sortViewFactory(hiDriveSortViewFactory)
                        .selectModeClosingStrategy(new CloseSelectModeWhenZeroItemsSelectedStrategy())
                        .errorHandler(new MessageErrorHandler(
                                context,
                                snackBarMessageBuilderFactory,
                                new NoInternetExceptionTransformation(context, new PublicFilesExceptionTransformation(context))
                        ))
        );

        // Search results: like the remote files builder, but with SearchPullToRefreshAvailability,
        // the search placeholder, and errors mapped by the search transformation.
        bind(new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {
        }).annotatedWith(SearchFilesScreen.class).toInstance(
                new EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>()
                        .sorter(new GalleryInfoSorter<>())
                        .entityViewDisplayParamsRepository(filesEntityViewDisplayParamsRepository)
                        .thumbnailGatewayFactory(remoteFileThumbnailGatewayFactory)
                        .externalResourceAvailability(new OnlyFileInfoImagesExternalResourceAvailability())
                        .itemsAdapterFactory(new DefaultItemViewAdapterFactory<>())
                        .entityViewDecorator(hiDriveEntityViewDecorator)
                        .pullToRefreshAvailability(new SearchPullToRefreshAvailability())
                        .layoutModeStrategy(Optional.of(
                                new HiDriveLayoutModeStrategy<>(
                                        new HiDriveListFileItemViewFactory(
                                                AllAvailableItemSelectionAvailability.getInstance(),
                                                NullEnabledStrategy.getInstance(),
                                                listPicassoDecorator
                                        ),
                                        new HiDriveGridFileItemViewFactory(
                                                AllAvailableItemSelectionAvailability.getInstance(),
                                                NullEnabledStrategy.getInstance(),
                                                gridPicassoDecorator
                                        )
                                )
                        ))
                        .sortViewFactory(hiDriveSortViewFactory)
                        .placeholderViewFactory(new HiDriveSearchFilesViewPlaceholderFactory())
                        .selectModeClosingStrategy(new CloseSelectModeWhenZeroItemsSelectedStrategy())
                        .errorHandler(new MessageErrorHandler(
                                context,
                                snackBarMessageBuilderFactory,
                                new NoInternetExceptionTransformation(context, new SearchFilesExceptionTransformation(context))
                        ))
        );

        // Non-paged remote files: selectable items and remote files error text, with no
        // placeholder factory set.
        bind(new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {
        }).annotatedWith(DefaultRemoteFilesScreen.class).toInstance(
                new EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>()
                        .sorter(new GalleryInfoSorter<>())
                        .entityViewDisplayParamsRepository(filesEntityViewDisplayParamsRepository)
                        .thumbnailGatewayFactory(remoteFileThumbnailGatewayFactory)
                        .externalResourceAvailability(new OnlyFileInfoImagesExternalResourceAvailability())
                        .itemsAdapterFactory(new DefaultItemViewAdapterFactory<>())
                        .entityViewDecorator(hiDriveEntityViewDecorator)
                        .layoutModeStrategy(Optional.of(
                                new HiDriveLayoutModeStrategy<>(
                                        new HiDriveListFileItemViewFactory(
                                                AllAvailableItemSelectionAvailability.getInstance(),
                                                NullEnabledStrategy.getInstance(),
                                                listPicassoDecorator
                                        ),
                                        new HiDriveGridFileItemViewFactory(
                                                AllAvailableItemSelectionAvailability.getInstance(),
                                                NullEnabledStrategy.getInstance(),
                                                gridPicassoDecorator
                                        )
                                )
                        ))
                        .sortViewFactory(hiDriveSortViewFactory)
                        .selectModeClosingStrategy(new CloseSelectModeWhenZeroItemsSelectedStrategy())
                        .errorHandler(new MessageErrorHandler(
                                context,
                                snackBarMessageBuilderFactory,
                                new NoInternetExceptionTransformation(context, new RemoteFilesExceptionTransformation(context))
                        ))
        );
        // The same object as PagedRemotePickerPublicFilesScreen.
        bind(new TypeLiteral<EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>>() {
        }).annotatedWith(PagedRemotePickerScreen.class).toInstance(pagedRemotePickerComponentBuilder);
        // The root of the team folders lists them with the builders of their folders; its view
        // gives it the read-only bar.
        bind(new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {
        }).annotatedWith(DefaultRootPublicFilesScreen.class).to(Key.get(
                new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {
                }, DefaultPublicFilesScreen.class));
        // Linked key: each injection resolves through the PagedPublicFilesScreen binding, so both
        // keys give that one builder.
        bind(new TypeLiteral<EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>>() {
        }).annotatedWith(PagedRootPublicFilesScreen.class).to(Key.get(
                new TypeLiteral<EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>>() {
                }, PagedPublicFilesScreen.class));


        // Paged public files: both placeholder slots are NullViewFactory; otherwise it matches the
        // paged remote builder except for the public files error text.
        bind(new TypeLiteral<EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>>() {
        }).annotatedWith(PagedPublicFilesScreen.class).toInstance(
                new EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>()
                        .sorter(new GalleryInfoSorter<>())
                        .entityViewDisplayParamsRepository(filesEntityViewDisplayParamsRepository)
                        .placeholderViewFactory(new FirstTimeOrDefaultViewPlaceholderFactory(
                                // PublicFilesViewFactory sets the placeholder of each folder it opens.
                                NullViewFactory.getInstance(), NullViewFactory.getInstance()
                        ))
                        .thumbnailGatewayFactory(remoteFileThumbnailGatewayFactory)
                        .externalResourceAvailability(new OnlyFileInfoImagesExternalResourceAvailability())
                        .itemsAdapterFactory(new PagedItemViewAdapterFactory<>(new RemoteFileViewDiffItemCallback(), loadingViewFactory))
                        .entityViewDecorator(hiDriveEntityViewDecorator)
                        .layoutModeStrategy(Optional.of(
                                new HiDriveLayoutModeStrategy<>(
                                        new HiDriveListFileItemViewFactory(
                                                AllAvailableItemSelectionAvailability.getInstance(),
                                                NullEnabledStrategy.getInstance(),
                                                listPicassoDecorator
                                        ),
                                        new HiDriveGridFileItemViewFactory(
                                                AllAvailableItemSelectionAvailability.getInstance(),
                                                NullEnabledStrategy.getInstance(),
                                                gridPicassoDecorator
                                        )
                                )
                        ))
                        .sortViewFactory(hiDriveSortViewFactory)
                        .selectModeClosingStrategy(new CloseSelectModeWhenZeroItemsSelectedStrategy())
                        .errorHandler(new MessageErrorHandler(
                                context,
                                snackBarMessageBuilderFactory,
                                new NoInternetExceptionTransformation(context, new PublicFilesExceptionTransformation(context))
                        ))
        );
        // Local files: no thumbnail gateway, only files selectable, items drawn with the local
        // Picasso, and select mode stays open as the selection changes. Errors use
        // LocalFilesExceptionTransformation without the no-internet wrapper.
        bind(new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {
        }).annotatedWith(LocalFilesScreen.class).toInstance(
                new EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>()
                        .sorter(new GalleryInfoSorter<>())
                        .entityViewDisplayParamsRepository(filesEntityViewDisplayParamsRepository)
                        .thumbnailGatewayFactory(NullKeyValueGatewayFactory.getInstance())
                        .placeholderViewFactory(new HiDriveLocalFilesViewPlaceholderFactory())
                        .itemSelectionAvailability(new OnlyFilesItemSelectionAvailability())
                        .externalResourceAvailability(new OnlyFileInfoImagesExternalResourceAvailability())
                        .itemsAdapterFactory(new DefaultItemViewAdapterFactory<>())
                        .entityViewDecorator(hiDriveEntityViewDecorator)
                        .layoutModeStrategy(Optional.of(
                                new HiDriveLayoutModeStrategy<>(
                                        new HiDriveClipboardListFileItemViewFactory(
                                                new OnlyFilesItemSelectionAvailability(),
                                                NullEnabledStrategy.getInstance(),
                                                listPicassoDecorator,
                                                localImagesPicassoCache.picasso
                                        ),
                                        new HiDriveClipboardGridFileItemViewFactory(
                                                new OnlyFilesItemSelectionAvailability(),
                                                NullEnabledStrategy.getInstance(),
                                                gridPicassoDecorator,
                                                localImagesPicassoCache.picasso
                                        )
                                )
                        ))
                        .sortViewFactory(hiDriveSortViewFactory)
                        .selectModeClosingStrategy(new DoNotCloseSelectModeWhenSelectionChangedStrategy())
                        .errorHandler(new MessageErrorHandler(
                                context,
                                snackBarMessageBuilderFactory,
                                new LocalFilesExceptionTransformation(context)
                        ))
        );

        // Paged remote files: paged adapter with the diff callback, selectable items and remote
        // files error text.
        bind(new TypeLiteral<EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>>() {
        }).annotatedWith(PagedRemoteFilesScreen.class)
                .toInstance(
                        new EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>()
                                .sorter(new GalleryInfoSorter<>())
                                .entityViewDisplayParamsRepository(filesEntityViewDisplayParamsRepository)
                                .thumbnailGatewayFactory(remoteFileThumbnailGatewayFactory)
                                .externalResourceAvailability(new OnlyFileInfoImagesExternalResourceAvailability())
                                .itemsAdapterFactory(new PagedItemViewAdapterFactory<>(new RemoteFileViewDiffItemCallback(), loadingViewFactory))
                                .entityViewDecorator(hiDriveEntityViewDecorator)
                                .layoutModeStrategy(Optional.of(
                                        new HiDriveLayoutModeStrategy<>(
                                                new HiDriveListFileItemViewFactory(
                                                        AllAvailableItemSelectionAvailability.getInstance(),
                                                        NullEnabledStrategy.getInstance(),
                                                        listPicassoDecorator
                                                ),
                                                new HiDriveGridFileItemViewFactory(
                                                        AllAvailableItemSelectionAvailability.getInstance(),
                                                        NullEnabledStrategy.getInstance(),
                                                        gridPicassoDecorator
                                                )
                                        )
                                ))
                                .sortViewFactory(hiDriveSortViewFactory)
                                .selectModeClosingStrategy(new CloseSelectModeWhenZeroItemsSelectedStrategy())
                                .errorHandler(new MessageErrorHandler(
                                        context,
                                        snackBarMessageBuilderFactory,
                                        new NoInternetExceptionTransformation(context, new RemoteFilesExceptionTransformation(context))
                                ))
                );

        // Favorites: its own display params repository and the favorites placeholder. The list
        // item factory takes no enabled strategy, while the grid one takes NullEnabledStrategy.
        bind(new TypeLiteral<EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>>() {
        }).annotatedWith(FavoriteFilesScreen.class).toInstance(
                new EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>()
                        .sorter(new GalleryInfoSorter<>())
                        .entityViewDisplayParamsRepository(favoritesEntityViewDisplayParamsRepository)
                        .placeholderViewFactory(new FirstTimeOrDefaultViewPlaceholderFactory(
                                NullViewFactory.getInstance(),
                                new HiDriveFavoriteFilesViewPlaceholderFactory()
                        ))
                        .thumbnailGatewayFactory(remoteFileThumbnailGatewayFactory)
                        .externalResourceAvailability(new OnlyFileInfoImagesExternalResourceAvailability())
                        .itemsAdapterFactory(new PagedItemViewAdapterFactory<>(new RemoteFileViewDiffItemCallback(), loadingViewFactory))
                        .entityViewDecorator(hiDriveEntityViewDecorator)
                        .layoutModeStrategy(Optional.of(
                                new HiDriveLayoutModeStrategy<>(
                                        new HiDriveListFavoriteFileItemViewFactory(
                                                AllAvailableItemSelectionAvailability.getInstance(),
                                                listPicassoDecorator
                                        ),
                                        new HiDriveGridFavoriteFileItemViewFactory(
                                                AllAvailableItemSelectionAvailability.getInstance(),
                                                NullEnabledStrategy.getInstance(),
                                                gridPicassoDecorator
                                        )
                                )
                        ))
                        .sortViewFactory(hiDriveSortViewFactory)
                        .selectModeClosingStrategy(new CloseSelectModeWhenZeroItemsSelectedStrategy())
                        .errorHandler(new MessageErrorHandler(
                                context,
                                snackBarMessageBuilderFactory,
                                new NoInternetExceptionTransformation(context, new FavoritesExceptionTransformation(context))
                        ))
        );
        // Share links: ShareEntitySorter, the shared files display params and placeholder, and
        // thumbnails through a gateway given only the list size and fileInfoDecorator. The same
        // list item factory serves both layout modes, so both modes show list rows.
        bind(new TypeLiteral<EntityViewComponentBuilder<ShareLinkEntity, DataSource<List<ShareLinkEntity>>>>() {
        }).annotatedWith(SharedFilesScreen.class).toInstance(new EntityViewComponentBuilder<ShareLinkEntity, DataSource<List<ShareLinkEntity>>>()
                .sorter(new ShareEntitySorter())
                .entityViewDisplayParamsRepository(sharedFilesViewDisplayParamsRepository)
                .placeholderViewFactory(new FirstTimeOrDefaultViewPlaceholderFactory(
                        NullViewFactory.getInstance(), new HiDriveShareFilesViewPlaceholderFactory()
                ))
                .thumbnailGatewayFactory(new ShareLinkEntityThumbnailGatewayFactory(
                        thumbnailSizeList,
                        fileInfoDecorator
                ))
                .externalResourceAvailability(new OnlyShareLinkEntityImagesExternalResourceAvailability(
                        new OnlyFileInfoImagesExternalResourceAvailability()
                ))
                .itemsAdapterFactory(new DefaultItemViewAdapterFactory<>())
                .entityViewDecorator(hiDriveEntityViewDecorator)
                .layoutModeStrategy(Optional.of(
                        new HiDriveLayoutModeStrategy<>(
                                new HiDriveListShareLinkEntityItemViewFactory(),
                                new HiDriveListShareLinkEntityItemViewFactory()
                        )
                ))
                .sortViewFactory(hiDriveSortViewFactory)
                .selectModeClosingStrategy(new CloseSelectModeWhenZeroItemsSelectedStrategy())
                .errorHandler(new MessageErrorHandler(
                        context,
                        snackBarMessageBuilderFactory,
                        new NoInternetExceptionTransformation(context, new SharedFilesExceptionTransformation(context))
                )
                ));
        // Albums: no sorter is set, and display params live in memory starting at GRID and
        // NAME_ASC. The grid album item factory serves both layout modes, and thumbnails use the
        // grid size.
        bind(new TypeLiteral<EntityViewComponentBuilder<Album, DataSource<List<Album>>>>() {
        }).annotatedWith(AlbumsScreen.class).toInstance(
                new EntityViewComponentBuilder<Album, DataSource<List<Album>>>()
                        .entityViewDisplayParamsRepository(new InMemoryEntityViewDisplayParamsRepository(
                                new EntityViewDisplayParams(DisplayMode.GRID, SortType.NAME_ASC)
                        ))
                        .placeholderViewFactory(new FirstTimeOrDefaultViewPlaceholderFactory(
                                NullViewFactory.getInstance(), new HiDriveAlbumsViewPlaceholderFactory()
                        ))
                        .thumbnailGatewayFactory(
                                new AlbumThumbnailGatewayFactory(thumbnailSizeGrid)
                        ).externalResourceAvailability(new NotEmptyAlbumExternalResourceAvailability())
                        .itemsAdapterFactory(new DefaultItemViewAdapterFactory<>())
                        .entityViewDecorator(hiDriveEntityViewDecorator)
                        .layoutModeStrategy(Optional.of(
                                new HiDriveLayoutModeStrategy<>(
                                        new HiDriveGridAlbumItemViewFactory(),
                                        new HiDriveGridAlbumItemViewFactory()
                                )
                        ))
                        .sortViewFactory(hiDriveSortViewFactory)
                        .selectModeClosingStrategy(new CloseSelectModeWhenZeroItemsSelectedStrategy())
                        .errorHandler(new MessageErrorHandler(
                                context,
                                snackBarMessageBuilderFactory,
                                new NoInternetExceptionTransformation(context, new AlbumsExceptionTransformation(context))
                        ))
        );
        // Album images: no display params repository, placeholder or external resource
        // availability is set, and grid image items serve both layout modes.
        bind(new TypeLiteral<EntityViewComponentBuilder<GalleryImage, DataSource<List<GalleryImage>>>>() {
        }).annotatedWith(AlbumDetailScreen.class).toInstance(
                new EntityViewComponentBuilder<GalleryImage, DataSource<List<GalleryImage>>>()
                        .sorter(new GalleryInfoSorter<>())
                        .thumbnailGatewayFactory(new AlbumImageThumbnailGatewayFactory(thumbnailSizeGrid))
                        .itemsAdapterFactory(new DefaultItemViewAdapterFactory<>())
                        .entityViewDecorator(hiDriveEntityViewDecorator)
                        .layoutModeStrategy(Optional.of(
                                new HiDriveLayoutModeStrategy<>(
                                        new HiDriveGridAlbumImageItemViewFactory(),
                                        new HiDriveGridAlbumImageItemViewFactory()
                                )
                        ))
                        .sortViewFactory(hiDriveSortViewFactory)
                        .selectModeClosingStrategy(new CloseSelectModeWhenZeroItemsSelectedStrategy())
                        .errorHandler(new MessageErrorHandler(
                                context,
                                snackBarMessageBuilderFactory,
                                new NoInternetExceptionTransformation(context, new AlbumsExceptionTransformation(context))
                        ))
        );

        // The same list picker builder as DefaultRemotePickerScreen.
        bind(new TypeLiteral<EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>>>() {
        }).annotatedWith(DefaultRemotePickerPublicFilesScreen.class).toInstance(remotePickerComponentBuilder);

        // The same paged picker builder as PagedRemotePickerScreen.
        bind(new TypeLiteral<EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>>>() {
        }).annotatedWith(PagedRemotePickerPublicFilesScreen.class).toInstance(pagedRemotePickerComponentBuilder);
        // The cache behind the local screens' Picasso, bound for code that needs the cache itself.
        bind(PicassoCache.class).annotatedWith(LocalImagesCache.class).toInstance(localImagesPicassoCache);
    }

    /**
     * Binds navigation view factories per screen or tab. Some are built here, where this module
     * chooses the title factory, history and animation; the rest are class links that Guice
     * constructs. The availability checks are bound last.
     */
    private void bindNavigationViews(Context context, ApplicationNameProvider applicationNameProvider) {
        // Main screen: list navigation that keeps history, with EmptyAnimationProvider.
        bind(NavigationViewFactory.class).annotatedWith(MainScreen.class).toInstance(
                new ListNavigationViewFactory(context, SaveNavigationViewHistoryStrategy.INSTANCE, EmptyAnimationProvider.INSTANCE)
        );

        // Gallery tab pages take their titles from DebugTokenNavigationViewTitleFactory.
        bind(NavigationViewFactory.class).annotatedWith(GalleryTab.class).toInstance(
                new ViewPagerNavigationViewFactory(context,
                        new ComponentBuilder().setTitleFactory(DebugTokenNavigationViewTitleFactory.INSTANCE)
                )
        );

        // Search tab: a separate list factory set up like the main screen's.
        bind(NavigationViewFactory.class).annotatedWith(SearchFilesTab.class).toInstance(
                new ListNavigationViewFactory(context, SaveNavigationViewHistoryStrategy.INSTANCE, EmptyAnimationProvider.INSTANCE)
        );

        // Remote files tab titles come from the default files title factory.
        bind(NavigationViewFactory.class).annotatedWith(RemoteFilesTab.class).toInstance(
                new ViewPagerNavigationViewFactory(context,
                        new ComponentBuilder().setTitleFactory(FilesNavigationViewTitleFactory.createDefault(context))
                )
        );

        // The public files tab uses the public files variant.
        bind(NavigationViewFactory.class).annotatedWith(PublicFilesTab.class).toInstance(
                new ViewPagerNavigationViewFactory(context,
                        new ComponentBuilder().setTitleFactory(FilesNavigationViewTitleFactory.createForPublicFiles(context))
                )
        );

        // One clipboard-titled factory shared by the three picker keys below.
        ViewPagerNavigationViewFactory clipboardViewPagerNavigationViewFactory = new ViewPagerNavigationViewFactory(context,
                new ComponentBuilder().setTitleFactory(FilesNavigationViewTitleFactory.createForClipboard(context))
        );

        bind(NavigationViewFactory.class).annotatedWith(DefaultRemotePickerScreen.class).toInstance(clipboardViewPagerNavigationViewFactory);

        bind(NavigationViewFactory.class).annotatedWith(PagedRemotePickerScreen.class).toInstance(clipboardViewPagerNavigationViewFactory);

        bind(NavigationViewFactory.class).annotatedWith(PagedRemotePickerPublicFilesScreen.class).toInstance(clipboardViewPagerNavigationViewFactory);


        // Local files titles come from LocalFilesNavigationViewTitleFactory.
        bind(NavigationViewFactory.class)
                .annotatedWith(LocalFilesScreen.class).toInstance(
                new ViewPagerNavigationViewFactory(context,
                        new ComponentBuilder().setTitleFactory(new LocalFilesNavigationViewTitleFactory())
                )
        );

        // Class links; Guice constructs each view factory with its own dependencies.
        bind(NavigationViewFactory.class).annotatedWith(AlbumsScreen.class).to(AlbumsViewFactory.class);
        bind(NavigationViewFactory.class).annotatedWith(FavoriteFilesScreen.class).to(FavoriteFilesViewFactory.class);
        bind(NavigationViewFactory.class).annotatedWith(UploadFilesScreen.class).to(UploadViewFactory.class);
        bind(NavigationViewFactory.class).annotatedWith(BackupFilesScreen.class).to(BackupViewFactory.class);
        bind(NavigationViewFactory.class).annotatedWith(SettingsScreen.class).to(SettingsViewFactory.class);
        bind(NavigationViewFactory.class).annotatedWith(HelpAndFeedBackScreen.class).to(HelpAndFeedBackViewFactory.class);
        bind(NavigationViewFactory.class).annotatedWith(SharedFilesScreen.class).to(ShareFilesViewFactory.class);

        // Written with full names: the gallery wrapper interface and the entity view class share a
        // simple name.
        bind(com.belnonex.hidrive.views.gallery.navigation_view_wrapper.AlbumImagesNavigationViewFactory.class).to(AlbumImagesNavigationViewFactory.class);

        // File navigation factories for remote and public files.
        bind(FileNavigationViewFactory.class).annotatedWith(RemoteFilesScreen.class).to(RemoteFilesViewFactory.class);
        bind(FileNavigationViewFactory.class).annotatedWith(PublicFilesScreen.class).to(PublicFilesViewFactory.class);

        // New availability check on each injection.
        bind(RxAvailability.class).annotatedWith(Gallery.class).toProvider(
                () -> new GalleryAvailability(context)
        );
        // The same three checks that getNetworkConnectionManager combines, here as one new object
        // per injection for each key.
        bind(Availability.class).annotatedWith(Network.class).toProvider(() -> new NetworkAvailability(context));
        bind(Availability.class).annotatedWith(Wifi.class).toProvider(() -> new WifiAvailability(context));
        bind(Availability.class).annotatedWith(MobileInternet.class).toProvider(() -> new MobileInternetAvailability(context));
    }

    /**
     * Builds the Gallero object set once: one SDK provider, one file repository, one picture
     * repository and a facade over all three. It then binds components whose modules are given
     * those same objects, plus the licence loader and initializer.
     */
    private void bindGalleroComponents(Context context) {
        // The scanner SDK, set up on the first get(); its modules and the repository facade use it.
        GalleroSDKProvider galleroSDKProvider = new GalleroSDKProviderImpl(context);
        // One file repository, bound as both BitmapRepository and FileRepository and given to all
        // Gallero modules.
        BitmapFileRepository fileRepository = new BitmapFileRepository(
                new BitmapSaver(context, SCAN_BOT_MAX_IMAGE_SIZE, SCAN_BOT_MAX_IMAGE_SIZE),
                new FileRemover(context)
        );
        // The facade, the repository module and the gallery module share this one picture
        // repository.
        GalleroPictureRepository galleroPictureRepository = new GalleroPictureRepository();
        // Facade over the file repository, picture repository and SDK provider; the camera,
        // gallery, crop and image saving modules share it.
        GalleroRepositoryFacade galleroRepositoryFacade = new GalleroRepositoryFacade(
                fileRepository, galleroPictureRepository, galleroSDKProvider
        );
        // Guice constructs its own GalleroPictureRepository for this key. That is a different
        // object from the local galleroPictureRepository handed to the components below.
        bind(PictureRepository.class).to(GalleroPictureRepository.class);
        // Stub logger provider, built by Guice.
        bind(LoggerProvider.class).to(StubLoggerProvider.class);
        // Both keys return the one BitmapFileRepository.
        bind(BitmapRepository.class).toProvider(() -> fileRepository);
        bind(FileRepository.class).toProvider(() -> fileRepository);
        // Repository component over the local picture repository and the shared file repository.
        bind(GalleroRepositoryComponent.class).toInstance(
                new GalleroRepositoryComponentImpl(
                        new GalleroRepositoryModuleImpl(
                                galleroPictureRepository,
                                fileRepository
                        )
                )
        );
        // The one facade, under its own key.
        bind(GalleroRepositoryFacade.class).toProvider(() -> galleroRepositoryFacade);
        // Camera module: SDK provider and facade.
        bind(GalleroCameraComponent.class).toInstance(new GalleroCameraComponentImpl(
                new GalleroCameraModuleImpl(galleroSDKProvider, galleroRepositoryFacade)
        ));
        // Gallery module: picture repository and facade.
        bind(GalleroGalleryComponent.class).toInstance(new GalleroGalleryComponentImpl(
                new GalleroGalleryModuleImpl(
                        galleroPictureRepository,
                        galleroRepositoryFacade
                )));

        // OCR module: the SDK provider and the file repository directly, not the facade.
        bind(GalleroOcrComponent.class).toInstance(new GalleroOcrComponentImpl(
                new GalleroOcrModuleImpl<>(galleroSDKProvider, fileRepository)));

        // Crop module: SDK provider and facade.
        bind(GalleroCropComponent.class).toInstance(
                new GalleroCropComponentImpl(
                        new GalleroCropModuleImpl(
                                galleroSDKProvider,
                                galleroRepositoryFacade
                        )
                ));
        // New name provider per injection.
        bind(DocumentNameProvider.class).toProvider(
                () -> new DocumentNameProviderImpl(context))
        ;

        // Feature availability built by Guice under the Gallero annotation.
        bind(Availability.class).annotatedWith(Gallero.class).to(GalleroFeatureAvailability.class);

        // The scanner's licence. The app ships no key: the licence loader fetches one from the
        // licence host, and without it the scanner stays unlicensed.
        bind(GalleroSDKProvider.class).toInstance(galleroSDKProvider);
        // Licence availability asks the shared SDK provider.
        bind(Availability.class).annotatedWith(GalleroLicense.class).toInstance(new GalleroLicenseAvailability(galleroSDKProvider));
        // Licence loader: fetches through a gateway on the default client, is given the setting
        // manager built with the shared encryptor and the shared logger, and receives
        // GALLERO_DEFAULT_LICENSE_KEY.
        GalleroLicenseLoader galleroLicenseLoader = new GalleroLicenseLoaderImpl(
                new GalleroLicenseGatewayFactoryImpl(context, defaultApiClientWrapper),
                new SessionIndependentPreferenceSettingManager(context, secureEncryptor),
                logger,
                GALLERO_DEFAULT_LICENSE_KEY
        );
        // The initializer below gets this same loader.
        bind(GalleroLicenseLoader.class).toInstance(galleroLicenseLoader);
        // The cast needs the context from AppContextWrapper to be the Application object; any
        // other Context throws ClassCastException while configuring.
        bind(GalleroInitializer.class).toInstance(new GalleroInitializerImpl(
                (Application) context,
                new StubLoggerProvider(),
                galleroLicenseLoader,
                GALLERO_DEFAULT_LICENSE_KEY
        ));
        // One upload target for the scan flow: the controller sets it, the save screen reads it.
        bind(com.belnonex.hidrive.gallero.upload_bundle_provider.GalleroUploadTargetProvider.class)
                .to(com.belnonex.hidrive.gallero.upload_bundle_provider.GalleroUploadTargetProviderImpl.class);
        // The saving module gets its own BitmapSaver with the same size limit, and the shared
        // facade.
        bind(GalleroImageSaveComponent.class).toInstance(new GalleroImageSavingComponentImpl(
                new GalleroImageSavingModuleImpl(
                        new BitmapSaver(context, SCAN_BOT_MAX_IMAGE_SIZE, SCAN_BOT_MAX_IMAGE_SIZE),
                        galleroRepositoryFacade
                )));
    }

    /**
     * Builds a Picasso for local images around an LruCache of a fixed byte size, and keeps that
     * cache beside it in PicassoCache. It is static and called from a field initializer, so it
     * uses only what AppContextWrapper provides, not other fields.
     */
    private static PicassoCache createLocalImagesPicassoCache() {
        // 50 * 1024 * 1024 = 52,428,800 bytes, that is 50 MiB.
        int sizeInBytes = 50 * 1024 * 1024;
        // The same cache object is given to the builder and to PicassoCache, so holders of
        // PicassoCache act on the cache Picasso uses.
        LruCache picassoCache = new LruCache(sizeInBytes);
        return new PicassoCache(
                new Picasso.Builder(AppContextWrapper.create().getContext())
                        .memoryCache(picassoCache)
                        .build(),
                picassoCache
        );
    }

    /**
     * Binds the shared tracker objects and the view event trackers built on eventTracker and
     * sessionProvider.
     */
    private void bindViewEventTrackers(Context context) {
        bind(WebtrekEventTracker.class).toInstance(webtrekEventTracker);
        // The raw EventTracker key and the TypeLiteral key below are two keys for the same object.
        bind(EventTracker.class).toInstance(eventTracker);
        // One session tracker, bound here and given to every LoginEventTrackerImpl.
        SessionEventTracker sessionEventTracker = new SessionEventTracker(eventTracker, sessionProvider);
        bind(SessionEventTracker.class).toProvider(() -> sessionEventTracker);
        bind(new TypeLiteral<EventTracker<TrackingPage, TrackingEvent>>() {
        }).toInstance(eventTracker);
        bind(NavigationPanelViewEventTracker.class).to(NavigationPanelViewEventTrackerImpl.class);
        bind(DataProtectionSettings.class).to(DataProtectionSettingsImpl.class);
        // Self-bound trackers, constructed and validated by Guice.
        bind(HelpAndFeedBackViewEventTracker.class);
        bind(EditShareLinkViewEventTracker.class);
        bind(UploadEntityViewEventTracker.class);
        bind(SearchFileViewEventTracker.class);
        bind(EditShareAlbumEventTracker.class);
        // Two delete trackers told apart by annotation: the media player one reports FILES_VIEW
        // and the remote files one reports FILES_LIST. Each injection makes a new tracker and
        // page.
        bind(DeleteFilesEventTracker.class).annotatedWith(MediaPlayer.class).toProvider(() -> new DeleteFilesEventTrackerImpl(eventTracker, new TrackingPage.FILES_VIEW()));
        bind(DeleteFilesEventTracker.class).annotatedWith(RemoteFilesScreen.class).toProvider(() -> new DeleteFilesEventTrackerImpl(eventTracker, new TrackingPage.FILES_LIST()));
        // New login tracker per injection, with the shared session tracker.
        bind(LoginEventTracker.class).toProvider(() -> new LoginEventTrackerImpl(context, eventTracker, sessionEventTracker));
        bind(SortTypeEventTracker.class);
        bind(PictureViewerEventTrackerFactory.class).to(PictureViewerEventTrackerFactoryImpl.class);
        bind(AudioPlayerEventTrackerFactory.class).to(AudioPlayerEventTrackerFactoryImpl.class);
        bind(VideoPlayerEventTrackerFactory.class).to(VideoPlayerEventTrackerFactoryImpl.class);
        bind(PinProtectionSettingsEventTracker.class);
        bind(CameraUploadSettingsEventTracker.class);
        bind(SettingsEventTracker.class);
        // New unlock tracker per injection.
        bind(UnlockPinCodeEventTracker.class).toProvider(() -> new UnlockPinCodeEventTrackerImpl(context, eventTracker));
    }

    /**
     * Encryption bindings: the shared encryptor and manager, per-injection gateways and
     * availability, and two key import components built once.
     */
    private void bindEncryption(Context context) {
        bind(SecureEncryptor.class).toInstance(secureEncryptor);
        // Each injection makes a factory and asks it for a new user gateway on the default client.
        bind(new TypeLiteral<UserMeGateway<User>>() {
        }).toProvider(() -> new UserMeGatewayFactoryImpl(defaultApiClientWrapper).create());
        // New availability per injection; see createEncryptionFeatureAvailability.
        bind(RxAvailability.class).annotatedWith(Encryption.class).toProvider(
                () -> createEncryptionFeatureAvailability(context)
        );
        // The manager that the caches and the decorator were built with.
        bind(EncryptionManager.class).toInstance(encryptionManager);
        bind(QrScannerModel.class).to(QrScannerModelImpl.class);
        bind(EncryptionKey.Model.class).to(EncryptionKeyModel.class);
        bind(EncryptionKey.Presenter.class).to(EncryptionKeyPresenter.class);

        bind(EncryptedRemoteFilePathPredicate.class);

        bind(UserRoleTextMapper.class);

        // Built once over the shared manager and the cached remote file manager supplier; its
        // model is fetched from it on every injection.
        EncryptionKeyImportComponent encryptionKeyImportComponent =
                new EncryptionKeyImportComponent(encryptionManager, daoCacheRemoteFileMgrSupplier);
        bind(EncryptionKeyImport.Model.class).toProvider(encryptionKeyImportComponent::getEncryptionKeyImportModel);
        bind(EncryptionKeyImportComponent.class).toProvider(() -> encryptionKeyImportComponent);

        // Built once with the shared manager, a path predicate over fileInfoDecorator, and its own
        // loading model for ProgressDisplayViewService.
        EncryptionKeyImportedComponent encryptionKeyImportedComponent =
                new EncryptionKeyImportedComponent(encryptionManager,
                        new EncryptedRemoteFilePathPredicate(fileInfoDecorator, new HidrivePathUtilsImpl(hidrivePathProvider)),
                        new FilesLoadingServiceModel<ProgressDisplayViewService>(
                                context, new FilesLoadingServiceIntentFactory(context, ProgressDisplayViewService.class)
                        ));

        // The model and the component binding both come from the one component.
        bind(EncryptionKeyImported.Model.class).toProvider(encryptionKeyImportedComponent::getEncryptionKeyImportedModel);
        bind(EncryptionKeyImportedComponent.class).toProvider(() -> encryptionKeyImportedComponent);

        // New info model per injection, over KeyAlreadyImportedPredicate and
        // ValidEncryptedDirectoryPredicate.
        bind(EncryptionInfo.Model.class).toProvider(() -> new EncryptionInfoModel(
                new KeyAlreadyImportedPredicate(encryptionManager),
                new ValidEncryptedDirectoryPredicate(context)
        ));
    }

    /**
     * Runs the preferences migration and then builds an AES-GCM encryptor with the key from
     * AesGcmKeyRepository, both under the facade's lock. The order puts the migration before the
     * key is read.
     */
    private SecureEncryptor createSecureEncryptor(Context context) {
        synchronized (encryptedPreferencesFacade) {
            encryptedPreferencesFacade.migrate();
            return new SecureEncryptor(
                    new AesGcmEncryptionAlgorithm(
                            new AesGcmKeyRepository(context).getKey(),
                            new AlgorithmParameterSpecFactoryImpl()
                    )
            );
        }
    }

    /**
     * Combines a network check with a features gateway on the default client.
     */
    private RxAvailability createEncryptionFeatureAvailability(Context context) {
        return new EncryptionFeatureAvailabilityImpl(
                new NetworkAvailability(context),
                new FeaturesGatewayFactoryImpl(defaultApiClientWrapper)
        );
    }

    /**
     * Binds one multiple-player model for FileInfo, with a playback factory set up from
     * HiDriveMultiplePlaybackSettings, and the player presenters.
     */
    private void bindPlayer(ApplicationNameProvider applicationNameProvider) {
        // One settings object: two of its flags are read below at configure time, and the object
        // itself goes to the service model.
        final MultiplePlaybackSettings playbackSettings = new HiDriveMultiplePlaybackSettings();
        Context context = AppContextWrapper.create().getContext();
        // The playback factory gets the cyclic next and previous strategies,
        // HiDriveMultiplePlaybackErrorStrategy, the repeat and shuffle flags as they are at
        // configure time, DefaultShuffleStrategy, and PlayerMode.Mode.REGULAR.
        bind(new TypeLiteral<MultiplePlayer.Model<FileInfo, PlayerMode.Mode>>() {
        }).toInstance(
                new MultiplePlayerServiceModel<>(
                        context,
                        playbackSettings,
                        new DefaultMultiplePlaybackFactory<>(
                                new HiDrivePlaybackFactory(),
                                new CyclicNextSourceInfoDetermineStrategy<>(),
                                new CyclicPreviousSourceInfoDetermineStrategy<>(),
                                new CyclicNextSourceInfoDetermineStrategy<>(),
                                new HiDriveMultiplePlaybackErrorStrategy(),
                                playbackSettings.isRepeatSingle(),
                                playbackSettings.isShuffle(),
                                new DefaultShuffleStrategy<>(),
                                PlayerMode.Mode.REGULAR
                        ),
                        4,
                        new AlwaysShowNotificationStrategy(),
                        new HiDriveMultiplePlayerNotificationFactory(applicationNameProvider),
                        new VolumeController(context)
                )
        );

        // Self-bound presenters, validated at injector creation.
        bind(PlayerQueuePresenter.class);
        bind(MultiplePlayerErrorPresenterFactory.class);
        // The shared INSTANCE.
        bind(ChromecastVideoModel.class).toInstance(ChromecastVideoModelImpl.INSTANCE);
    }

    /**
     * Binds the Himedia token manager, the album gateway factories on the album client, the share
     * link controller and the auth params.
     */
    private void bindHimedia() {
        // The decorated Himedia refresh manager, under HiMedia so that it does not clash with the
        // HiDrive OAuthRefreshTokenManager key.
        bind(new TypeLiteral<OAuthRefreshTokenManager<Token>>() {
        }).annotatedWith(HiMedia.class).toProvider(() -> himediaTokenManager);
        // One share link gateway factory, used by both its binding and the controller.
        GetAlbumsSharelinksGatewayFactory getAlbumsSharelinksGatewayFactory = new GetAlbumsSharelinksGatewayFactory(
                hiMediaApiClientWrapper,
                new AlbumSharelinkResponseTransformer()
        );

        // New factory per injection; create and update each get their own
        // AlbumResponseTransformer.
        bind(CreateAlbumGatewayFactory.class).toProvider(
                () -> new CreateAlbumGatewayFactory(
                        hiMediaApiClientWrapper,
                        new AlbumResponseTransformer()
                )
        );

        bind(DeleteAlbumsGatewayFactory.class).toProvider(
                () -> new DeleteAlbumsGatewayFactory(
                        hiMediaApiClientWrapper
                )
        );
        // Gallery info parsed with GalleryInfoResponseTransformer.
        bind(GetGalleryInfoGatewayFactory.class).toProvider(
                () -> new GetGalleryInfoGatewayFactory(
                        hiMediaApiClientWrapper,
                        new GalleryInfoResponseTransformer()
                )
        );

        // Every injection returns the one factory built above.
        bind(GetAlbumsSharelinksGatewayFactory.class).toProvider(() -> getAlbumsSharelinksGatewayFactory);
        // Bound only under the HiMedia annotation.
        bind(DownloadImagesGatewayFactory.class).annotatedWith(HiMedia.class).toProvider(
                () -> new DownloadImagesGatewayFactoryImpl(hiMediaApiClientWrapper)
        );

        bind(UpdateAlbumGatewayGatewayFactory.class).toProvider(
                () -> new UpdateAlbumGatewayGatewayFactory(
                        hiMediaApiClientWrapper,
                        new AlbumResponseTransformer()
                )
        );

        bind(DeleteImagesGatewayFactory.class).toProvider(
                () -> new DeleteImagesGatewayFactory(
                        hiMediaApiClientWrapper
                )
        );

        bind(GetImageThumbnailGatewayFactory.class).toProvider(
                () -> new GetImageThumbnailGatewayFactory(
                        hiMediaApiClientWrapper
                )
        );

        // Import and upload both parse with ImportImageToAlbumResponseTransformer.
        bind(ImportImageToAlbumGatewayFactory.class).toProvider(
                () -> new ImportImageToAlbumGatewayFactory(
                        hiMediaApiClientWrapper,
                        new ImportImageToAlbumResponseTransformer()
                )
        );

        bind(UploadImageToAlbumGatewayFactory.class).toProvider(
                () -> new UploadImageToAlbumGatewayFactory(
                        hiMediaApiClientWrapper,
                        new ImportImageToAlbumResponseTransformer()
                )
        );

        // New controller per injection, over the shared share link factory.
        bind(AlbumShareLinkController.class).toProvider(() -> new AlbumShareLinkController(
                getAlbumsSharelinksGatewayFactory
        ));
        // The auth params carry the Himedia API URL.
        bind(HimediaAuthParams.class).toInstance(new HimediaAuthParams(
                hiMediaAuthorizationSettings.getApiUrl()
        ));
    }

    /**
     * Share and share link gateway factories: eight keys, each giving a new factory per injection
     * on the default client with its 60-second timeouts.
     */
    private void bindShares() {

        bind(EditShareGatewayFactory.class).toProvider(
                () -> new EditShareGatewayFactory(defaultApiClientWrapper)
        );

        bind(EditShareLinkGatewayFactory.class).toProvider(
                () -> new EditShareLinkGatewayFactory(defaultApiClientWrapper)
        );

        bind(CreateShareGatewayFactory.class).toProvider(
                () -> new CreateShareGatewayFactory(defaultApiClientWrapper)
        );

        bind(CreateShareLinkGatewayFactory.class).toProvider(
                () -> new CreateShareLinkGatewayFactory(defaultApiClientWrapper)
        );

        bind(GetSharesGatewayFactory.class).toProvider(
                () -> new GetSharesGatewayFactory(defaultApiClientWrapper)
        );

        bind(GetShareLinksGatewayFactory.class).toProvider(
                () -> new GetShareLinksGatewayFactory(defaultApiClientWrapper)
        );

        bind(GetShareGatewayFactory.class).toProvider(
                () -> new GetShareGatewayFactory(defaultApiClientWrapper)
        );

        bind(GetShareLinkGatewayFactory.class).toProvider(
                () -> new GetShareLinkGatewayFactory(defaultApiClientWrapper)
        );
        // Guice builds the share links manager and the network share link editor.
        bind(IShareLinksManager.class).to(ShareLinksManager.class);
        bind(ShareLinkEditor.class).to(NetworkShareLinkEditor.class);
    }
}
