/*
 * Drives the manual backup screen's state. UI calls push requests into private subjects, and the
 * pipelines built in onCreate turn them into State values on stateObservable, copying errors to
 * errorObservable. Loading a preview checks connectivity, fetches a Backup from the preview
 * repository on the IO scheduler, and merges the stored settings with the requested ones into
 * State.BackupPreviewLoaded. Selection toggles and backup creation read the latest loaded state
 * through withLatestFrom, so they do nothing until a preview has loaded. onCreate must run before
 * any request, because a PublishSubject drops events when nothing is subscribed, and onDestroy
 * clears the pipelines so a later onCreate can rebuild them.
 */
package com.syvera.manual_backup_model

import com.syvera.general.NetworkConnectionManager
import com.syvera.general.backup_sdk_model.BackupSdkModel
import com.syvera.general.backup_sdk_model.OperationType
import com.syvera.general.cache.backup.preview.base.BackupPreviewRepository
import com.syvera.general.exceptions.AllPermissionsDeniedBackupException
import com.syvera.general.exceptions.NativeBackupSdkException
import com.syvera.general.exceptions.NoInternetAvailableBackupException
import com.syvera.general.exceptions.NotAllNecessaryPermissionsGrantedException
import com.syvera.general.permissions.PermissionsManager
import com.syvera.general.validators.backup_validator.BackupCreationValidator
import com.syvera.general_settings_model.BackupSettingsProvider
import com.syvera.general_settings_model.UsersBackupSettingsRepository
import com.syvera.manual_backup_model.ManualBackupModel.State

import de.belnonex.backupsdk.Backup.Exceptions.BackupSDKException
import de.belnonex.backupsdk.Backup.Models.Backup
import de.belnonex.backupsdk.Backup.Models.BackupSettings
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData
import de.belnonex.backupsdk.Backup.Services.Access.AccessServiceException

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * defaultState seeds stateObservable, so subscribers and the withLatestFrom lookups see it before
 * any pipeline emits. If it is a BackupPreviewLoaded, toggles and createBackup work right after
 * onCreate.
 */
