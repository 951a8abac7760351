/*
 * Runs the scanner as one layout with two modes, camera and crop, wired together with Rx subjects.
 * bindCamera bridges the camera model and the view. When the model reports a new picture id,
 * openCrop pauses the preview, starts a crop presenter on a newly initialised crop component and
 * loads that picture. Closing the crop, by back or by the presenter's closeView, returns to the
 * camera through closeCrop and showCamera. cameraModel and croppedPictureId together decide the
 * mode, and a null cameraModel means onCreate stopped at the licence check. Activity-long
 * subscriptions live in compositeDisposable, while crop subscriptions live in cropDisposable,
 * which is cleared at each close.
 */
package com.belnonex.hidrive.activity.gallero.camera

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.inject.Inject
import com.jakewharton.rxbinding3.view.clicks
import com.belnonex.hidrive.R
import com.belnonex.hidrive.activity.gallero.gallery.document_name_provider.DocumentNameProvider
import com.belnonex.hidrive.activity.gallero.save.GalleroSaveActivity
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity
import com.belnonex.hidrive.core.interfaces.actions.Action
import com.belnonex.hidrive.core.utils.availability.Availability
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper
import com.belnonex.hidrive.gallero.GalleroCameraComponent
import com.belnonex.hidrive.gallero.GalleroCropComponent
import com.belnonex.hidrive.gallero.feature_availability.GalleroLicense
import com.belnonex.hidrive.views.LockProgressDialog
import com.dorrero.develop.scanbotlibrary.entity.SelectedContour
import com.dorrero.develop.scanbotlibrary.redux.gallero_camera.GalleroCamera
import com.dorrero.develop.scanbotlibrary.redux.gallero_crop.GalleroCrop
import com.dorrero.develop.scanbotlibrary.redux.gallero_crop.GalleroCropPresenter
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade
import com.dorrero.develop.scanbotlibrary.view.GalleroCameraView
import com.dorrero.develop.scanbotlibrary.view.GalleroCropView
import com.dorrero.develop.scanbotlibrary.view.GalleroDetectionResultMapper

import io.gallero.sdk.core.contourdetector.DetectionResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import roboguice.RoboGuice

/**
 * The scanner's camera screen, started by GalleroController once the scan's upload target is set.
 * The camera snaps a page by itself when it sees one (or on the shutter button); each page is
 * stored by the camera model, then shown for cropping; the pages go on to GalleroSaveActivity.
 * Without a valid scanner licence the screen closes at once.
 */
class GalleroCameraActivity : BaseSpyableActivity() {

    /**
     * Initialised in onCreate and released in onDestroy only if a model was obtained from it.
     */
    @Inject
    private lateinit var cameraComponent: GalleroCameraComponent

    /**
     * Initialised anew in each openCrop and released in closeCrop, so it lives for one page's
     * crop.
     */
    @Inject
    private lateinit var cropComponent: GalleroCropComponent

    /**
     * Holds the stored pages and is read for the page count and the back decision. It is released
     * here only when the user confirms leaving.
     */
    @Inject
    private lateinit var repositoryFacade: GalleroRepositoryFacade

    @Inject
    private lateinit var documentNameProvider: DocumentNameProvider

    /**
     * Checked once, in onCreate.
     */
    @Inject
    @GalleroLicense
    private lateinit var galleroLicenseAvailability: Availability

    /**
     * These views are looked up on first use, which must come after setContentView. The early
     * licence exit never touches them.
     */
    private val cameraView by lazy { findViewById<GalleroCameraView>(R.id.gallero_camera_view) }
    private val cropView by lazy { findViewById<GalleroCropView>(R.id.gallero_crop_view) }
    private val autoSnappingToggle by lazy { findViewById<CheckBox>(R.id.gallero_camera_auto_snapping) }
    private val flashToggle by lazy { findViewById<CheckBox>(R.id.gallero_camera_flash) }
    private val doneButton by lazy { findViewById<TextView>(R.id.gallero_camera_done) }

