/*
 * Reacts to the user picking a new camera-upload folder. It points the uploader at the new folder,
 * publishes a converted form of the folder path, and decides whether to offer moving files from
 * the previous folder. The work runs as Rx chains on the io scheduler, so results reach observers
 * through postValue on the state, error and ask-to-move LiveData. Injection in init must finish
 * before any chain runs. oldUploadDirPath is the shared state that links a folder change to the
 * later move confirmation.
 */
package com.belnonex.hidrive.cameraupload.move

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.inject.Inject
import com.belnonex.hidrive.cameraupload.base.MobileLocalImagesUploader
import com.belnonex.hidrive.cameraupload.structure.CameraUploadFoldersStructureMover
import com.belnonex.hidrive.cameraupload.structure.UploadPathsProvider
import com.belnonex.hidrive.core.annotations.availability.Encryption
import com.belnonex.hidrive.core.utils.availability.RxAvailability
import com.belnonex.hidrive.encryption.camera_upload.EncryptedToPlainPathConverter
import com.belnonex.hidrive.encryption.camera_upload.FoldersAreCompatiblePredicate
import com.belnonex.hidrive.encryption.camera_upload.FoldersBundle
import com.belnonex.hidrive.encryption.camera_upload.PlainPathToPathWithoutUserFolderConverterDecorator
import com.belnonex.hidrive.encryption.camera_upload.RemoteDirPathToDirNameConverter
import com.belnonex.hidrive.live_data.SingleLiveEvent
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import roboguice.RoboGuice

class CameraUploadMoveModel(private val context: Context) {

    @Inject
    private lateinit var encryptedToPlainPathConverter: EncryptedToPlainPathConverter

    @Inject
    @Encryption
    private lateinit var encryptionFeatureAvailability: RxAvailability

    @Inject
    private lateinit var cameraUploadFoldersStructureMover: CameraUploadFoldersStructureMover

    @Inject
    private lateinit var foldersAreCompatiblePredicate: FoldersAreCompatiblePredicate

    @Inject
    private lateinit var remoteDirPathToDirNameConverter: RemoteDirPathToDirNameConverter

    private val localImagesUploader: MobileLocalImagesUploader = MobileLocalImagesUploader.getInstance()
    /**
     * Holds every subscription started here so onClear can dispose them together; clear leaves the
     * container usable for later subscriptions.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val uploadPathsProvider = UploadPathsProvider.getInstance()

    private val _stateLiveData = MutableLiveData<State>()
    private val _errorLiveData = SingleLiveEvent<Throwable>()
    /**
     * Receives the converted old and new folder values when the move question should be shown, not
     * the raw paths.
     */
    private val askToMoveFiles = SingleLiveEvent<FoldersBundle>()

    /**
     * Folder that files would be moved from; it is captured at construction and replaced on each
     * accepted folder change.
     */
    private var oldUploadDirPath = uploadPathsProvider.uploadDirPath

    init {
        // Fills the @Inject fields; the summary call below uses encryptedToPlainPathConverter, so
        // it must come after this.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
        updateCameraUploadFolderSummary(uploadPathsProvider.uploadDirPath)
    }

    val stateLiveData: LiveData<State>
        get() = _stateLiveData

    val errorLiveData: LiveData<Throwable>
        get() = _errorLiveData

    fun askToMoveFilesLiveData(): LiveData<FoldersBundle> = askToMoveFiles

    fun onNewUploadFolderChose(newUploadDirPath: String) {
        // Choosing the current folder again returns early, so there is no uploader restart and no
        // move prompt.
        if (uploadPathsProvider.uploadDirPath == newUploadDirPath) {
            return
        }

        updateCurrentUploadDir(newUploadDirPath)
        updateCameraUploadFolderSummary(newUploadDirPath)

        // oldUploadDirPath was already updated by updateCurrentUploadDir above, so this checks the
        // folder just left.
        val questionIfMoveFilesDisposable = cameraUploadFoldersStructureMover.uploadFolderContainFiles(oldUploadDirPath)
                .subscribeOn(Schedulers.io())
                .subscribe({oldUploadFolderContainFiles -> if (oldUploadFolderContainFiles) askToMoveUploadFolder(newUploadDirPath)},
                        {_errorLiveData.postValue(it)})

        compositeDisposable.add(questionIfMoveFilesDisposable)
    }

    fun onAgreedToMoveFiles() {
        // Moves from the remembered previous folder into whatever the provider reports as current
        // when the user agrees.
        cameraUploadFoldersStructureMover.moveUploadedPhotosToNewDir(oldUploadDirPath, uploadPathsProvider.uploadDirPath)
    }

    fun onClear() = compositeDisposable.clear()

    private fun askToMoveUploadFolder(newUploadDirPath: String) {
        // With encryption available, the prompt appears only for folder pairs that the predicate
        // accepts; without encryption, it always appears.
        val disposable = encryptionFeatureAvailability.available()
                .subscribeOn(Schedulers.io())
                .subscribe({encryptionFeatureAvailable ->
                    if (encryptionFeatureAvailable){
                        val foldersBundle = FoldersBundle(oldUploadDirPath, newUploadDirPath)
                        if (foldersAreCompatiblePredicate.satisfied(foldersBundle)){
                            showMoveUploadFolderDialog(oldUploadDirPath, newUploadDirPath)
                        }
                    } else {
                        showMoveUploadFolderDialog(oldUploadDirPath, newUploadDirPath)
                    }
                }, {_errorLiveData.postValue(it)})

        compositeDisposable.add(disposable)
    }

    private fun showMoveUploadFolderDialog(oldUploadDirPath: String, newUploadDirPath: String) {
        val disposable = convertPathsToNames(oldUploadDirPath, newUploadDirPath)
                .subscribeOn(Schedulers.io())
                .subscribe({ foldersBundle -> askToMoveFiles.postValue(foldersBundle)},
                        {_errorLiveData.postValue(it)})
        compositeDisposable.add(disposable)
    }

    private fun convertPathsToNames(oldUploadDirPath: String, newUploadDirPath: String): Single<FoldersBundle> {
        // zipWith waits for both conversions and emits one FoldersBundle; if either conversion
        // fails, the error goes to the error LiveData and no prompt is posted.
        return convertPathToName(oldUploadDirPath)
                .zipWith(convertPathToName(newUploadDirPath),
                        { oldUploadDirName, newUploadDirName -> FoldersBundle(oldUploadDirName, newUploadDirName) })
    }

    private fun convertPathToName(path: String) = remoteDirPathToDirNameConverter.convert(path)

    private fun updateCurrentUploadDir(newPath: String) {
        // Read before the uploader is pointed at newPath, so the previous folder is kept for the
        // move question and for onAgreedToMoveFiles.
        oldUploadDirPath = uploadPathsProvider.uploadDirPath
        localImagesUploader.setUploadDirPath(newPath)
        localImagesUploader.restartUploading()
    }

    private fun updateCameraUploadFolderSummary(path: String) {
        // Built on each call from the context and the injected converter; each converted path is
        // posted as a new State.
        val converter = PlainPathToPathWithoutUserFolderConverterDecorator(context, encryptedToPlainPathConverter)

        val disposable = converter.convert(path)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { plainPath -> _stateLiveData.postValue(State(plainPath)) },
                        { _errorLiveData.postValue(it) })

        compositeDisposable.add(disposable)
    }


    /**
     * Holds the converted upload folder path that the state LiveData emits.
     */
    data class State(val uploadFolderPath: String)
}
