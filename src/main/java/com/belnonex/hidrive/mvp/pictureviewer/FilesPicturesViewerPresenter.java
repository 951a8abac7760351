/*
 * Runs a picture viewer over the user's remote files and turns toolbar clicks into delete,
 * download, share-link and rotate actions on whatever file the view currently shows. Most actions
 * read the current file from the view, show a progress dialog, do their work through share-link
 * manager streams, the clipboard or an image rotator, and hide the dialog in their callbacks.
 * onStart and onStop toggle isStarted and the CAB controller hookup, so a share link that finishes
 * creating while the screen is stopped is shown on the next onStart. It also builds the thumbnail
 * URL and cached thumbnail Uri the base class asks for.
 */
package com.belnonex.hidrive.mvp.pictureviewer;

import android.app.Activity;
import android.net.Uri;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.pictureviewer.ImageRotator;
import com.belnonex.hidrive.activity.pictureviewer.SwipeDirection;
import com.belnonex.hidrive.activity.selectmode.controllers.BaseCABController;
import com.belnonex.hidrive.activity.selectmode.controllers.CABControllerListener;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.file.image_rotate.RotateDirection;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.bll.FileSourceMode;
import com.belnonex.hidrive.bll.clipboard.Clipboard;
import com.belnonex.hidrive.core.activity.pictureviewer.interfaces.IImageRotator;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.DeleteCommandListener;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.manager.TimeSkippableActionExecutor;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.IShareLinksManager;
import com.belnonex.hidrive.core.oauth.OAuthPreferenceManager;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.predicate.hidrivesdk.ForbiddenApiExceptionPredicate;
import com.belnonex.hidrive.core.predicate.hidrivesdk.NotFoundApiExceptionPredicate;
import com.belnonex.hidrive.util.Base64Util;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.availability.NetworkAvailability;
import com.belnonex.hidrive.core.utils.thumbnails.GridItem;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.dialogs.wrappers.DeleteFilesDialogWrapper;
import com.belnonex.hidrive.tracking.picture_previewer_presenter.PictureViewerEventTracker;
import com.belnonex.hidrive.tracking.picture_previewer_presenter.PictureViewerEventTrackerFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import roboguice.RoboGuice;

public class FilesPicturesViewerPresenter extends PicturePreviewerPresenter {

    /**
     * Tracks a share link created in the background until its dialog is shown. createShareLink
     * clears both flags, a successful create sets shareLinkCreated, and showShareDialog sets
     * shareLinkHandled. onStart shows the dialog again whenever the link is created but not yet
     * handled.
     */
    private ShareLinkBottomSheetWrapperStateBundle shareLinkBottomSheetWrapperStateBundle = new ShareLinkBottomSheetWrapperStateBundle();


    @Inject
    private PictureViewerEventTrackerFactory pictureViewerEventTrackerFactory;

    @Inject
    private IShareLinksManager shareLinksManager;

    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    @Inject
    private OAuthPreferenceManager oAuthPreferenceManager;

    @Inject
    private ThumbnailCacheManager<FileInfo> thumbnailCacheManager;

    /**
     * Width and height used to look up the cached thumbnail in getCurrentImageUri.
     */
    @Inject
    @GridItem
    private ThumbnailSize thumbnailSize;


    /**
     * Set by delete() and read later by the confirm callback and onFileDeletingDone to find and
     * remove the file from filesForPreview, so a later delete() overwrites it.
     */
    private FileInfo fileForDelete;
    private FileSourceMode mode;
    private BaseCABController baseCABController;
    private PictureViewerEventTracker eventTracker;
    /**
     * Tells whether this presenter's screen is between onStart and onStop.
     */
    private boolean isStarted;

    public FilesPicturesViewerPresenter(Activity activity, FileSourceMode mode) {
        super(activity);
        // Must run before the tracker factory is used two lines below, since the @Inject fields
        // stay null until injection.
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
        this.mode = mode;
        // The cast requires the hosting activity to be a BaseSpyableActivity, otherwise
        // construction throws ClassCastException.
        baseCABController = new BaseCABController((BaseSpyableActivity) getActivity());
        eventTracker = pictureViewerEventTrackerFactory.create(this.mode);
    }