    /**
     * Disposed in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Shared by the camera's and the crop's progress streams.
     */
    private val progressDialog = LockProgressDialog()
    /**
     * Stays null if the licence check finishes the activity. onResume, onPause and onDestroy rely
     * on that to leave the camera untouched.
     */
    private var cameraModel: GalleroCamera.Model? = null
    /**
     * Non-null only while a crop is open.
     */
    private var cropPresenter: GalleroCrop.Presenter? = null
    /**
     * Cleared rather than disposed in closeCrop, so the same container can hold the next crop's
     * subscriptions.
     */
    private val cropDisposable = CompositeDisposable()

    /**
     * The id of the page being cropped; null while the camera is shown.
     */
    private var croppedPictureId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the licence check, which reads an injected field.
        RoboGuice.getInjector(this).injectMembersWithoutViews(this)

        // The licence check stays in force: without a valid licence no camera opens.
        if (!galleroLicenseAvailability.available()) {
            Toast.makeText(this, R.string.gallero_invalid_licence_error_message, Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // bindCamera and createCameraView both reach the lazy views, so the layout has to be set
        // first.
        setContentView(R.layout.activity_gallero_camera)
        cameraComponent.init()
        val model = cameraComponent.provideModel()
        cameraModel = model

        cameraView.detectionResultMapper = DetectionResultToGuidanceMapper()
        // createCameraView runs first as the argument, so its subjects exist before bindCamera
        // subscribes to them.
        bindCamera(model, createCameraView())

        // The back arrow goes through onBackPressed, so it follows the same crop-close and
        // confirmation rules.
        compositeDisposable.addAll(
            findViewById<ImageView>(R.id.gallero_camera_back).clicks().subscribe { onBackPressed() },
            doneButton.clicks().subscribe { startSaving() }
        )
        showPageCount()
    }

    override fun onResume() {
        super.onResume()
        // The preview resumes only in camera mode. In crop mode it stays paused, and after the
        // early licence exit isCameraShown is false.
        if (isCameraShown()) {
            cameraView.onResume()
        }
    }

    override fun onPause() {
        if (isCameraShown()) {
            cameraView.onPause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        // With no crop open this only resets the two crop fields.
        closeCrop()
        progressDialog.stop()
        // Release only a component that was initialised, which is not the case after the early
        // licence exit.
        if (cameraModel != null) {
            cameraComponent.release()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        when {
            croppedPictureId != null -> {
                // The page stays as it was stored, with the contour found when it was taken.
                closeCrop()
                showCamera()
            }
            // With nothing stored, the screen closes without asking.
            repositoryFacade.readAll().isEmpty() -> finish()
            else -> SingleMessageDialogWrapper(
                this,
                R.string.gallero_exit_confirmation_title,
                R.string.gallero_exit_confirmation_message, R.string.ok_btn_title,
                R.string.cancel,
                Action {
                    // The pages taken so far are dropped.
                    repositoryFacade.release()
                    finish()
                },
                Action {})
                .show()
        }
    }

    override fun canLogout(): Boolean = true

    private fun createCameraView(): GalleroCamera.View {
        // A PublishSubject delivers only to current subscribers. bindCamera subscribes to it as
        // soon as this method returns.
        val pictureTaken = PublishSubject.create<GalleroCamera.TakenPicture>()
        cameraView.onPictureReceived = { image, orientation ->
            pictureTaken.onNext(GalleroCamera.TakenPicture(image, orientation))
        }
        return object : GalleroCamera.View {
            override val displayProgress = PublishSubject.create<Boolean>()
            override val enableAutoSnapping = PublishSubject.create<Boolean>()
            override val enableFlash = PublishSubject.create<Boolean>()
            override val onPictureTaken: Observable<GalleroCamera.TakenPicture> = pictureTaken
            /**
             * Sends the checkbox's state after the click. The model echoes its choice back through
             * enableAutoSnapping, which sets both the box and the camera.
             */
            override val onAutoSnappingToggled: Observable<Boolean> =
                autoSnappingToggle.clicks().map { autoSnappingToggle.isChecked }
            override val onFlashToggled: Observable<Boolean> =
                flashToggle.clicks().map { flashToggle.isChecked }
        }.apply {
            // Each subject pushes the model's value into the widget and the camera view alike, so
            // the two never disagree.
            compositeDisposable.addAll(
                displayProgress.subscribe { displayProgress(it) },
                enableAutoSnapping.subscribe {
                    autoSnappingToggle.isChecked = it
                    cameraView.autoSnappingEnabled = it
                },
                enableFlash.subscribe {
                    flashToggle.isChecked = it
                    cameraView.flashEnabled = it
                }
            )
        }
    }

    /**
     * The model's state reaches the view on the main thread; the view's events go to the model.
     * A newly stored page opens the crop.
     */
    private fun bindCamera(model: GalleroCamera.Model, view: GalleroCamera.View) {
        // Model values are moved to the main thread because the view subjects drive widgets. The
        // picture id passes distinctUntilChanged, so repeated states open the crop once per new
        // page: ids null, 3, 3, 4 open crops for 3 and then 4. The shutter's picture comes back
        // through onPictureReceived and pictureTaken to model.takePicture.
        compositeDisposable.addAll(
            model.property { it.processing }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.displayProgress.onNext(it) },
            model.property { it.autoSnappingEnabled }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.enableAutoSnapping.onNext(it) },
            model.property { it.flashEnabled }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.enableFlash.onNext(it) },
            model.state
                .filter { it.pictureId != null }
                .map { it.pictureId!! }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { openCrop(it) },
            view.onPictureTaken.subscribe { model.takePicture.onNext(it) },
            view.onAutoSnappingToggled.subscribe { model.enableAutoSnapping.onNext(it) },
            view.onFlashToggled.subscribe { model.enableFlash.onNext(it) },
            findViewById<ImageView>(R.id.gallero_camera_shutter).clicks().subscribe { cameraView.takePicture() }
        )
    }

