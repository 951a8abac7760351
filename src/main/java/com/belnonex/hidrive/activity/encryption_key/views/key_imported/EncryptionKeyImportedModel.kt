/*
 * Turns key-deletion requests into screen states. Each request pushed through deleteKey first asks
 * the files loading model whether its service has active jobs. If it has, a temporary denial is
 * reported; if not, camera-upload settings are cleared and all keys are removed. Results arrive on
 * the Android main thread in the state BehaviorSubject, and failures are rerouted to the error
 * subject. onStart must run before requests are sent, and onStop tears the pipeline down.
 */
package com.belnonex.hidrive.activity.encryption_key.views.key_imported

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel
import com.belnonex.hidrive.bll.safeEmitAndComplete
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate
import com.belnonex.hidrive.manager.EncryptionManager
import com.belnonex.hidrive.upload.ProgressDisplayViewService

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class EncryptionKeyImportedModel(
    private val encryptionManager: EncryptionManager,
    private val filesLoadingModel: FilesLoadingModel<ProgressDisplayViewService>,
    private val encryptedRemoteFilePathPredicate: EncryptedRemoteFilePathPredicate,
    defaultState: EncryptionKeyImported.State = EncryptionKeyImported.State.None(),
    private val scheduler: Scheduler = Schedulers.computation()
) : EncryptionKeyImported.Model {

    /**
     * Injection entry point, which leaves the initial state as None and the scheduler as
     * computation.
     */
    @Inject
    constructor (
        encryptionManager: EncryptionManager,
        encryptedRemoteFilePathPredicate: EncryptedRemoteFilePathPredicate,
        filesLoadingModel: FilesLoadingModel<ProgressDisplayViewService>
    ) : this(
        encryptionManager,
        filesLoadingModel,
        encryptedRemoteFilePathPredicate
    )

    /**
     * Replays the latest state to each new subscriber, starting with defaultState. Error never
     * lands here because the subscriber below replaces it with None.
     */
    override val state: BehaviorSubject<EncryptionKeyImported.State> = BehaviorSubject.createDefault(defaultState)
    override val error = PublishSubject.create<Throwable>()
    override val showCameraUploadDialog: PublishSubject<Any> = PublishSubject.create()

    private val compositeDisposable = CompositeDisposable()
    /**
     * A PublishSubject keeps no values, so requests sent before onStart or after onStop are
     * dropped.
     */
    private val deleteKey = PublishSubject.create<String>()

    override fun onStart() {
        // flatMap handles each request on its own, so two quick requests each run their own check
        // and their states may interleave. Calling onStart again without onStop in between would
        // add a second subscription and handle each request twice.
        compositeDisposable.addAll(
            deleteKey
                .subscribeOn(scheduler)
                .flatMap { keyPath ->
                    Observable.just(Unit)
                        .flatMap {
                            // The active-jobs check runs anew for each request when it arrives,
                            // not once when the chain is built.
                            hasBlockingOperations()
                        }
                        .flatMap<EncryptionKeyImported.State> { hasBlockingOperations ->
                            if (hasBlockingOperations) {
                                // Report the denial, then fall back to the idle state after two seconds
                                Observable.timer(2, TimeUnit.SECONDS)
                                    .map<EncryptionKeyImported.State> { EncryptionKeyImported.State.None() }
                                    .startWith(EncryptionKeyImported.State.KeyDeletionDenied())
                            } else {
                                // Settings are cleared before the keys are removed. If
                                // removeAllKeys throws, the settings stay cleared and the dialog
                                // signal has already gone out, while the state becomes Error.
                                clearCameraUploadSettings()
                                encryptionManager.removeAllKeys()
                                Observable.just<EncryptionKeyImported.State>(EncryptionKeyImported.State.KeyDeleted())
                            }
                        }
                        .onErrorReturn { throwable -> EncryptionKeyImported.State.Error(throwable) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ newState ->
                    if (newState is EncryptionKeyImported.State.Error) {
                        // onErrorReturn inside flatMap turned the failure of one request into
                        // Error, so the outer stream keeps serving later requests. Here the
                        // throwable goes to the error stream and the state returns to None.
                        error.onNext(newState.error)
                        state.onNext(EncryptionKeyImported.State.None())
                    } else {
                        // Other states pass straight through. For example, a denial gives
                        // KeyDeletionDenied now and None two seconds later.
                        state.onNext(newState)
                    }
                }, { throwable -> error.onNext(throwable) })
        )
    }

    override fun onStop() {
        // clear, unlike dispose, leaves the container usable, so a later onStart can subscribe
        // again.
        compositeDisposable.clear()
    }

    private fun clearCameraUploadSettings() {
        val cameraUploadDirectory = PreferenceSettingsManager.cameraUploadDirectory()
        if (encryptedRemoteFilePathPredicate.satisfied(cameraUploadDirectory)) {
            PreferenceSettingsManager.clearCameraUploadDirectory()
            PreferenceSettingsManager.setCameraPhotoUpload(false)
            // This is emitted inside the pipeline before observeOn, so subscribers receive it on
            // whatever thread ran the check, not necessarily the main thread.
            showCameraUploadDialog.onNext(Any())
        }
    }

    /**
     * Wraps the loading model's callback API. execute hands over the service, and its
     * hasActiveJobs result is passed to safeEmitAndComplete as this observable's value.
     */
    private fun hasBlockingOperations(): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        filesLoadingModel.execute { service ->
            emitter.safeEmitAndComplete(service.hasActiveJobs())
        }
    }

    override fun deleteKey(keyPath: String) {
        deleteKey.onNext(keyPath)
    }
}