    private void onRotateLeftClick() {
        rotateCurrentImage(RotateDirection.ROTATE_LEFT);
    }

    private void onRotateRightClick() {
        rotateCurrentImage(RotateDirection.ROTATE_RIGHT);
    }

    /**
     * There are three cases, all for the current file. With no share link, a new one is created. A
     * link with an empty download URI means the links are reloaded first. Any other link is
     * attached to the file directly. The two existing-link cases open the dialog with
     * isFreshShareLink false.
     */
    private void openShareDialog() {
        Optional<FileInfo> maybeCurrentFile = getCurrentFile();
        if (maybeCurrentFile.isPresent()) {
            FileInfo currentFile = maybeCurrentFile.get();
            ShareLinkEntity shareLink = shareLinksManager.getShareLink(currentFile);

            if (shareLink != null) {
                if (shareLink.getDownloadUri().isEmpty()) {
                    updateSharelinks(
                            () -> {
                                // Reads the link from the manager again after the reload, because
                                // the entity held before had an empty download URI.
                                updateSharelinkInFile(currentFile, shareLinksManager.getShareLink(currentFile));
                                showShareDialog(currentFile, false);
                            },
                            () -> getView().showMessage(getActivity().getString(R.string.error_generic_message))
                    );

                } else {
                    updateSharelinkInFile(currentFile, shareLink);
                    showShareDialog(currentFile, false);
                }

            } else {
                createShareLink();
            }
        }
    }