    private fun openCrop(pictureId: Int) {
        // Set first so isCameraShown turns false at once, and onPause and onResume leave the
        // paused preview alone.
        croppedPictureId = pictureId
        // The activity stays resumed, so the preview has to be paused here by hand.
        cameraView.onPause()
        setCameraShown(false)

        cropComponent.init()
        val presenter = GalleroCropPresenter(cropComponent.provideModel(), repositoryFacade)
        cropPresenter = presenter
        // The presenter receives its view before the picture id is pushed to load.
        presenter.onStart(createCropView())
        cropComponent.provideModel().load.onNext(pictureId)
    }

    private fun closeCrop() {
        // Does nothing to the presenter or component when no crop is open, so onDestroy can call
        // it in camera mode.
        cropPresenter?.let {
            it.onStop()
            cropDisposable.clear()
            cropComponent.release()
        }
        // Resetting both fields makes isCameraShown true again.
        cropPresenter = null
        croppedPictureId = null
    }

    private fun createCropView(): GalleroCrop.View {
        return object : GalleroCrop.View {
            override val displayProgress = PublishSubject.create<Boolean>()
            override val updateViewState = PublishSubject.create<GalleroCrop.ViewState>()
            override val configureControls = PublishSubject.create<GalleroCrop.Type>()
            override val closeView = PublishSubject.create<Boolean>()
            override val onAutoDetectContourClicked: Observable<Unit> =
                findViewById<TextView>(R.id.gallero_crop_detect).clicks()
            override val onResetContourClicked: Observable<Unit> =
                findViewById<TextView>(R.id.gallero_crop_reset).clicks()
            override val onSaveClicked: Observable<SelectedContour> =
                findViewById<TextView>(R.id.gallero_crop_apply).clicks().map { cropView.contour }
        }.apply {
            // Cleared in closeCrop, so these subscriptions end with the crop.
            cropDisposable.addAll(
                displayProgress.observeOn(AndroidSchedulers.mainThread()).subscribe { displayProgress(it) },
                updateViewState.observeOn(AndroidSchedulers.mainThread()).subscribe { state ->
                    cropView.setResource(state.picture)
                    // A state without a contour leaves displayContour uncalled.
                    state.contour?.let { cropView.displayContour(it) }
                },
                // An auto-detected contour can be reset to the whole page, and the other way round.
                configureControls.observeOn(AndroidSchedulers.mainThread()).subscribe { type ->
                    findViewById<View>(R.id.gallero_crop_detect).visibility =
                        if (type == GalleroCrop.Type.RESET) View.VISIBLE else View.GONE
                    findViewById<View>(R.id.gallero_crop_reset).visibility =
                        if (type == GalleroCrop.Type.AUTODETECT) View.VISIBLE else View.GONE
                },
                closeView.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // closeCrop clears cropDisposable, which also ends this subscription.
                    closeCrop()
                    showCamera()
                }
            )
        }
    }

    private fun showCamera() {
        setCameraShown(true)
        cameraView.onResume()
        // Taking a picture switches the view's auto snap and flash off; the model's choice holds.
        cameraModel?.state?.take(1)?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
            cameraView.autoSnappingEnabled = it.autoSnappingEnabled
            cameraView.flashEnabled = it.flashEnabled
        }?.let { compositeDisposable.add(it) }
        // Counts the page taken since the camera was last shown.
        showPageCount()
    }

    private fun setCameraShown(shown: Boolean) {
        // The two modes are always opposite. For example, shown false sets the camera and its
        // controls to GONE and the crop and its controls to VISIBLE.
        val cameraVisibility = if (shown) View.VISIBLE else View.GONE
        val cropVisibility = if (shown) View.GONE else View.VISIBLE
        cameraView.visibility = cameraVisibility
        findViewById<View>(R.id.gallero_camera_controls).visibility = cameraVisibility
        cropView.visibility = cropVisibility
        findViewById<View>(R.id.gallero_crop_controls).visibility = cropVisibility
    }

    /**
     * cameraModel is null after the early licence exit, which makes this false so lifecycle calls
     * skip the camera.
     */
    private fun isCameraShown() = cameraModel != null && croppedPictureId == null

    private fun showPageCount() {
        // With 0 pages the done button is hidden. With 3 pages it is shown, with the string
        // formatted with 3.
        val pages = repositoryFacade.readAll().size
        doneButton.text = getString(R.string.gallero_camera_pages, pages)
        doneButton.visibility = if (pages > 0) View.VISIBLE else View.GONE
    }

    /**
     * The pages stay in the repository for the save screen, which names, saves and releases them.
     */
    private fun startSaving() {
        startActivity(GalleroSaveActivity.createIntent(this, documentNameProvider.name))
        // The camera is released in this activity's onDestroy, while the repository keeps the
        // pages for the save screen.
        finish()
    }

    private fun displayProgress(display: Boolean) {
        if (display) {
            progressDialog.start(this, getString(R.string.gallero_processing_document_title))
        } else {
            progressDialog.stop()
        }
    }

    /**
     * What the user is told while the camera looks for a page to snap.
     */
    private inner class DetectionResultToGuidanceMapper : GalleroDetectionResultMapper {
        /**
         * This mapper is installed on cameraView in onCreate.
         */
        override fun map(detectionResult: DetectionResult): String = getString(
            when (detectionResult) {
                DetectionResult.OK -> R.string.gallero_guidance_ok
                DetectionResult.OK_BUT_TOO_SMALL -> R.string.gallero_guidance_too_small
                DetectionResult.OK_BUT_BAD_ANGLES -> R.string.gallero_guidance_bad_angles
                DetectionResult.OK_BUT_BAD_ASPECT_RATIO -> R.string.gallero_guidance_bad_aspect_ratio
                DetectionResult.OK_OFF_CENTER -> R.string.gallero_guidance_off_center
                DetectionResult.ERROR_NOTHING_DETECTED -> R.string.gallero_guidance_nothing_detected
            }
        )
    }
}
