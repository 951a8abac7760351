/*
 * Lets the user name the scanned pages held in the gallery repository, choose plain PDF, PDF with
 * OCR, PNG or JPEG, and pick a remote or team folder before saving. A click on save checks the
 * name and pushes the chosen format into createPdf or createImages. Per-start view objects turn
 * those pushes into document bundles for the OCR or image-saving presenter. The two presenters'
 * progress flags are merged into one lock dialog, and a document-created event releases the
 * repository and closes the screen. The chosen folder travels through the injected params
 * repository: it is written before the folder picker starts, after the picker returns and on
 * configuration changes, and applyStoredParams reads it back on each start.
 */
package com.belnonex.hidrive.activity.gallero.save

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.inject.Inject
import com.jakewharton.rxbinding3.view.clicks
import com.belnonex.hidrive.R
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsActivity
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsParams
import com.belnonex.hidrive.api.bll.file.transformation.public_file.TeamfolderToLocalFilePathTransformation
import com.belnonex.hidrive.api.bll.file.transformation.remote_file.RemoteToLocalFilePathTransformation
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.dal.LocalFileInfo
import com.belnonex.hidrive.core.interfaces.actions.Action
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper
import com.belnonex.hidrive.repository.Repository
import com.belnonex.hidrive.gallero.GalleroImageSaveComponent
import com.belnonex.hidrive.gallero.GalleroOcrComponent
import com.belnonex.hidrive.gallero.ValidFileNamePredicate
import com.belnonex.hidrive.gallero.upload_bundle_provider.GalleroUploadTarget
import com.belnonex.hidrive.gallero.upload_bundle_provider.GalleroUploadTargetProvider
import com.belnonex.hidrive.utils.getDecodedPath
import com.belnonex.hidrive.views.LockProgressDialog
import com.dorrero.develop.scanbotlibrary.entity.GalleroPicture
import com.dorrero.develop.scanbotlibrary.redux.gallero_image_save.GalleroImageSaving
import com.dorrero.develop.scanbotlibrary.redux.gallero_image_save.GalleroSavingPresenter
import com.dorrero.develop.scanbotlibrary.redux.gallero_ocr.OCRFormat
import com.dorrero.develop.scanbotlibrary.redux.gallero_ocr.GalleroOcr
import com.dorrero.develop.scanbotlibrary.redux.gallero_ocr.GalleroOcrPresenter
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade
import com.dorrero.develop.scanbotlibrary.util.bitmap.ImageFormat

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.io.File

import roboguice.RoboGuice

/**
 * Fields are filled by RoboGuice in onCreate, so no injected member may be read before that call.
 */
class GalleroSaveActivity : BaseSpyableActivity() {

    @Inject
    private lateinit var galleroUploadTargetProvider: GalleroUploadTargetProvider

    @Inject
    private lateinit var repositoryFacade: GalleroRepositoryFacade

    @Inject
    private lateinit var validFileNamePredicate: ValidFileNamePredicate

    @Inject
    private lateinit var ocrModelComponent: GalleroOcrComponent

    @Inject
    private lateinit var cachedRemoteFileMgr: ICachedRemoteFileMgr

    @Inject
    private lateinit var imageSaveModelComponent: GalleroImageSaveComponent

    @Inject
    private lateinit var remoteTargetOperationsParamsRepository: Repository<RemoteTargetOperationsParams>

    /**
     * Nullable only because it is built in onCreate after injection; the lifecycle callbacks use
     * safe calls.
     */
    private var ocrPresenter: GalleroOcr.Presenter? = null

    private var imageSavingPresenter: GalleroImageSaving.Presenter? = null

    /**
     * Kept on the activity, not on the per-start view, so the last progress state survives stop
     * and start; it starts at false, so the combined progress stream emits at once.
     */
    internal val ocrPresenterProgress: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    internal val imageSavingPresenterProgress: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * Emitted by the dialog built in onCreate: true for the save choice, false for cancel.
     */
    private val downloadBlobs = PublishSubject.create<Boolean>()

    private var singleMessageDialogWrapper: SingleMessageDialogWrapper? = null

