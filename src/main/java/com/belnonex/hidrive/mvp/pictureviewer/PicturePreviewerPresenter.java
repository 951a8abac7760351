/*
 * Base presenter for a picture viewer screen: it loads the gallery items to show from a source
 * provider on an IO thread, hands them to the view together with the index to open at, and mirrors
 * the current picture to a Chromecast receiver while one is connected. onStart attaches the
 * player-mode presenter and the Chromecast listener and reruns a load that onStop cut short, while
 * onStop cancels loading and detaches both. Casting shares one focus handle, requested on the
 * first cast and dropped when the model takes it back or the user switches to regular mode.
 * Subclasses supply the current image URL, Uri and title, plus metainfo and toolbar handling.
 */
package com.belnonex.hidrive.mvp.pictureviewer;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.annimon.stream.IntPair;
import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.activity.pictureviewer.SwipeDirection;
import com.belnonex.hidrive.chromecast.ChromecastModel;
import com.belnonex.hidrive.chromecast.ChromecastModel.Focus;
import com.belnonex.hidrive.chromecast.ChromecastModel.FocusChangeListener;
import com.belnonex.hidrive.chromecast.ChromecastModel.Listener;
import com.belnonex.hidrive.chromecast.ChromecastModel.ModelState;
import com.belnonex.hidrive.chromecast.provider.PictureProvider;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.mvp.base.Presenter;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.player.PlayerQueuePresenter;
import com.belnonex.hidrive.player.player_mode.NullSwitchModeStrategy;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.player.player_mode.PlayerModeModel;
import com.belnonex.hidrive.player.player_mode.PlayerModePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import roboguice.RoboGuice;

import static com.belnonex.hidrive.activity.pictureviewer.SwipeDirection.START;
import static com.belnonex.hidrive.chromecast.ChromecastModel.ReceiverState.CONNECTED;

public abstract class PicturePreviewerPresenter extends Presenter<IPicturePreviewScreen> implements IPicturePreviewPresenter {

    @Inject
    private Logger logger;

    @Inject
    protected IFavoritesController favoritesController;

    @Inject
    private PlayerQueuePresenter mediaPlayerQueuePresenter;

    @Inject
    private ChromecastModel chromecastModel;

    /**
     * Null until the first load delivers; only getFilesForPreviewCount guards against null, the
     * other readers assume a list is present.
     */
    protected List<IGalleryInfo> filesForPreview;

    /**
     * Reported through isOneOrSomeFilesDeleted; this class never sets it to true.
     */
    protected boolean oneOrSomeFilesDeleted = false;

    protected boolean oneOrSomeFilesRotated = false;

    /**
     * Holds at most one load subscription, because populateFilesList clears it before adding;
     * onStart reads its size to tell whether a load is still running.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Source of the load that has not delivered yet, kept so a load cut short by onStop can run
     * again in onStart.
     */
    private IPictureViewerSourceProvider pendingSourceProvider;

    /**
     * Sort type paired with pendingSourceProvider so the replay in onStart repeats the same
     * request.
     */
    private SortType pendingSortType;

    /**
     * Absent until a cast requests focus; then reused for every later cast until focus is lost or
     * abandoned.
     */
    private Optional<Focus> focus = Optional.absent();

    private final Handler delayHandler = new Handler();

    /**
     * Keeps repeated onStart calls from registering the Chromecast listener and player-mode view
     * twice.
     */
    private boolean isStarted = false;

    private PlayerMode.Presenter playerModePresenter;

    /**
     * When the model takes focus away, the stale handle is dropped so the next cast requests a
     * fresh one.
     */
    private final FocusChangeListener focusChangeListener = new FocusChangeListener() {
        @Override
        public void onLostFocus() {
            Log.d("CHROMECAST_picture", "onLostFocus");
            focus = Optional.absent();
        }
    };

    private final PlayerMode.View playerModeView = new PlayerMode.View() {
        @Override
        public void switchToRegularMode() {
            if (focus.isPresent()) {
                chromecastModel.abandonFocus(focus.get(), focusChangeListener);
                focus = Optional.absent();
            }
        }

        @Override
        public void switchToChromecastMode() {
            castOnChromecastIfDeviceReady(START);
        }
    };

    private final Listener chromecastModelListener = new Listener() {

        @Override
        public void onApplicationConnectedToCastSession() {
            castOnChromecastIfDeviceReady(START);
        }

        // State updates are ignored; casting is triggered only by a new cast session, a page
        // change, a rotation or a switch to Chromecast mode.
        @Override
        public void onUpdate(final ModelState state) {

        }
    };

    /**
     * The activity must implement IPicturePreviewScreen or the cast throws; setActivity must come
     * first because injection reads getActivity.
     */
    public PicturePreviewerPresenter(Activity activity) {
        setActivity(activity);
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);
        setView((IPicturePreviewScreen) activity);

