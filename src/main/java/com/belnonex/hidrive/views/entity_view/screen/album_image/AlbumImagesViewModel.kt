/*
 * Drives a screen that shows one album's images. The image list is loaded and sorted by an
 * EntityViewModel that this class delegates to. The current album lives in an immutable State,
 * which is swapped out after every load or refresh. User actions (add an image, delete the album
 * or images, create a share link, download) become background jobs, controllers or Rx calls, and
 * their outcomes go to the Listener or to callbacks passed by the caller. start and stop attach
 * and detach an internal progress view on the shared progress service. When that view sees a
 * finished import into this album, it reloads the items.
 */
package com.belnonex.hidrive.views.entity_view.screen.album_image

import android.content.Context
import android.net.Uri

import androidx.documentfile.provider.DocumentFile

import com.sellalin.zuzik.itemsview.gateway.GatewayFactory
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource
import com.google.inject.Inject
import com.belnonex.hidrive.R
import com.belnonex.hidrive.actions.permission.HasPermissionsToWriteExternalStorageAction
import com.belnonex.hidrive.api.annotations.HiMedia
import com.belnonex.hidrive.api.himedia.bll.albums_sharelinks.GetAlbumsSharelinksGatewayFactory
import com.belnonex.hidrive.api.himedia.bll.download_image.DownloadImagesGatewayFactory
import com.belnonex.hidrive.bll.Upload
import com.belnonex.hidrive.bll.UploadContentValidator
import com.belnonex.hidrive.bll.album.DeleteAlbumsController
import com.belnonex.hidrive.bll.album.DeleteAlbumsPhotosController
import com.belnonex.hidrive.bll.sharelink.AlbumShareLinkController
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener
import com.belnonex.hidrive.core.bll.UploadProviderFactory
import com.belnonex.hidrive.core.db.dal.IGalleryImage
import com.belnonex.hidrive.core.interfaces.actions.Action
import com.belnonex.hidrive.core.interfaces.actions.ParamAction
import com.belnonex.hidrive.core.upload.ItemsCountBundle
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle
import com.belnonex.hidrive.core.upload.interfaces.JobActionListener
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayView
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel
import com.belnonex.hidrive.core.utils.FileUtils
import com.belnonex.hidrive.core.utils.file_view_display_params.Sorter
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.DefaultEntityViewModelListener
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModel
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.IEntityViewModel
import com.belnonex.hidrive.db.dal.Album
import com.belnonex.hidrive.db.dal.GalleryImage
import com.belnonex.hidrive.entity_view.entity_gateway.album.AlbumsGatewayFactory
import com.belnonex.hidrive.predicate.album.ImportToAlbumPredicate
import com.belnonex.hidrive.predicate.job.CompletedJobWrapperPredicate
import com.belnonex.hidrive.upload.BackgroundJobFactory
import com.belnonex.hidrive.upload.ProgressDisplayViewService
import com.belnonex.hidrive.upload.param_action.AddJobParamAction
import com.belnonex.hidrive.utils.AndroidHelper
import com.belnonex.hidrive.utils.ApplicationNameProvider
import com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImages.Model.State

import io.reactivex.disposables.CompositeDisposable

import java.io.File

import roboguice.RoboGuice

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Members of IEntityViewModel are forwarded to an EntityViewModel built from the same gateway
 * factory, sorter and display params repository that this class receives.
 */