    /**
     * Fed only by the save click after the name passes validation; both PDF streams in the OCR
     * view read from it.
     */
    internal val createPdf = PublishSubject.create<OCRFormat>()

    internal val createImages = PublishSubject.create<ImageFormat>()

    /**
     * Holds the click subscriptions made once in onCreate; they are not tied to start and stop.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Holds everything made in onStart (progress merge, view event handlers); onStop clears it so
     * a new start does not stack duplicate handlers.
     */
    private val startDisposable = CompositeDisposable()

    private val progressDialog = LockProgressDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before any use of the injected fields below, including the component init
        // calls.
        RoboGuice.getInjector(this).injectMembersWithoutViews(this)

        setContentView(R.layout.activity_save)
        WindowWrapper(window).setStatusBarColor(
            ContextCompat.getColor(
                this,
                R.color.primary_dark_color
            )
        )

        // The components are set up before provideModel is called on them, and onDestroy releases
        // them unless the activity is only being recreated.
        ocrModelComponent.init()
        imageSaveModelComponent.init()

        ocrPresenter = GalleroOcrPresenter(ocrModelComponent.provideModel())

        imageSavingPresenter = GalleroSavingPresenter(imageSaveModelComponent.provideModel())

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.save_as)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            doOnBackPressed()
        }
        // The name comes from createIntent; clearing first means the field holds exactly the
        // passed name and not the layout's default text.
        if (intent.hasExtra(INITIAL_FILE_NAME_SERIALIZABLE_KEY)) {
            this.findViewById<EditText>(R.id.tvName).text.clear()
            this.findViewById<EditText>(R.id.tvName).text.insert(
                0,
                intent.getSerializableExtra(INITIAL_FILE_NAME_SERIALIZABLE_KEY) as String
            )
        }
        // Each radio button is checked on its own, so the number of events sent per click equals
        // the number of format buttons that are checked.
        compositeDisposable.addAll(
            findViewById<TextView>(R.id.tvSave).clicks().subscribe {
                // An invalid name only shows a toast, and no format event is sent.
                if (validFileNamePredicate.satisfied(findViewById<EditText>(R.id.tvName).text.toString())) {
                    if (findViewById<RadioButton>(R.id.choice_pdf).isChecked) {
                        createPdf.onNext(OCRFormat.WITHOUT)
                    }

                    if (findViewById<RadioButton>(R.id.choice_pdf_ocr).isChecked) {
                        createPdf.onNext(OCRFormat.WITH)
                    }

                    if (findViewById<RadioButton>(R.id.choice_png).isChecked) {
                        createImages.onNext(ImageFormat.PNG)
                    }

                    if (findViewById<RadioButton>(R.id.choice_jpg).isChecked) {
                        createImages.onNext(ImageFormat.JPEG)
                    }
                } else {
                    showMessage(getString(R.string.incorrect_file_name))
                }
            },

            findViewById<TextView>(R.id.tvPath).clicks().subscribe {
                startRemoteTargetOperationsActivity()
            }
        )

        // Both buttons only push a flag into downloadBlobs; this dialog is not shown anywhere in
        // this class.
        singleMessageDialogWrapper = SingleMessageDialogWrapper(
            this,
            R.string.gallero_gallery_download_blobs_title,
            R.string.gallero_gallery_download_blobs_message, R.string.gallero_save_files,
            R.string.cancel,
            Action { downloadBlobs.onNext(true) },
            Action { downloadBlobs.onNext(false) })

    }

    override fun onDestroy() {
        // On a rotation or similar recreation, the current folder params are written back so the
        // next instance's applyStoredParams restores them, and the components are kept alive.
        if (isChangingConfigurations) {
            params?.let {
                remoteTargetOperationsParamsRepository.write(it)
            }
        } else {
            imageSaveModelComponent.release()
            ocrModelComponent.release()
        }
        super.onDestroy()
    }

    override fun onStop() {
        ocrPresenter?.onStop()
        imageSavingPresenter?.onStop()
        // Clearing drops the handlers of the current view objects, so onStart must build new ones.
        startDisposable.clear()
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // Subscribed before the presenters start, so any progress they report right away reaches
        // the dialog.
        subscribeToProgressChanges()
        // A new view object is built on every start, and its subscriptions are added to
        // startDisposable, which onStop clears.
        ocrPresenter?.onStart(createOcrViewAndInitDisposables())
        imageSavingPresenter?.onStart(createImageSavingViewAndInitDisposables())
        // Runs on every start, so a folder stored while the activity was hidden shows up in the
        // label when it returns.
        applyStoredParams()
    }

    private fun applyStoredParams() {
        // Does nothing when no params are stored. Otherwise it keeps them for onDestroy, looks up
        // the folder in the remote cache, and rebuilds the upload target with the same kind but
        // the stored path.
        remoteTargetOperationsParamsRepository.read().ifPresent { params: RemoteTargetOperationsParams ->
            this.params = params
            val remotePath:String = params.initialPath

            // Blocks the calling thread until the cache lookup on the io scheduler ends.
            val remoteInfo = getFileFromCacheWithoutChildrenAndSharesWithBlocking(remotePath)
            val path: String? = remoteInfo?.let { remote ->
                remote.getDecodedPath(cachedRemoteFileMgr)
            }
            // Only the kind of the current target is used. The new target always takes
            // params.initialPath, and the label is cleared when the cache has no entry for that
            // path.
            when (val uploadTarget = galleroUploadTargetProvider.getUploadTarget()) {
                is GalleroUploadTarget.RemotePath -> {
                    val transformation = RemoteToLocalFilePathTransformation()
                    findViewById<TextView>(R.id.tvPath).text = path?.let(transformation::transform)
                    galleroUploadTargetProvider.setUploadTarget(
                        GalleroUploadTarget.RemotePath(remotePath)
                    )
                }

                is GalleroUploadTarget.PublicPath -> {
                    val transformation = TeamfolderToLocalFilePathTransformation()
                    findViewById<TextView>(R.id.tvPath).text = path?.let(transformation::transform)
                    galleroUploadTargetProvider.setUploadTarget(
                        GalleroUploadTarget.PublicPath(remotePath)
                    )
                }
                else -> Unit
            }
        }

    }

    /**
     * Maybe.fromCallable completes empty when the callable returns null, so blockingGet yields
     * null and the caller's null handling covers a cache miss.
     */
    @Suppress("SameParameterValue")
    private fun getFileFromCacheWithoutChildrenAndSharesWithBlocking(path: String?): RemoteFileInfo? {
        return Maybe.fromCallable {
            cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(
                path
            )
        }
            .subscribeOn(Schedulers.io())
            .blockingGet()
    }

    /**
     * Last params applied by applyStoredParams; null until something has been read from the
     * repository.
     */
    private var params: RemoteTargetOperationsParams? = null

    /**
     * Built anew on every start. The progress subject is shared with the activity, and the event
     * subjects belong to this object.
     */
    private fun createImageSavingViewAndInitDisposables(): GalleroImageSaving.View {
        return object : GalleroImageSaving.View {
            override val displayProgress: BehaviorSubject<Boolean> =
                imageSavingPresenterProgress
            override val showError = PublishSubject.create<Throwable>()
            override val documentCreated = PublishSubject.create<GalleroImageSaving.Result>()
            /**
             * The file name is read when the event fires, not when the view is built, so edits
             * made after start are used. Nothing is emitted while pictures is empty, so save then
             * has no visible effect.
             */
            override val onCreateDocument: Observable<GalleroImageSaving.DocumentBundle> =
                createImages.filter {
                    pictures.isNotEmpty()
                }.map {
                    GalleroImageSaving.DocumentBundle(
                        it,
                        pictures,
                        findViewById<EditText>(R.id.tvName).text.toString()
                    )
                }
        }.apply {
            // Errors become a toast of the throwable's text, and a created document closes the
            // screen.
            startDisposable.addAll(
                showError.subscribe {
                    showMessage(it.toString())
                },
                documentCreated.subscribe {
                    finishWithResult()
                }
            )
        }
    }

    /**
     * The OCR presenter gets two separate PDF streams, and each radio button decides which one
     * passes an event.
     */
    private fun createOcrViewAndInitDisposables(): GalleroOcr.View {
        return object : GalleroOcr.View {
            override val displayProgress: BehaviorSubject<Boolean> =
                ocrPresenterProgress
            override val showMessage = PublishSubject.create<String>()
            override val showError = PublishSubject.create<Throwable>()
            override val documentCreated = PublishSubject.create<GalleroOcr.Result>()
            /**
             * The OCRFormat value on createPdf is ignored; the checked state of the OCR button
             * decides. For example, a click with choice_pdf_ocr checked emits WITH, and only this
             * stream passes it on.
             */
            override val onCreateDocumentWithOcr: Observable<GalleroOcr.DocumentBundle> =
                createPdf.filter {
                    pictures.isNotEmpty()
                }.filter {
                    findViewById<RadioButton>(R.id.choice_pdf_ocr).isChecked
                }.map {
                    GalleroOcr.DocumentBundle(
                        findViewById<EditText>(R.id.tvName).text.toString(),
                        pictures
                    )
                }

            /**
             * Mirrors the OCR stream for the plain PDF button, so one createPdf event reaches
             * exactly one of the two streams as long as the two buttons are not checked together.
             */
            override val onCreateDocumentWithoutOcr: Observable<GalleroOcr.DocumentBundle> =
                createPdf.filter {
                    pictures.isNotEmpty()
                }.filter {
                    findViewById<RadioButton>(R.id.choice_pdf).isChecked
                }.map {
                    GalleroOcr.DocumentBundle(
                        findViewById<EditText>(R.id.tvName).text.toString(),
                        pictures
                    )
                }
        }.apply {
            startDisposable.addAll(
                showMessage.subscribe {
                    showMessage(it)
                },
                showError.subscribe {
                    showMessage(it.toString())
                },
                documentCreated.subscribe {
                    finishWithResult()
                }
            )
        }
    }

    /**
     * combineLatest needs a value from both subjects, which their false defaults give. With OCR
     * true and image false the merge is true and the dialog starts; when both return to false it
     * stops. distinctUntilChanged keeps repeated equal states from starting or stopping the dialog
     * again.
     */
    private fun subscribeToProgressChanges() {
        startDisposable.add(
            Observable.combineLatest(
                ocrPresenterProgress,
                imageSavingPresenterProgress,
                BiFunction { ocrPresenterProgress: Boolean, imageSavingPresenterProgress: Boolean ->
                    ocrPresenterProgress || imageSavingPresenterProgress
                })
                .distinctUntilChanged()
                .subscribe {
                    displayProgress(it, getString(R.string.gallero_processing_document_title))
                }
        )

    }

    /**
     * Routes the system back button through the same confirmation as the toolbar back arrow.
     */
    override fun onBackPressed() {
        doOnBackPressed()
    }

    override fun canLogout(): Boolean = true

    private fun doOnBackPressed() {
        // Skips the dialog once finishing has begun, so a back press during closing opens no new
        // dialog.
        if (!isFinishing) {
            SingleMessageDialogWrapper(
                this,
                R.string.gallero_exit_confirmation_title,
                R.string.gallero_exit_confirmation_message, R.string.ok_btn_title,
                R.string.cancel,
                Action {
                    // The gallery repository is released only when the user confirms. Cancel
                    // leaves the pictures in place.
                    repositoryFacade.release()
                    finish()
                },
                Action {})
                .show()
        }
    }

    /**
     * Called when either presenter reports a created document. It releases the gallery repository
     * before finishing, the same way a confirmed back press does.
     */
    private fun finishWithResult() {
        repositoryFacade.release()
        finish()
    }

    /**
     * True starts the lock dialog with the message, false stops it; the message is only used when
     * starting.
     */
    private fun displayProgress(display: Boolean, message: String = "") {
        if (display) {
            progressDialog.start(this, message)
        } else {
            progressDialog.stop()
        }
    }

    private fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }


    companion object {

        /**
         * Also read in onCreate, where the extra is cast back to String, so callers must put a
         * String under this key, as createIntent does.
         */
        const val INITIAL_FILE_NAME_SERIALIZABLE_KEY = "INITIAL_FILE_NAME"

        /**
         * Matched in onActivityResult to pick out the folder picker's answer.
         */
        private const val REQUEST_CODE_MOVE_FILE = 4001

        fun createIntent(context: Context, fileName: String): Intent {
            val intent = Intent(context, GalleroSaveActivity::class.java)
            intent.putExtra(INITIAL_FILE_NAME_SERIALIZABLE_KEY, fileName)
            return intent
        }
    }

    /**
     * Builds the picker's params from the current target. For example, a target path of /docs and
     * the name scan give the path /docs/scan, which is passed as the single item to import. Target
     * kinds other than the two below start no picker.
     */
    private fun startRemoteTargetOperationsActivity() {
        val uploadTarget = galleroUploadTargetProvider.getUploadTarget()
        val remotePath = uploadTarget.remotePath
        val fileName = findViewById<EditText>(R.id.tvName).text.toString()
        // Resolves against the process working directory if the target path is relative.
        val path = File(remotePath, fileName).absolutePath
        val info = LocalFileInfo(path)
        if (uploadTarget is GalleroUploadTarget.RemotePath) {
            // The params must be written before the picker starts so the picker can read them from
            // the shared repository.
            remoteTargetOperationsParamsRepository.write(
                RemoteTargetOperationsParams(
                    RemoteTargetOperationsActivity.Type.IMPORT,
                    RemoteTargetOperationsActivity.Source.REMOTE_FILES,
                    RemoteToLocalFilePathTransformation().transform(uploadTarget.remotePath),
                    listOf(info)
                )
            )
            startActivityForResult(
                RemoteTargetOperationsActivity.create(this),
                REQUEST_CODE_MOVE_FILE
            )
        } else if (uploadTarget is GalleroUploadTarget.PublicPath) {
            remoteTargetOperationsParamsRepository.write(
                RemoteTargetOperationsParams(
                    RemoteTargetOperationsActivity.Type.IMPORT,
                    RemoteTargetOperationsActivity.Source.TEAM_FOLDERS,
                    TeamfolderToLocalFilePathTransformation().transform(uploadTarget.remotePath),
                    listOf(info)
                )
            )
            startActivityForResult(
                RemoteTargetOperationsActivity.create(this),
                REQUEST_CODE_MOVE_FILE
            )
        }
    }

    /**
     * The chosen folder is stored as new params, which are then applied to the
     * label and the upload target.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, other request codes and missing data leave the stored params and the
        // label as they were.
        if (requestCode == REQUEST_CODE_MOVE_FILE && resultCode == Activity.RESULT_OK && data != null) {
            // The params written below carry only the chosen path and no file list, since
            // applyStoredParams reads only initialPath.
            val remotePath = RemoteTargetOperationsActivity.getResultPath(data)
            val uploadTarget = galleroUploadTargetProvider.getUploadTarget()
            if (uploadTarget is GalleroUploadTarget.RemotePath) {
                remoteTargetOperationsParamsRepository.write(
                    RemoteTargetOperationsParams(
                        RemoteTargetOperationsActivity.Type.IMPORT,
                        RemoteTargetOperationsActivity.Source.REMOTE_FILES,
                        remotePath
                    )
                )
            } else if (uploadTarget is GalleroUploadTarget.PublicPath) {
                remoteTargetOperationsParamsRepository.write(
                    RemoteTargetOperationsParams(
                        RemoteTargetOperationsActivity.Type.IMPORT,
                        RemoteTargetOperationsActivity.Source.TEAM_FOLDERS,
                        remotePath
                    )
                )
            }
            // Applies the new folder at once, because the params were just written to the
            // repository.
            applyStoredParams()
        }
    }

    /**
     * Read from the repository on first access, which is the first save event, and kept for the
     * activity's lifetime, so changes made to the repository later are not seen.
     */
    private val pictures: List<GalleroPicture> by lazy {
        readPicturesFromRepository()
    }

    /**
     * toMutableList copies the result, so the cached list does not share its storage with what
     * readAll returned.
     */
    private fun readPicturesFromRepository() = repositoryFacade.readAll().toMutableList()

}
