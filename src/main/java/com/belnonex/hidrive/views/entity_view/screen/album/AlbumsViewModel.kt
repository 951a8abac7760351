/*
 * Backs the albums screen: it creates, loads, deletes and share-links albums through controllers
 * built per call, and uploads images into an album. Outcomes go either to the single
 * Albums.Model.Listener or to the start, success and fail callbacks the caller passes in. List
 * display, sorting and loading are forwarded unchanged to an inner EntityViewModel built from the
 * same gateway factory, sorter and display-params repository. An image upload runs in three steps:
 * the image is validated, copied to a temporary Uri off the main thread, then queued as a
 * background job on the progress service.
 */
package com.belnonex.hidrive.views.entity_view.screen.album

import android.annotation.SuppressLint
import android.net.Uri

import com.sellalin.zuzik.itemsview.gateway.GatewayFactory
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource
import com.google.inject.Inject
import com.belnonex.hidrive.R
import com.belnonex.hidrive.base.AppContextWrapper
import com.belnonex.hidrive.bll.UploadContentValidator
import com.belnonex.hidrive.bll.album.CreateAlbumController
import com.belnonex.hidrive.bll.album.DeleteAlbumsController
import com.belnonex.hidrive.bll.album.RequestAlbumsController
import com.belnonex.hidrive.bll.album.listener.CreationAlbumControllerListener
import com.belnonex.hidrive.bll.album.listener.RequestAlbumControllerListener
import com.belnonex.hidrive.bll.sharelink.AlbumShareLinkController
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener
import com.belnonex.hidrive.core.bll.UploadProviderFactory
import com.belnonex.hidrive.core.interfaces.actions.Action
import com.belnonex.hidrive.core.interfaces.actions.ParamAction
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType
import com.belnonex.hidrive.core.utils.file_view_display_params.Sorter
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModel
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.IEntityViewModel
import com.belnonex.hidrive.db.dal.Album
import com.belnonex.hidrive.upload.BackgroundJobFactory
import com.belnonex.hidrive.upload.ProgressDisplayViewService
import com.belnonex.hidrive.utils.AndroidHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import roboguice.RoboGuice