internal class ManualBackupModelImpl(
    private val backupCreationValidator: BackupCreationValidator,
    private val networkConnectionManager: NetworkConnectionManager,
    private val permissionsManager: PermissionsManager,
    private val backupSettingsProvider: BackupSettingsProvider,
    private val usersBackupSettingsRepository: UsersBackupSettingsRepository,
    private val backupSdkModel: BackupSdkModel,
    private val backupPreviewRepository: BackupPreviewRepository,
    defaultState: State
) : ManualBackupModel {

    /**
     * The BehaviorSubject replays the latest state to new subscribers. It is also written directly
     * by the IO-thread load chain (Loading) and by the SDK subscription (BackupStarted), not only
     * through consumer.
     */
    override val stateObservable = BehaviorSubject.createDefault(defaultState)
    /**
     * Carries only the throwable of each State.Error that passes through consumer. It replays
     * nothing, so errors emitted before a subscriber attaches are not seen by that subscriber.
     */
    override val errorObservable = PublishSubject.create<Throwable>()

    /**
     * Holds every pipeline built in onCreate, and its size doubles as the already-started flag
     * checked there.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * There is one subject per user input. Each feeds its own pipeline in onCreate, which rebuilds
     * the loaded state with a single field replaced.
     */
    private val imageSelectionChanged = PublishSubject.create<Boolean>()
    private val videoSelectionChanged = PublishSubject.create<Boolean>()
    private val audioSelectionChanged = PublishSubject.create<Boolean>()
    private val contactSelectionChanged = PublishSubject.create<Boolean>()
    private val calendarSelectionChanged = PublishSubject.create<Boolean>()
    private val keepDeletedFileSelectionChanged = PublishSubject.create<Boolean>()
    private val backupNameSelectionChanged = PublishSubject.create<String>()
    private val createBackup = PublishSubject.create<Boolean>()
    /**
     * Requests a preview through the repository's normal lookup. The next subject goes through the
     * repository's force-reload call instead, and both pipelines end in consumer.
     */
    private val loadBackupPreview = PublishSubject.create<BackupSettings>()
    private val forceReloadBackupPreview = PublishSubject.create<BackupSettings>()

    /**
     * Final stage of most pipelines, run on the main thread. An Error state is sent to
     * errorObservable first and then published as the current state, so error listeners see it
     * before state listeners do.
     */
    private val consumer = Consumer<State> { state ->
        if (state is State.Error) {
            errorObservable.onNext(state.throwable)
        }
        stateObservable.onNext(state)
    }

    override fun onCreate() {
        // Subscriptions are set up only once until onDestroy clears them
        if (compositeDisposable.size() == 0) {
            // The two load pipelines use switchMap, so a new request disposes the load still in
            // flight and only the newest request's result reaches consumer.
            compositeDisposable.addAll(
                loadBackupPreview.observeOn(Schedulers.io())
                    .switchMap { loadBackupPreviewMappedToState(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer),
                forceReloadBackupPreview.observeOn(Schedulers.io())
                    .switchMap { loadBackupPreviewMappedToState(it, true) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer),
                createBackup.observeOn(Schedulers.io())
                    .withLatestFrom(
                        stateObservable.filter { it is State.BackupPreviewLoaded }
                            .map { it as State.BackupPreviewLoaded }) { a, b -> Pair(a, b) }
                    .switchMap { (suppressWifiCheck, state) ->
                        stateObservable.onNext(State.Loading())
                        // createBackup pairs suppressWifiCheck with the last BackupPreviewLoaded
                        // seen. This holds even if Loading has been published since, because the
                        // filter passes only loaded states. With no loaded state yet, the request
                        // is dropped. Loading is published at once, and then the validator checks
                        // the preview and settings.
                        backupCreationValidator.backupCanBeCreated(
                            suppressWifiCheck,
                            state.backupPreview,
                            state.backupSettings
                        )
                            .map {
                                // Starting the backup is a side effect of a successful validation.
                                // BackupStarted comes later from backupSdkModel.stateFlowable, not
                                // from this chain.
                                backupSdkModel.startBackup(
                                    state.backupSettings,
                                    OperationType.Backup.Manual(state.backupSettings)
                                )
                                // Loading is returned so the screen stays busy until the SDK
                                // reports Processing. A validation error becomes a state through
                                // mapErrorToState without the permission remapping used for
                                // preview loads. distinctUntilChanged drops any result equal to
                                // the one before it.
                                State.Loading() as State
                            }
                            .onErrorReturn { mapErrorToState(it) }
                    }
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer),
                imageSelectionChanged.observeOn(Schedulers.io())
                    .withLatestFrom(
                        stateObservable.filter { it is State.BackupPreviewLoaded }
                            .map { it as State.BackupPreviewLoaded }) { includeImage, state ->
                        State.BackupPreviewLoaded(
                            BackupSettings(
                                state.backupSettings.contacts,
                                state.backupSettings.calendars,
                                state.backupSettings.videos,
                                includeImage,
                                state.backupSettings.audios,
                                state.backupSettings.name,
                                state.backupSettings.keepDeletedItems
                            ),
                            state.backupPreview
                        )
                    }
                    .flatMap {
                        // Enabling images when the preview has no image metadata triggers a fresh
                        // preview load. That load is built from current permissions and stored
                        // settings, not from the toggled state. Otherwise the edited state is
                        // emitted as is. For example, images=true with imagesMetaData null
                        // reloads, while images=false never does.
                        if (it.backupSettings.images && it.backupPreview.taskList.imagesMetaData == null) {
                            loadBackupPreviewMappedToState(createBackupSettingsWithPermittedFields())
                        } else {
                            Observable.just(it)
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer),
                videoSelectionChanged.observeOn(Schedulers.io())
                    .withLatestFrom(
                        stateObservable.filter { it is State.BackupPreviewLoaded }
                            .map { it as State.BackupPreviewLoaded }) { includeVideo, state ->
                        State.BackupPreviewLoaded(
                            BackupSettings(
                                state.backupSettings.contacts,
                                state.backupSettings.calendars,
                                includeVideo,
                                state.backupSettings.images,
                                state.backupSettings.audios,
                                state.backupSettings.name,
                                state.backupSettings.keepDeletedItems
                            ),
                            state.backupPreview
                        )
                    }
                    .flatMap {
                        // Same reload rule as for images, keyed on videosMetaData being null while
                        // videos is switched on.
                        if (it.backupSettings.videos && it.backupPreview.taskList.videosMetaData == null) {
                            loadBackupPreviewMappedToState(createBackupSettingsWithPermittedFields())
                        } else {
                            Observable.just(it)
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer),
                audioSelectionChanged.observeOn(Schedulers.io())
                    .withLatestFrom(
                        stateObservable.filter { it is State.BackupPreviewLoaded }
                            .map { it as State.BackupPreviewLoaded }) { includeAudio, state ->
                        State.BackupPreviewLoaded(
                            BackupSettings(
                                state.backupSettings.contacts,
                                state.backupSettings.calendars,
                                state.backupSettings.videos,
                                state.backupSettings.images,
                                includeAudio,
                                state.backupSettings.name,
                                state.backupSettings.keepDeletedItems
                            ),
                            state.backupPreview
                        )
                    }
                    .flatMap {
                        // Same reload rule, keyed on audiosMetaData.
                        if (it.backupSettings.audios && it.backupPreview.taskList.audiosMetaData == null) {
                            loadBackupPreviewMappedToState(createBackupSettingsWithPermittedFields())
                        } else {
                            Observable.just(it)
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer),
                contactSelectionChanged.observeOn(Schedulers.io())
                    .withLatestFrom(
                        stateObservable.filter { it is State.BackupPreviewLoaded }
                            .map { it as State.BackupPreviewLoaded }) { includeContact, state ->
                        State.BackupPreviewLoaded(
                            BackupSettings(
                                includeContact,
                                state.backupSettings.calendars,
                                state.backupSettings.videos,
                                state.backupSettings.images,
                                state.backupSettings.audios,
                                state.backupSettings.name,
                                state.backupSettings.keepDeletedItems
                            ),
                            state.backupPreview
                        )
                    }
                    .flatMap {
                        // Same reload rule, keyed on contactsMetaData. After the reload, contacts
                        // are decided by isItemEnabled rather than by this toggle.
                        if (it.backupSettings.contacts && it.backupPreview.taskList.contactsMetaData == null) {
                            loadBackupPreviewMappedToState(createBackupSettingsWithPermittedFields())
                        } else {
                            Observable.just(it)
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer),
                calendarSelectionChanged.observeOn(Schedulers.io())
                    .withLatestFrom(
                        stateObservable.filter { it is State.BackupPreviewLoaded }
                            .map { it as State.BackupPreviewLoaded }) { includeCalendar, state ->
                        State.BackupPreviewLoaded(
                            BackupSettings(
                                state.backupSettings.contacts,
                                includeCalendar,
                                state.backupSettings.videos,
                                state.backupSettings.images,
                                state.backupSettings.audios,
                                state.backupSettings.name,
                                state.backupSettings.keepDeletedItems
                            ),
                            state.backupPreview
                        )
                    }
                    .flatMap {
                        // Same reload rule for calendars. The keep-deleted and name pipelines that
                        // follow only replace their field and never reload, since they have no
                        // metadata to check.
                        if (it.backupSettings.calendars && it.backupPreview.taskList.calendarsMetaData == null) {
                            loadBackupPreviewMappedToState(createBackupSettingsWithPermittedFields())
                        } else {
                            Observable.just(it)
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer),
                keepDeletedFileSelectionChanged.observeOn(Schedulers.io())
                    .withLatestFrom(
                        stateObservable.filter { it is State.BackupPreviewLoaded }
                            .map { it as State.BackupPreviewLoaded }) { keepDeletedFiles, state ->
                        State.BackupPreviewLoaded(
                            BackupSettings(
                                state.backupSettings.contacts,
                                state.backupSettings.calendars,
                                state.backupSettings.videos,
                                state.backupSettings.images,
                                state.backupSettings.audios,
                                state.backupSettings.name,
                                keepDeletedFiles
                            ),
                            state.backupPreview
                        )
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer),
                backupNameSelectionChanged.observeOn(Schedulers.io())
                    .withLatestFrom(
                        stateObservable.filter { it is State.BackupPreviewLoaded }
                            .map { it as State.BackupPreviewLoaded }) { backupName, state ->
                        State.BackupPreviewLoaded(
                            BackupSettings(
                                state.backupSettings.contacts,
                                state.backupSettings.calendars,
                                state.backupSettings.videos,
                                state.backupSettings.images,
                                state.backupSettings.audios,
                                backupName,
                                state.backupSettings.keepDeletedItems
                            ),
                            state.backupPreview
                        )
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer),
                backupSdkModel.stateFlowable.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // BackupStarted goes straight to stateObservable on the main thread
                    // and bypasses the consumer.
                    if (it is BackupSdkModel.State.CreateBackup.Processing) {
                        // Processing from the SDK becomes BackupStarted, published directly on the
                        // main thread without going through consumer. Other SDK states are ignored
                        // here.
                        stateObservable.onNext(State.BackupStarted())
                    }
                }
            )
        }
    }

    /**
     * Builds the load chain used by both load pipelines and by the toggles. For each connectivity
     * value, true publishes Loading and fetches the preview, while false fails with
     * NoInternetAvailableBackupException. A loaded Backup becomes BackupPreviewLoaded with merged
     * settings. Any error is remapped and turned into a state, so this chain never ends the outer
     * pipeline with an error.
     */
    private fun loadBackupPreviewMappedToState(
        backupSettings: BackupSettings,
        forceReload: Boolean = false
    ) = networkConnectionManager
        .isInternetConnectionAvailable()
        .flatMapSingle {
            when {
                it -> {
                    // Loading is pushed straight to stateObservable from this background thread,
                    // before the fetch, so it bypasses consumer.
                    stateObservable.onNext(State.Loading())
                    getBackupPreview(backupSettings, forceReload)
                }
                else -> {
                    // This error still goes through getMappedLoadBackupPreviewException below, so
                    // it can be reported as a permission problem instead.
                    Single.error<Backup>(NoInternetAvailableBackupException())
                }
            }
        }
        .map {
            // The merge runs before setCustomUserSettings(true). As a result, the very first
            // successful load still uses the first-use rule in isItemEnabled, and every later load
            // uses the custom-settings rule.
            val settings = mergeUserBackupSettingsWithPreviewBackupSettings(it, backupSettings)
            usersBackupSettingsRepository.setCustomUserSettings(true)
            State.BackupPreviewLoaded(
                backupPreview = it,
                backupSettings = settings
            ) as State
        }
        .onErrorReturn { mapErrorToState(getMappedLoadBackupPreviewException(it)) }
        .subscribeOn(Schedulers.io())

    /**
     * forceReload selects the repository's force-reload call; otherwise the regular
     * getBackupPreview lookup is used.
     */
    private fun getBackupPreview(backupSettings: BackupSettings, forceReload: Boolean): Single<Backup> =
        when {
            forceReload -> backupPreviewRepository.forceReloadBackupPreview(backupSettings)
            else -> backupPreviewRepository.getBackupPreview(backupSettings)
        }

    /**
     * Contacts and calendars go through isItemEnabled. Videos, images, audios and keepDeletedItems
     * are on only when both the stored settings and the requested settings have them on. The name
     * is always the stored one, not one set through setBackupName.
     */
    private fun mergeUserBackupSettingsWithPreviewBackupSettings(updatedPreview: Backup, previewBackupSettings: BackupSettings): BackupSettings {
        val backupSettings = backupSettingsProvider.backupSettings
        return BackupSettings(
            isItemEnabled(updatedPreview.contactsMetaData, backupSettings.contacts, previewBackupSettings.contacts),
            isItemEnabled(updatedPreview.calendarsMetaData, backupSettings.calendars, previewBackupSettings.calendars),
            backupSettings.videos && previewBackupSettings.videos,
            backupSettings.images && previewBackupSettings.images,
            backupSettings.audios && previewBackupSettings.audios,
            backupSettings.name,
            backupSettings.keepDeletedItems && previewBackupSettings.keepDeletedItems
        )
    }

    /**
     * Null metadata always gives false. Before any custom settings exist, requested true with
     * count 5 gives true even when the stored flag is false. Requested true with count 0 gives
     * true only if the stored flag is true. Once custom settings exist, requested true, stored
     * true and non-null metadata give true even with count 0, and a stored false gives false.
     */
    private fun <Item> isItemEnabled(
        itemsMetaData: ItemsMetaData<Item>?,
        userSettings: Boolean,
        previewSettings: Boolean
    ): Boolean {
        val userHasNotSettingsYet = !usersBackupSettingsRepository.hasCustomUserSettings()
        val isItemEnabledForFirstUse = previewSettings && itemsMetaData != null && itemsMetaData.count > 0
        val isItemEnabledForCustomUserSettings = userSettings && previewSettings && itemsMetaData != null
        return (userHasNotSettingsYet && isItemEnabledForFirstUse) || isItemEnabledForCustomUserSettings
    }

    /**
     * Both permission exceptions collapse into one NotAllNecessaryPermissionsGranted state, which
     * does not reach errorObservable. Anything else becomes State.Error and is copied to
     * errorObservable by consumer.
     */
    internal fun mapErrorToState(throwable: Throwable) =
        when (throwable) {
            is AllPermissionsDeniedBackupException,
            is NotAllNecessaryPermissionsGrantedException -> State.NotAllNecessaryPermissionsGranted()
            else -> State.Error(throwable)
        }

    /**
     * The permission check comes first and ignores the throwable. When contacts and storage
     * permissions are both missing, even a no-internet failure is reported as
     * AllPermissionsDeniedBackupException. SDK exceptions caused by AccessServiceException become
     * NotAllNecessaryPermissionsGrantedException, other SDK exceptions are wrapped, and the rest
     * pass through.
     */
    private fun getMappedLoadBackupPreviewException(throwable: Throwable) =
        when {
            isAllPermissionsDenied() -> AllPermissionsDeniedBackupException()
            throwable is BackupSDKException ->
                when {
                    isNativeBackupExceptionInstanceOf(throwable, AccessServiceException::class.java) -> NotAllNecessaryPermissionsGrantedException()
                    else -> NativeBackupSdkException(throwable)
                }
            else -> throwable
        }

    /**
     * True only when both contacts and storage are denied. Calendar permission plays no part in
     * this check.
     */
    private fun isAllPermissionsDenied() =
        !permissionsManager.isContactsPermissionsGranted() && !permissionsManager.isStoragePermissionsGranted()

    /**
     * The cause and its own cause are matched by exact class name, so a subclass of typeOfClass
     * there does not match. The exception itself is matched with isInstance, which accepts
     * subclasses. Causes deeper than two levels are not inspected.
     */
    private fun isNativeBackupExceptionInstanceOf(nativeBackupException: BackupSDKException, typeOfClass: Class<*>) =
        nativeBackupException.cause?.javaClass?.name == typeOfClass.name ||
                (nativeBackupException.cause != null && nativeBackupException.cause?.cause != null && nativeBackupException.cause?.cause?.javaClass?.name == typeOfClass.name) ||
                typeOfClass.isInstance(nativeBackupException)

    /**
     * clear disposes every pipeline but leaves the container usable and empty, so onCreate's size
     * check lets a later call rebuild them. Inputs pushed before that rebuild are not delivered.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
    }

    /**
     * true requests all five item types regardless of permissions; false requests only those whose
     * permissions are granted.
     */
    override fun loadBackupPreview(loadAllFieldsIgnoringNotGrantedPermissions: Boolean) {
        loadBackupPreview.onNext(
            if (loadAllFieldsIgnoringNotGrantedPermissions) createBackupSettingsWithAllFields() else createBackupSettingsWithPermittedFields()
        )
    }

    /**
     * Always requests the permitted fields and skips the repository's normal lookup.
     */
    override fun forceReloadBackupPreview() {
        forceReloadBackupPreview.onNext(createBackupSettingsWithPermittedFields())
    }

    /**
     * Every item type is requested, while name and keepDeletedItems come from stored settings. The
     * argument order is contacts, calendars, videos, images, audios, name, keepDeletedItems.
     */
    private fun createBackupSettingsWithAllFields(): BackupSettings {
        val backupSettings = backupSettingsProvider.backupSettings
        return BackupSettings(
            true,
            true,
            true,
            true,
            true,
            backupSettings.name,
            backupSettings.keepDeletedItems
        )
    }

    /**
     * One storage check drives videos, images and audios together. For example, storage granted
     * with contacts and calendar denied requests only the three media types.
     */
    private fun createBackupSettingsWithPermittedFields(): BackupSettings {
        val backupSettings = backupSettingsProvider.backupSettings
        val storagePermissionsGranted = permissionsManager.isStoragePermissionsGranted()
        return BackupSettings(
            permissionsManager.isContactsPermissionsGranted(),
            permissionsManager.isCalendarPermissionsGranted(),
            storagePermissionsGranted,
            storagePermissionsGranted,
            storagePermissionsGranted,
            backupSettings.name,
            backupSettings.keepDeletedItems
        )
    }

    /**
     * Acts only once a preview has loaded; see the createBackup pipeline in onCreate.
     */
    override fun createBackup(suppressWifiCheck: Boolean) {
        createBackup.onNext(suppressWifiCheck)
    }

    /**
     * Replaces only the name in the loaded state. A later successful preview load restores the
     * stored name.
     */
    override fun setBackupName(name: String) {
        backupNameSelectionChanged.onNext(name)
    }

    /**
     * The setters only forward to their subjects. The pipelines in onCreate apply each value to
     * the last loaded state on the IO scheduler and publish the result on the main thread.
     */
    override fun setImagesState(checked: Boolean) {
        imageSelectionChanged.onNext(checked)
    }

    override fun setVideosState(checked: Boolean) {
        videoSelectionChanged.onNext(checked)
    }

    override fun setAudiosState(checked: Boolean) {
        audioSelectionChanged.onNext(checked)
    }

    override fun setKeepDeletedFiles(checked: Boolean) {
        keepDeletedFileSelectionChanged.onNext(checked)
    }

    override fun setContactsState(checked: Boolean) {
        contactSelectionChanged.onNext(checked)
    }

    override fun setCalendarState(checked: Boolean) {
        calendarSelectionChanged.onNext(checked)
    }
}