    /**
     * Loads share links on the io scheduler and runs the callbacks on the main thread, hiding the
     * progress dialog in both paths. The emitted list is ignored, so callers re-read from the
     * manager. Because onErrorReturn turns a load failure into an empty list, a failed load still
     * reaches onSuccess.
     */
    private void updateSharelinks(Action onSuccess, Action onError) {
        getView().showProgressDialog();
        shareLinksManager.loadShareLinks()
                .onErrorReturn(error -> Collections.emptyList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    getView().hideProgressDialog();
                    onSuccess.execute();
                }, e -> {
                    getView().hideProgressDialog();
                    onError.execute();
                });
    }

    /**
     * Deletes each of the file's current share links by id, then adds entity, so the file ends up
     * carrying the given link in place of its old ones.
     */
    private void updateSharelinkInFile(FileInfo fileInfo, ShareLinkEntity entity) {
        for (ShareLinkEntity shareLinkEntity : fileInfo.getShares()) {
            fileInfo.deleteSharelinkById(shareLinkEntity.getId());
        }
        fileInfo.addSharelink(entity);
    }

    private void showShareDialog(FileInfo fileInfo, boolean isFreshShareLink) {
        getView().showShareDialog(fileInfo, isFreshShareLink);
        // Marks the link as shown so onStart does not open the dialog a second time.
        shareLinkBottomSheetWrapperStateBundle.shareLinkHandled = true;
    }

    /**
     * Absent when the view has no current item or the item is a gallery entry that is not a
     * FileInfo.
     */
    private Optional<FileInfo> getCurrentFile() {
        IGalleryInfo currentFile = getView().getCurrentFile();
        if (currentFile != null && currentFile instanceof FileInfo) {
            return Optional.of((FileInfo) currentFile);
        } else {
            return Optional.absent();
        }
    }

    /**
     * Both flags are reset before the request so onStart reacts only to this request's outcome. On
     * success the dialog opens at once if the screen is started. Otherwise shareLinkHandled stays
     * false and onStart opens it later. Errors are reported only while started.
     */
    private void createShareLink() {
        getView().showProgressDialog();
        shareLinkBottomSheetWrapperStateBundle.shareLinkHandled = false;
        shareLinkBottomSheetWrapperStateBundle.shareLinkCreated = false;
        final Optional<FileInfo> maybeCurrentFile = getCurrentFile();
        if (maybeCurrentFile.isPresent()) {
            // Every optional link setting is left absent, so the manager's defaults apply.
            shareLinksManager
                    .createSharelink(maybeCurrentFile.get(), Optional.absent(), Optional.absent(), Optional.absent(), Optional.absent())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pair -> {
                        getView().hideProgressDialog();
                        shareLinkBottomSheetWrapperStateBundle.shareLinkCreated = true;
                        if (isStarted) {
                            showShareDialog(pair.first, true);
                        }
                    }, error -> {
                        if (isStarted) {
                            getView().hideProgressDialog();
                            getView().showMessage(error.getMessage());
                        }
                    });
        }
    }

    /**
     * Opens a confirmation dialog for the current file. Confirming tracks the event and deletes
     * the file through the Clipboard singleton, while cancelling only tracks the cancel.
     */
    private void delete() {
        Optional<FileInfo> maybeCurrentFile = getCurrentFile();
        if (maybeCurrentFile.isPresent()) {
            fileForDelete = maybeCurrentFile.get();
            new DeleteFilesDialogWrapper(getActivity(), Collections.singletonList(fileForDelete),
                    () -> {
                        eventTracker.trackDeleteConfirmed();
                        Clipboard clipboard = Clipboard.getInstance();
                        getView().showProgressDialog();
                        clipboard.delete(getActivity(), fileForDelete, new DeleteCommandListener() {
                            @Override
                            public void onDeletingDone() {
                                getView().hideProgressDialog();
                                onFileDeletingDone();
                            }

                            @Override
                            public void onDeletingError(Throwable error, String errorMsg) {
                                // A file that is already gone on the server counts as deleted, so
                                // it is removed from the viewer just as on success. Access denied
                                // shows the permission message, and any other error shows
                                // cant_delete followed directly by errorMsg.
                                if (isFileNotFoundOnServerError(error)) {
                                    deletePhotoIfNotFoundOnServer();
                                } else {
                                    if (isAccessDeniedError(error)) {
                                        getView().showMessage(String.format("%s %s",
                                                getActivity().getString(R.string.access_denied),
                                                getActivity().getString(R.string.write_permission_msg)));
                                    } else {
                                        getView().showMessage(String.format("%s%s",
                                                getActivity().getString(R.string.cant_delete),
                                                errorMsg));
                                    }
                                }
                                getView().hideProgressDialog();
                            }
                        });
                    },
                    () -> eventTracker.trackDeleteCanceled()
            ).show();
        }
    }

    final boolean isAccessDeniedError(Throwable error) {
        return new ForbiddenApiExceptionPredicate().satisfied(error);
    }

    /**
     * Sets the flag that isOneOrSomeFilesDeleted reports. If the deleted file was the only one,
     * the screen closes; otherwise the file is removed and the viewer restarts at the neighbouring
     * index.
     */
    final void onFileDeletingDone() {
        oneOrSomeFilesDeleted = true;
        if (filesForPreview.size() == 1) {
            getView().closeScreen();
        } else {
            // The index is taken before removal and moved back by one, clamped at 0. Deleting
            // index 3 of 5 shows index 2 of the remaining 4. Deleting index 0 shows the new index
            // 0, which is the former index 1. A file not in the list gives indexOf -1, so the
            // viewer starts at 0.
            int removeIndex = filesForPreview.indexOf(fileForDelete);
            removeIndex--;
            if (removeIndex < 0) removeIndex = 0;
            filesForPreview.remove(fileForDelete);
            populateStartImage(removeIndex);
        }
    }


    final boolean isFileNotFoundOnServerError(Throwable error) {
        return new NotFoundApiExceptionPredicate().satisfied(error);
    }

    final void deletePhotoIfNotFoundOnServer() {
        onFileDeletingDone();
    }

    /**
     * Callbacks from ImageRotator. Success sets the rotated flag reported to callers, hands the
     * rotated file to the view and casts the new image to Chromecast, while failure hides the
     * progress dialog and shows an error.
     */
    private final IImageRotator onImageRotatorListener = new IImageRotator() {
        @Override
        public void errorOccuredDuringImageRotate() {
            getView().hideProgressDialog();
            getView().showMessage(getActivity().getResources().getString(R.string.error_during_rotating_image));
        }

        @Override
        public void onImageRotatedSuccessfully(FileInfo rotatedFile) {
            FilesPicturesViewerPresenter.this.oneOrSomeFilesRotated = true;
            getView().onImageDidRotate(rotatedFile);
            castOnChromecastAfterRotation();
        }

    };

    /**
     * A new ImageRotator is made for each request, and the progress dialog is shown before the
     * current file is checked.
     */
    private void rotateCurrentImage(RotateDirection direction) {
        getView().showProgressDialog();
        ImageRotator imageRotator = new ImageRotator(apiClientWrapper, onImageRotatorListener);
        Optional<FileInfo> maybeCurrentFile = getCurrentFile();
        if (maybeCurrentFile.isPresent()) {
            imageRotator.rotate(maybeCurrentFile.get(), direction);
        }
    }

    /**
     * The bounds check keeps a position past the end of the list, for example after a deletion
     * shrank it, from reaching get and the FileInfo cast.
     */
    @Override
    public void pageSelected(int position, SwipeDirection swipeDirection) {
        super.pageSelected(position, swipeDirection);
        if (position < filesForPreview.size()) {
            getView().setCurrentFileEncryptionState(fileInfoDecorator.isFileContentEncrypted((FileInfo) filesForPreview.get(position)));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        baseCABController.registerActivityLifecycleListener();
        baseCABController.setCabControllerListener(cabControllerListener);
        isStarted = true;

        // This is the case where a link was created while the screen was stopped, so its dialog
        // was never shown.
        if (shareLinkBottomSheetWrapperStateBundle.shareLinkCreated && !shareLinkBottomSheetWrapperStateBundle.shareLinkHandled) {
            Optional<FileInfo> maybeCurrentFile = getCurrentFile();
            if (maybeCurrentFile.isPresent()) {
                showShareDialog(maybeCurrentFile.get(), true);
            }
        }
    }

    /**
     * isStarted is cleared before super.onStop so that later share-link callbacks defer their
     * dialog instead of touching the view.
     */
    @Override
    public void onStop() {
        baseCABController.unregisterActivityLifecycleListener();
        baseCABController.setCabControllerListener(null);
        isStarted = false;
        super.onStop();
    }

    @Override
    public void onMetainfoButtonClick() {

    }

    /**
     * Every action needs the network, so offline clicks only show a message and return false.
     * Unlisted item types also return false. DOWNLOAD goes to baseCABController, which gets its
     * selection from cabControllerListener.getSelectedFiles.
     */
    private class PictureViewerToolbarClickHandler implements ToolbarItemClickListener {
        @Override
        public boolean onToolbarItemClick(ToolbarItem item) {
            if (!new NetworkAvailability(getActivity()).available()) {
                getView().showMessage(getActivity().getString(R.string.offline_mode_msg_online_operation_offline));
                return false;
            }
            switch (item.getType()) {
                case DELETE:
                    delete();
                    return true;
                case DOWNLOAD:
                    baseCABController.onToolbarItemClick(item);
                    return true;
                case SOCIAL_SHARE:
                    openShareDialog();
                    return true;
                case ROTATE_LEFT:
                    onRotateLeftClick();
                    return true;
                case ROTATE_RIGHT:
                    onRotateRightClick();
                    return true;
            }
            return false;
        }
    }

    /**
     * Builds the thumbnail request URL for the current file, optionally naming its next and
     * previous neighbours. The parent path and each file name are percent-encoded with slashes
     * kept, so a name "x y.jpg" becomes "x%20y.jpg".
     */
    class FormUrl {
        private final FileInfo currentFile;
        private FileInfo nextFile;
        private FileInfo previousFile;
        private final String token;
        private final SwipeDirection direction;

        private FormUrl(FileInfo currentFile, String token, SwipeDirection direction) {
            this.currentFile = currentFile;
            this.token = token;
            this.direction = direction;
        }

        public FormUrl setNextFile(FileInfo nextFile) {
            this.nextFile = nextFile;
            return this;
        }

        public FormUrl setPreviousFile(FileInfo previousFile) {
            this.previousFile = previousFile;
            return this;
        }

        public String getUrl() {
            String path = FileUtils.getParentDirPath(currentFile.getFullPath());
            String encodedPath = Uri.encode(path, "/");
            String current = FileUtils.extractFileName(currentFile.getFullPath());
            String encodedCurrent = Uri.encode(current, "/");
            // Locale.ENGLISH keeps the formatting the same under any device locale. The format
            // joins the API URL and "file/thumbnail" with no separator, and the swipe direction is
            // lowercased.
            String formUrl = String.format(Locale.ENGLISH, "%sfile/thumbnail?path=%s&current=%s&access_token=%s&direction=%s",
                    HiDriveGatewaySettings.getInstance().getHiDriveApiUrl(), encodedPath, encodedCurrent, token, direction.toString().toLowerCase());
            // The next and previous parameters are added only when their setters were called with
            // a non-null file.
            if (nextFile != null) {
                formUrl += "&next=" + Uri.encode(FileUtils.extractFileName(nextFile.getFullPath()), "/");
            }

            if (previousFile != null) {
                formUrl += "&previous=" + Uri.encode(FileUtils.extractFileName(previousFile.getFullPath()), "/");
            }
            return formUrl;
        }
    }

    @Override
    public ToolbarItemClickListener getPictureViewerToolbarClickHandler() {
        return new PictureViewerToolbarClickHandler();
    }

    /**
     * Calls get() on the current file without checking it is present. The access token is
     * Base64-encoded before it goes into the URL. Neighbours are taken at the view's current index
     * plus and minus one, only when the base class reports they exist.
     */
    @Override
    protected String getCurrentImageUrl(SwipeDirection swipingDirection) {

        FormUrl url = new FormUrl(getCurrentFile().get(), Base64Util.Companion.encodeToString(
                oAuthPreferenceManager.getAccessToken()), swipingDirection);

        if (hasNextFile()) {
            url.setNextFile((FileInfo) getFileForScreen(getView().getCurrentFileIndex() + 1));
        }

        if (hasPreviousFile()) {
            url.setPreviousFile((FileInfo) getFileForScreen(getView().getCurrentFileIndex() - 1));
        }

        return url.getUrl();
    }

    /**
     * Returns Uri.EMPTY when there is no current file; otherwise it returns a file Uri for the
     * cached thumbnail at grid item size.
     */
    @Override
    protected Uri getCurrentImageUri() {
        if (!getCurrentFile().isPresent()) {
            return Uri.EMPTY;
        }
        FileInfo file = getCurrentFile().get();
        return Uri.fromFile(thumbnailCacheManager.getThumbnailFile(file, thumbnailSize.getWidth(), thumbnailSize.getHeight()));
    }

    @Override
    protected String getCurrentImageTitle() {
        return getCurrentFile().isPresent() ? getCurrentFile().get().getName() : "";
    }


    private final TimeSkippableActionExecutor skippableActionExecutor = new TimeSkippableActionExecutor();

    /**
     * Lets baseCABController act on this screen's selection, which holds at most the current file.
     * The total count is fixed at 1, the path is empty and the other callbacks do nothing.
     */
    private final CABControllerListener cabControllerListener = new CABControllerListener() {
        @Override
        public void update() {

        }

        @Override
        public List<FileInfo> getSelectedFiles() {
            List<FileInfo> uniqueFiles = new ArrayList<>();
            Optional<FileInfo> currentFile = getCurrentFile();
            if (currentFile.isPresent()) {
                uniqueFiles.add(currentFile.get());
            }
            return uniqueFiles;
        }

        @Override
        public void onShouldInvalidateItems(List<FileInfo> items) {
        }

        @Override
        public void onShouldCloseSelectMode() {

        }

        @Override
        public String getCurrentPath() {
            return "";
        }

        @Override
        public int getTotalFilesCount() {
            return 1;
        }
    };

    /**
     * The defaults, not created and already handled, mean the first onStart shows no share dialog.
     */
    private class ShareLinkBottomSheetWrapperStateBundle {
        boolean shareLinkCreated;
        boolean shareLinkHandled = true;
    }

}