internal class AlbumsViewModel(private val itemsGatewayFactory: GatewayFactory<List<Album>>,
                               sorter: Sorter<Album>,
                               entityViewDisplayParamsRepository: EntityViewDisplayParamsRepository) : Albums.Model,
        IAlbumsViewModel<Album>,
        IEntityViewModel<Album, DataSource<@JvmSuppressWildcards List<Album>>> {

    private val contextWrapper = AppContextWrapper.create()
    private val entityViewModel: EntityViewModel<Album> = EntityViewModel(itemsGatewayFactory,
            sorter,
            entityViewDisplayParamsRepository)
    /**
     * Single listener; null silently drops delete and upload events, since every use goes through
     * a safe call.
     */
    private var listener: Albums.Model.Listener? = null

    @Inject
    private lateinit var uploadProviderFactory: UploadProviderFactory
    @Inject
    private lateinit var albumSharelinkController: AlbumShareLinkController
    @Inject
    private lateinit var filesLoadingModel: FilesLoadingModel<ProgressDisplayViewService>
    /**
     * Collects the copy-then-queue subscriptions started by addJobToService.
     */
    private val compositeDisposable = CompositeDisposable()

    init {
        // Fills the @Inject lateinit fields; reading them before this runs throws
        // UninitializedPropertyAccessException, while the fields declared above are already set.
        RoboGuice.getInjector(contextWrapper.context).injectMembersWithoutViews(this)
    }

    override fun setListener(listener: Albums.Model.Listener?) {
        this.listener = listener
    }

    /**
     * onBeginDeleteAlbum fires before the controller exists, so the listener sees a begin even
     * when deletion later fails; the controller's success and error message strings are dropped
     * and only bare success or fail signals reach the listener.
     */
    override fun deleteAlbums(albums: List<Album>) {
        listener?.onBeginDeleteAlbum()
        DeleteAlbumsController(contextWrapper.context).apply {
            setDeleteAlbumsListener(object : DeleteAlbumsController.OnDeleteAlbumsControllerListener {
                override fun onSuccessfullyDeleteAlbums(successMessage: String) {
                    listener?.onDeleteAlbumSuccess()
                }

                override fun onErrorDeleteAlbums(errorMessage: String) {
                    listener?.onDeleteAlbumFail()
                }
            })
            // The listener is attached first so that even a result reported during this call
            // reaches it.
            deleteAlbumsWithoutDialog(albums)
        }
    }

    /**
     * Same pattern as deleteAlbums but with caller callbacks: the error message is discarded and
     * fail runs with no detail.
     */
    override fun createAlbum(albumName: String, start: Action, success: ParamAction<Album>, fail: Action) {
        CreateAlbumController(contextWrapper.context).apply {
            setOnCreationDialogListener(object : CreationAlbumControllerListener {
                override fun onCreatedSuccessfully(album: Album) {
                    success.execute(album)
                }

                override fun onErrorCreation(errorMessage: String) {
                    fail.execute()
                }
            })
            // start runs after the listener is wired and before the request, so the caller's
            // progress state exists before success or fail can run.
            start.execute()
            createAlbum(albumName)
        }
    }

    /**
     * The controller's list goes to success unchanged; it does not pass through entityViewModel's
     * sorter here.
     */
    override fun loadAlbums(start: Action, success: ParamAction<List<Album>>, fail: Action) {
        RequestAlbumsController(contextWrapper.context).apply {
            setListener(object : RequestAlbumControllerListener {
                override fun onGetAlbumsSuccessfully(albums: List<Album>) {
                    success.execute(albums)
                }

                override fun onErrorGettingAlbums(errorMessage: String) {
                    fail.execute()
                }
            })
            start.execute()
            requestAlbums()
        }
    }

    /**
     * onBeginAddImageToAlbum fires once per batch, but success and fail fire per image: for three
     * Uris with one invalid and two uploaded, the listener gets one begin, one fail and two
     * successes. An empty list yields only the begin event from this method.
     */
    override fun addImagesToAlbum(imageUris: List<Uri>, album: Album) {
        listener?.onBeginAddImageToAlbum()
        filesLoadingModel.execute(object : ParamAction<ProgressDisplayViewService> {
            override fun execute(progressDisplayViewService: ProgressDisplayViewService) {
                for (imageUri in imageUris) {
                    // A new validator per Uri; a valid image continues to addJobToService, an
                    // invalid one reports the validator's own message to the listener.
                    UploadContentValidator(contextWrapper.context, uploadProviderFactory).isValidImage(imageUri, object : Action {
                        override fun execute() {
                            addJobToService(progressDisplayViewService, imageUri, album)
                        }
                    }, object : ParamAction<String> {
                        override fun execute(errorMessage: String) {
                            listener?.onAddImageToAlbumFail(errorMessage)
                        }
                    })
                }
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun addJobToService(progressDisplayViewService: ProgressDisplayViewService, imageUri: Uri, album: Album) {
        // The copy runs on the IO scheduler and the job is queued on the main thread; the
        // temporary Uri emitted by the copy, not the original, is what gets uploaded.
        compositeDisposable.add(AndroidHelper.copyFileAndGetTemporaryUri(progressDisplayViewService, imageUri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    progressDisplayViewService.addJob(BackgroundJobFactory.getInstance().createUploadPictureToAlbumBackgroundJob(contextWrapper.context, it, album),
                            object : BackgroundJobActivityListener {
                                override fun onJobSuccess(job: BaseBackgroundJob) {
                                    listener?.onAddImageToAlbumSuccess()
                                }

                                override fun onJobFail(job: BaseBackgroundJob, error: Throwable) {
                                    // Job failures are reported with the generic
                                    // album_add_image_error string; the throwable is not passed
                                    // on.
                                    listener?.onAddImageToAlbumFail(contextWrapper.context.getString(R.string.album_add_image_error))
                                }

                                // Progress updates are ignored; only the final success or failure
                                // reaches the listener.
                                override fun onJobProgressChanged(job: BaseBackgroundJob) {
                                    //do nothing
                                }

                                override fun onJobProgressChanged(job: BaseBackgroundJob, current: Long, total: Long) {
                                    //do nothing
                                }
                            })
                }, Consumer {
                    // A failed copy reports the same generic string, so the listener cannot tell a
                    // copy error from an upload error.
                    listener?.onAddImageToAlbumFail(contextWrapper.context.getString(R.string.album_add_image_error))
                })

        )
    }


    /**
     * start always runs first. An album that already has a share link goes straight to success
     * with no request, so success runs before this method returns. Otherwise success receives the
     * album emitted by createShareLink, and any error maps to fail.
     */
    @SuppressLint("CheckResult")
    override fun createLinkForAlbum(album: Album, start: Action, success: ParamAction<Album>, fail: Action) {
        start.execute()
        if (album.hasShareLink()) {
            success.execute(album)
        } else {
            albumSharelinkController.createShareLink(album)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        success.execute(it)
                    }, Consumer {
                        fail.execute()
                    })
        }
    }

    /**
     * This and the following overrides forward to entityViewModel unchanged, so listener handling,
     * data source, sorting and loading follow its rules.
     */
    override fun addListener(listener: EntityViewModelListener<Album>?) {
        entityViewModel.addListener(listener)
    }

    override fun dataSourceObservable(): Observable<DataSource<List<Album>>> {
        return entityViewModel.dataSourceObservable()
    }

    /**
     * A null sortType is passed through as is; what it means is decided by entityViewModel.
     */
    override fun onUpdateSortingType(sortType: SortType?) {
        entityViewModel.onUpdateSortingType(sortType)
    }

    override fun removeListener(listener: EntityViewModelListener<Album>?) {
        entityViewModel.removeListener(listener)
    }

    override fun startLoadingItems() {
        entityViewModel.startLoadingItems()
    }

    override fun stopLoadingItems() {
        entityViewModel.stopLoadingItems()
    }

}