        playerModePresenter = new PlayerModePresenter(new PlayerModeModel(activity), new NullSwitchModeStrategy());
    }

    public void onStart() {
        if (!isStarted) {
            playerModePresenter.setView(playerModeView);
            playerModePresenter.onCreate();
            playerModePresenter.onAppear();

            chromecastModel.addListener(chromecastModelListener);

            isStarted = true;

            // A non-null pendingSourceProvider means the last load never delivered, and size zero
            // means nothing is running, since clear in onStop both disposes and removes the
            // subscription.
            if (pendingSourceProvider != null && compositeDisposable.size() == 0) {
                populateFilesList(pendingSourceProvider, pendingSortType);
            }
        }
    }

    public void onStop() {
        delayHandler.removeCallbacksAndMessages(null);
        // Cancels an in-flight load but leaves pendingSourceProvider set, which is what lets
        // onStart replay it.
        compositeDisposable.clear();

        playerModePresenter.setView(null);
        playerModePresenter.onDisappear();
        playerModePresenter.onDestroy();

        chromecastModel.removeListener(chromecastModelListener);

        isStarted = false;
    }

    public abstract void onMetainfoButtonClick();

    public abstract ToolbarItemClickListener getPictureViewerToolbarClickHandler();

    @Override
    public void onSystemDownloadFolderSelected(final DocumentFile documentFile) {

    }

    @Override
    public void populateFilesList(IPictureViewerSourceProvider sourceProvider, SortType sortType) {
        // Dropping the previous subscription first keeps an older, slower load from overwriting
        // the newer result.
        compositeDisposable.clear();
        pendingSourceProvider = sourceProvider;
        pendingSortType = sortType;
        getView().showProgressBar();
        compositeDisposable.add(sourceProvider.getFiles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filesForPreview -> {
                    pendingSourceProvider = null;
                    this.filesForPreview = filesForPreview;
                    // Opens at the first item matching the provider's start image, else at 0; for
                    // items [A, B, C] and start image B the index is 1, and for a start image not
                    // in the list it is 0.
                    populateStartImage(Stream.of(filesForPreview)
                            .findIndexed((i, galleryInfo) -> galleryInfoEquals(galleryInfo, sourceProvider.getStartImage()))
                            .mapToInt(IntPair::getFirst)
                            .orElse(0));
                    getView().onDataSetChanged();
                    getView().hideProgressBar();

                }, throwable -> {
                    // Cleared on failure too, so a failed load is not retried by the next onStart.
                    pendingSourceProvider = null;
                    logger.printStackTrace(throwable);
                    getView().hideProgressBar();
                })
        );
    }

    /**
     * Two FileInfo objects match when their ids are equal, even if other fields differ; any other
     * pair falls back to equals.
     */
    private boolean galleryInfoEquals(IGalleryInfo galleryInfo, IGalleryInfo galleryInfo2) {
        if (galleryInfo instanceof FileInfo && galleryInfo2 instanceof FileInfo) {
            return Objects.equals(((FileInfo) galleryInfo).getId(), ((FileInfo) galleryInfo2).getId());
        }
        return Objects.equals(galleryInfo, galleryInfo2);
    }

    /**
     * Passes the view a new list holding the same items, so a later reassignment of
     * filesForPreview does not change what the view holds.
     */
    protected final void populateStartImage(int startImageIndex) {
        List<IGalleryInfo> filesList = new ArrayList<>();
        filesList.addAll(filesForPreview);
        getView().populateStartImage(startImageIndex, filesList);
    }

    @Override
    public boolean isOneOrSomeFilesDeleted() {
        return oneOrSomeFilesDeleted;
    }

    @Override
    public boolean isOneOrSomeFilesRotated() {
        return oneOrSomeFilesRotated;
    }

    @Override
    public boolean isAllInFavorites() {
        // An empty list returns true, as no item fails the check.
        for (IGalleryInfo file : filesForPreview) {
            if (!favoritesController.isInFavorites(file)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void pageSelected(final int position, final SwipeDirection direction) {
        castOnChromecastIfDeviceReady(direction);
    }

    @Override
    public IGalleryInfo getFileForScreen(int itemInSlider) {
        // Returns null for an index at or past the end of the list.
        return itemInSlider < filesForPreview.size() ? filesForPreview.get(itemInSlider) : null;
    }

    @Override
    public int getFilesForPreviewCount() {
        return filesForPreview == null ? 0 : filesForPreview.size();
    }

    protected boolean hasNextFile() {
        // Measured against the view's current index, so it reflects the page shown rather than any
        // position stored here.
        return getView().getCurrentFileIndex() + 1 < filesForPreview.size();
    }

    protected boolean hasPreviousFile() {
        return getView().getCurrentFileIndex() > 0;
    }

    protected abstract String getCurrentImageUrl(final SwipeDirection direction);

    protected abstract Uri getCurrentImageUri();

    protected abstract String getCurrentImageTitle();

    private boolean isCastDeviceAvailable() {
        // The Uri test compares against the Uri.EMPTY instance itself, not by equals.
        return chromecastModel.state().receiverState == CONNECTED &&
                getCurrentImageUri() != Uri.EMPTY;
    }

    private void castOnChromecastIfDeviceReady(final SwipeDirection direction) {
        if (isCastDeviceAvailable()) {
            // The player queue is cleared before each picture is cast.
            mediaPlayerQueuePresenter.clearQueue();
            castOnChromecast(getCurrentImageUrl(direction));
        }
    }

    /**
     * Recasts the current picture after a rotation, always using START and a URL carrying the
     * reload parameter.
     */
    protected void castOnChromecastAfterRotation() {
        if (isCastDeviceAvailable()) {
            mediaPlayerQueuePresenter.clearQueue();
            castOnChromecast(getCurrentImageUrlForRotation(START));
        }
    }

    private String getCurrentImageUrlForRotation(final SwipeDirection direction) {
        // The appended parameter makes the URL differ from the one cast before the rotation.
        return getCurrentImageUrl(direction).concat("&reload=true");
    }

    private void castOnChromecast(final String url) {
        Log.d("CHROMECAST_picture", "castOnChromecast url: " + url);
        // Focus is requested only when none is held, so consecutive casts reuse one handle.
        if (!focus.isPresent()) {
            focus = Optional.of(chromecastModel.requestFocus(focusChangeListener));
        }
        focus.get().init(new PictureProvider(url, getCurrentImageUri(), getCurrentImageTitle()), true);
    }

}
