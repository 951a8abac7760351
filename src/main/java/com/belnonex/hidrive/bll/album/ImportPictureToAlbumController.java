/*
 * Runs the flow that adds a fixed list of files to an album chosen by the user. startImport
 * fetches the album list; on success the caller's listener is told and, if the activity is still
 * alive, a picker dialog is shown. Picking an album queues one import job per file, while choosing
 * a new album opens a name dialog, creates the album and then queues the same jobs for it. Caller
 * listeners and the album-selected action are replaced by null objects when null, so every step
 * can call them unconditionally. The file list is fixed at construction and reused for whichever
 * album ends up chosen.
 */
package com.belnonex.hidrive.bll.album;

import android.app.Activity;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.himedia.bll.import_image_to_album.ImportImageToAlbumGatewayFactory;
import com.belnonex.hidrive.bll.album.listener.CreationAlbumControllerListener;
import com.belnonex.hidrive.bll.album.listener.NullCreationAlbumControllerListener;
import com.belnonex.hidrive.bll.album.listener.NullRequestAlbumControllerListener;
import com.belnonex.hidrive.bll.album.listener.RequestAlbumControllerListener;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.dialogs.wrappers.AddPictureToAlbumDialogWrapper;
import com.belnonex.hidrive.upload.BackgroundJobFactory;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.views.entity_view.screen.album.CreateAlbumDialogFactory;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class ImportPictureToAlbumController {
    @Inject private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject private ImportImageToAlbumGatewayFactory importImageToAlbumGatewayFactory;

    private final Activity activity;
    /**
     * Fixed at construction; the same list is imported into an existing or a newly created album.
     */
    private final List<FileInfo> images;

    /**
     * Run once each time jobs are queued, before they are handed over.
     */
    private Action albumSelected = NullAction.INSTANCE;
    private CreationAlbumControllerListener albumCreationListener = new NullCreationAlbumControllerListener();
    private RequestAlbumControllerListener albumRequestListener = new NullRequestAlbumControllerListener();

    public ImportPictureToAlbumController(Activity activity, List<FileInfo> images) {
        // Injection happens before anything else, since addPicturesToAlbum needs both injected
        // fields.
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);

        this.activity = activity;
        this.images = images;
    }

    public void setAlbumSelectedAction(Action album) {
        this.albumSelected = album == null ? NullAction.INSTANCE : album;
    }

    public void setAlbumCreationListener(CreationAlbumControllerListener albumCreationListener) {
        this.albumCreationListener = albumCreationListener == null ? new NullCreationAlbumControllerListener() : albumCreationListener;
    }

    public void setAlbumRequestListener(RequestAlbumControllerListener albumRequestListener) {
        this.albumRequestListener = albumRequestListener == null ? new NullRequestAlbumControllerListener() : albumRequestListener;
    }

    /**
     * A new request controller per call, wired to the internal listener, which forwards results
     * and drives the dialog.
     */
    public void startImport() {
        RequestAlbumsController requestAlbumsController = new RequestAlbumsController(activity);
        requestAlbumsController.setListener(requestAlbumListener);
        requestAlbumsController.requestAlbums();
    }

    private void showAddPicturesToAlbumDialog(List<Album> albums) {
        new AddPictureToAlbumDialogWrapper(activity, albums, addPictureToAlbumDialogListener).show();
    }

    private void processCreationNewAlbum() {
        new CreateAlbumDialogFactory(activity).
                create(createAlbumDialogListener).
                show();
    }

    /**
     * One job is made per file in list order and the whole batch goes to the loading model in one
     * call, where it is added to the progress service; an empty file list still runs the action
     * and passes an empty batch.
     */
    private void addPicturesToAlbum(Album album, List<FileInfo> images) {
        albumSelected.execute();
        List jobs = new ArrayList<>();

        for (FileInfo fileInfo : images) {
            jobs.add(BackgroundJobFactory.getInstance().createImportPictureToAlbumBackgroundJob(fileInfo,
                    album, importImageToAlbumGatewayFactory));
        }
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService param) {
                param.addJobs(jobs);
            }
        });
    }

    private void createAlbum(String newAlbumName) {
        CreateAlbumController createController = new CreateAlbumController(activity);
        createController.setOnCreationDialogListener(creationAlbumControllerListener);
        createController.createAlbum(newAlbumName);
    }

    /**
     * Forwards every result to the caller's listener first; only success goes on to the picker
     * dialog.
     */
    private final RequestAlbumControllerListener requestAlbumListener = new RequestAlbumControllerListener() {

        @Override
        public void onGetAlbumsSuccessfully(List<Album> albums) {
            albumRequestListener.onGetAlbumsSuccessfully(albums);

            // The dialog is skipped when the activity is finishing, but the caller's listener has
            // already been told.
            if (! activity.isFinishing()) {
                showAddPicturesToAlbumDialog(albums);
            }
        }

        @Override
        public void onErrorGettingAlbums(String message) {
            albumRequestListener.onErrorGettingAlbums(message);
        }
    };

    private final AddPictureToAlbumDialogWrapper.OnAddPictureToAlbumDialogListener addPictureToAlbumDialogListener =
            new AddPictureToAlbumDialogWrapper.OnAddPictureToAlbumDialogListener() {
        @Override
        public void onNewAlbumClicked() {
            processCreationNewAlbum();
        }

        @Override
        public void onAddPictureToSelectedAlbum(Album album) {
            addPicturesToAlbum(album, images);
        }
    };

    private final CreateAlbumDialogFactory.CreateAlbumDialogListener createAlbumDialogListener =
            new CreateAlbumDialogFactory.CreateAlbumDialogListener() {
        @Override
        public void onConfirm(String albumName) {
            // Only an empty name is replaced with the default album name; a name made of spaces is
            // passed on as typed.
            String name = albumName.isEmpty() ? activity.getString(R.string.new_album) : albumName;
            createAlbum(name);
        }

        @Override
        public void onDismiss(boolean cancel) {

        }
    };

    /**
     * Forwards creation results to the caller's listener; on success the files are imported into
     * the new album right after.
     */
    private final CreationAlbumControllerListener creationAlbumControllerListener = new CreationAlbumControllerListener() {
        @Override
        public void onErrorCreation(String message) {
            albumCreationListener.onErrorCreation(message);
        }

        @Override
        public void onCreatedSuccessfully(Album album) {
            albumCreationListener.onCreatedSuccessfully(album);

            addPicturesToAlbum(album, images);
        }
    };
}