class AlbumImagesViewModel(
        val context: Context,
        private val album: Album,
        private val itemsGatewayFactory: GatewayFactory<List<GalleryImage>>,
        sorter: Sorter<GalleryImage>,
        entityViewDisplayParamsRepository: EntityViewDisplayParamsRepository
) : AlbumImages.Model, IAlbumImagesViewModel<GalleryImage>,
        IEntityViewModel<GalleryImage, DataSource<@JvmSuppressWildcards List<GalleryImage>>> by EntityViewModel<GalleryImage>(itemsGatewayFactory, sorter, entityViewDisplayParamsRepository) {

    /**
     * Every callback reaches the listener through a safe call, so results that arrive while no
     * listener is set are silently dropped.
     */
    private var listener: AlbumImages.Model.Listener? = null

    /**
     * Never mutated in place: every change builds a new State. The second constructor argument is
     * the updatingInProgress flag, which createLinkForAlbum reads.
     */
    private var state: State? = null

    @Inject
    private lateinit var albumSharelinkController: AlbumShareLinkController

    @Inject
    private lateinit var applicationNameProvider: ApplicationNameProvider

    @Inject
    private lateinit var filesLoadingModel: FilesLoadingModel<ProgressDisplayViewService>

    @Inject
    private lateinit var getAlbumsSharelinksGatewayFactory: GetAlbumsSharelinksGatewayFactory

    @HiMedia
    @Inject
    private lateinit var himediaDownloadImagesGatewayFactory: DownloadImagesGatewayFactory

    @Inject
    private lateinit var upload: Upload

    @Inject
    private lateinit var uploadProviderFactory: UploadProviderFactory

    /**
     * Shared job factory used by the download methods.
     */
    private val backgroundJobFactory = BackgroundJobFactory.getInstance()

    /**
     * Only addImageToAlbum adds work to this container. It is a var because start replaces it.
     */
    private var compositeDisposable = CompositeDisposable()

    /**
     * The only callback here that does anything is onDataChanged. The rest are empty because this
     * view needs no progress UI, only completion notices.
     */
    private val progressDisplayView = object : ProgressDisplayView {
        override fun addJobActionListener(jobActionListener: JobActionListener) {}
        override fun removeJobActionListener(jobActionListener: JobActionListener) {}
        override fun onDataChanged(jobsBundle: IJobsBundle, itemsCountBundle: ItemsCountBundle) {
            // Reloads only when a finished job imported into this album, so progress updates from
            // other jobs do not trigger a refetch.
            if (hasCompletedImportToAlbumJobs(jobsBundle)) {
                startLoadingItems()
            }
        }

        override fun onProgressChanged(jobWrapper: JobWrapper) {}
        override fun onProgressClear() {}
        override fun onFinish() {}

        // Returns true for the first wrapper that is both completed and an import into the album
        // held in the current state. An empty bundle gives false.
        private fun hasCompletedImportToAlbumJobs(jobsBundle: IJobsBundle): Boolean {
            val predicate = CompletedJobWrapperPredicate()
            val state = getState()
            val importToAlbumPredicate = ImportToAlbumPredicate(state?.album)

            for (wrapper in jobsBundle.getWrappers()) {
                if (predicate.satisfied(wrapper)) {
                    if (importToAlbumPredicate.satisfied(wrapper.job)) {
                        return true
                    }
                }
            }
            return false
        }
    }

    init {
        // Must run before anything else, because the lateinit fields below are filled only by this
        // injection. Reading them earlier throws UninitializedPropertyAccessException.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
        // Starts from the album as passed in, with no refresh running.
        state = State(album, false)
        addListener(object : DefaultEntityViewModelListener<GalleryImage>() {
            override fun onItemsLoaded(galleryImages: List<GalleryImage>, from: Int, count: Int) {
                super.onItemsLoaded(galleryImages, from, count)
                // Copies the current album and attaches the freshly loaded list, whatever from and
                // count are. Replacing the state here also resets updatingInProgress to false.
                val album = Album(getState()?.album)
                album.setImages(galleryImages)
                state = State(album, false)
            }
        })
    }

    override fun getState(): State? {
        return state
    }

    override fun setListener(listener: AlbumImages.Model.Listener?) {
        this.listener = listener
    }

    override fun start() {
        // The service is reached through filesLoadingModel.execute. Subscribing lets onDataChanged
        // hear about every job the service runs.
        filesLoadingModel.execute(object : ParamAction<ProgressDisplayViewService> {
            override fun execute(param: ProgressDisplayViewService) {
                param.subscribeView(progressDisplayView)
            }
        })
        // A fresh container each time, so work started after an earlier stop is tracked again.
        compositeDisposable = CompositeDisposable()
    }

    override fun stop() {
        filesLoadingModel.execute(object : ParamAction<ProgressDisplayViewService> {
            override fun execute(param: ProgressDisplayViewService) {
                param.unsubscribeView(progressDisplayView)
            }
        })
        // clear disposes pending copy and validation work, so its callbacks no longer reach the
        // listener after stop.
        compositeDisposable.clear()
    }

    /**
     * Fetches every album on the io scheduler, then, on the main thread, picks the one whose id
     * matches the album in the current state. A gateway error and a missing id both end in onFail.
     */
    private fun updateState(onSuccess: ParamAction<Album>, onFail: Action) {
        val albumsGatewayFactory = AlbumsGatewayFactory()
        val gateway = albumsGatewayFactory.create()
        gateway.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(rx.functions.Action1 {
                    getAlbumById(it, getState()?.album?.id, onSuccess, onFail)
                }, rx.functions.Action1 {
                    onFail.execute()
                })
    }

    /**
     * Linear search where the first id match wins. For example, with albums of ids a and b and id
     * b, onSuccess gets b. An empty list, or no match, calls onFail exactly once.
     */
    private fun getAlbumById(albums: List<Album>, id: String?, onSuccess: ParamAction<Album>, onFail: Action) {
        for (album in albums) {
            if (album.id == id) {
                onSuccess.execute(album)
                return
            }
        }
        onFail.execute()
    }

    /**
     * Runs in three stages. First the Uri is copied to a temporary file off the main thread. Then
     * the copy is validated. If it is valid, an upload job is queued. A failed copy reports a
     * generic error string, while a failed validation forwards the validator's own message.
     */
    override fun addImageToAlbum(imageUri: Uri) {
        listener?.onBeginAddImageToAlbum()
        compositeDisposable.add(AndroidHelper.copyFileAndGetTemporaryUri(context, imageUri)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    UploadContentValidator(context, uploadProviderFactory).isValidImage(it, object : Action {
                        override fun execute() {
                            filesLoadingModel.execute(object : ParamAction<ProgressDisplayViewService> {
                                override fun execute(param: ProgressDisplayViewService) {
                                    // The job targets the album held in state when validation
                                    // passes, not when the user picked the image.
                                    val job = BackgroundJobFactory.getInstance()
                                            .createUploadPictureToAlbumBackgroundJob(context, it, getState()?.album)
                                    param.addJob(job, object : BackgroundJobActivityListener {

                                        override fun onJobSuccess(job: BaseBackgroundJob) {
                                            listener?.onAddImageToAlbumSuccess()
                                        }

                                        override fun onJobFail(job: BaseBackgroundJob, error: Throwable) {
                                            listener?.onAddImageToAlbumFail(context.getString(R.string.album_add_image_error))
                                        }

                                        override fun onJobProgressChanged(job: BaseBackgroundJob) {}
                                        override fun onJobProgressChanged(job: BaseBackgroundJob, current: Long, total: Long) {}
                                    })
                                }
                            })
                        }
                    }, object : ParamAction<String> {
                        override fun execute(param: String?) {
                            listener?.onAddImageToAlbumFail(param)
                        }
                    })
                }, {
                    listener?.onAddImageToAlbumFail(context.getString(R.string.album_add_image_error))
                }))
    }

    /**
     * Deletes the album held in state without a confirmation dialog. The controller's success and
     * error messages are ignored, and on success the listener gets that album.
     */
    override fun deleteAlbum() {
        listener?.onBeginDeleteAlbum()
        val controller = DeleteAlbumsController(context)
        controller.setDeleteAlbumsListener(object : DeleteAlbumsController.OnDeleteAlbumsControllerListener {
            override fun onSuccessfullyDeleteAlbums(successMessage: String) {
                listener?.onDeleteAlbumSuccess(getState()?.album)
            }

            override fun onErrorDeleteAlbums(errorMessage: String) {
                listener?.onDeleteAlbumFail()
            }
        })
        controller.deleteAlbumsWithoutDialog(listOf(getState()?.album))
    }

    /**
     * start always runs first. An album that already has a link, or is private, needs no new link,
     * so it is refreshed from the server instead. Otherwise the controller creates a share link.
     * If a refresh is already running, neither success nor fail is called.
     */
    override fun createLinkForAlbum(start: Action, success: ParamAction<Album>, fail: Action) {
        start.execute()
        val album = getState()?.album
        if (linkExistsOrNotRequired(album)) {
            // Compared with != true so that a null state counts as idle.
            if (getState()?.updatingInProgress != true) {
                val album = getState()?.album
                // Marks the refresh as running, so repeated calls do not start a second one until
                // success or fail clears the flag.
                state = State(album, true)
                updateState(object : ParamAction<Album> {
                    override fun execute(param: Album?) {
                        // The refreshed album takes the image list (as a copy) and the share link
                        // from the current state, replacing whatever the fetched copy held for
                        // those two fields.
                        param?.setImages(ArrayList(getState()?.album?.images!!))
                        param?.shareLink = getState()?.album?.shareLink
                        state = State(param, false)
                        success.execute(param)
                    }
                }, object : Action {
                    override fun execute() {
                        // On failure the flag is cleared but the previous album is kept.
                        state = State(state?.album, false)
                        fail.execute()
                    }
                })
            }
        } else {
            // This path leaves state unchanged. The album emitted by the controller goes straight
            // to success.
            albumSharelinkController.createShareLink(album)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        success.execute(it)
                    }, {
                        fail.execute()
                    })
        }
    }

    /**
     * A null album gives false. A private album with no link gives true, and so does a public
     * album that has a link.
     */
    private fun linkExistsOrNotRequired(album: Album?) = album != null
            && (album.hasShareLink() || album.isPrivate())

    /**
     * Deletes the chosen photos without a dialog. The controller's messages are ignored, and only
     * success or failure reaches the listener.
     */
    override fun deleteAlbumImages(images: List<GalleryImage>) {
        listener?.onBeginDeleteAlbumImages()
        val controller = DeleteAlbumsPhotosController(context)
        controller.setListener(object : DeleteAlbumsPhotosController.OnDeletePhotosListener {
            override fun onSuccessfullyDeletePhotos(successMessage: String) {
                listener?.onDeleteAlbumImagesSuccess()
            }

            override fun onErrorDeletePhotos(errorMessage: String) {
                listener?.onDeleteAlbumImagesFail()
            }
        })
        controller.deletePhotosWithoutDialog(images)
    }

    /**
     * With write permission, an empty list fails at once. Otherwise the target file and download
     * job are built and the job is queued. success runs right after queueing, not when the job
     * finishes; a later job failure reaches the listener, and job success is silent. Without
     * permission, askPermissionsForDownloadingToDirectory gets the directory so the caller can
     * request access and retry.
     */
    override fun downloadImagesToDirectory(directory: DocumentFile, images: List<GalleryImage>, askPermissionsForDownloadingToDirectory: ParamAction<DocumentFile>, success: Action) {
        HasPermissionsToWriteExternalStorageAction(object : Action {
            override fun execute() {
                if (images.isEmpty()) {
                    listener?.onDownloadImagesToDirectoryFail()
                } else {
                    val file = generateFileForImagesDownload(images, directory)
                    val job = backgroundJobFactory.createAlbumImagesDownloadJobForLollipop(context, images, file, directory, himediaDownloadImagesGatewayFactory)
                    filesLoadingModel.execute(object : ParamAction<ProgressDisplayViewService> {
                        override fun execute(param: ProgressDisplayViewService) {
                            param.addJob(job, object : BackgroundJobActivityListener {
                                override fun onJobFail(job: BaseBackgroundJob, error: Throwable) {
                                    listener?.onDownloadImagesToDirectoryFail()
                                }

                                override fun onJobProgressChanged(job: BaseBackgroundJob, current: Long, total: Long) {}
                                override fun onJobProgressChanged(job: BaseBackgroundJob) {}
                                override fun onJobSuccess(job: BaseBackgroundJob) {}
                            })
                            success.execute()
                        }
                    })
                }
            }
        }, object : Action {
            override fun execute() {
                askPermissionsForDownloadingToDirectory.execute(directory)
            }
        }).execute()
    }

    /**
     * Uses the same naming as the download, then checks the directory only for an entry with that
     * name. success gets the computed File.
     */
    override fun isFileForDownloadingExists(directory: DocumentFile, images: List<GalleryImage>,
                                            success: ParamAction<File>, fail: Action) {
        val imageFile = generateFileForImagesDownload(images, directory)
        if (directory.findFile(imageFile.name) != null) {
            success.execute(imageFile)
        } else {
            fail.execute()
        }
    }

    /**
     * fail runs both when no entry with that name exists and when the delete returns false.
     */
    override fun deleteFile(directory: DocumentFile, images: List<GalleryImage>, success: Action, fail: Action) {
        val imageFile = generateFileForImagesDownload(images, directory)
        if (directory.findFile(imageFile.name)?.delete() == true) {
            success.execute()
        } else {
            fail.execute()
        }
    }

    /**
     * Callers must pass at least one image, because index 0 is read in both branches. With more
     * than one image, the target is a zip named after the application name and the first image's
     * album title. For example, app name App and album Trip give App-Trip, made unique in the
     * directory by FileUtils. A single image keeps its own fullPath under the directory.
     */
    internal fun generateFileForImagesDownload(iGalleryImages: List<GalleryImage>, directory: DocumentFile): File {
        val directoryUri: Uri = directory.uri
        return if (iGalleryImages.size > 1) {
            val album = iGalleryImages[0].album
            val zipFileName = String.format("%s-%s", context.getString(applicationNameProvider.getApplicationNameResId()), album.title)
            val path = FileUtils.generateFileName(directoryUri.path, zipFileName, "zip")
            File(path)
        } else {
            File(directoryUri.path + File.separatorChar + iGalleryImages[0].fullPath)
        }
    }

    /**
     * Queues a download job into the given file through AddJobParamAction. No permission check is
     * made and no listener is notified here.
     */
    override fun downloadFile(selectedImages: List<IGalleryImage>, targetFile: File) {
        val job = backgroundJobFactory.createAlbumImagesDownloadJob(selectedImages, targetFile, himediaDownloadImagesGatewayFactory)
        filesLoadingModel.execute(AddJobParamAction(job))
    }
}
