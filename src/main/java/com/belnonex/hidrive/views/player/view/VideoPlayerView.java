/*
 * Shows the video playlist with playback controls, a title, a context action bar and an info
 * drawer, and keeps them in step with the injected player model, the Chromecast receiver state,
 * the favorites and the clipboard. The constructor inflates the layout, injects the members and
 * builds the presenters. Attaching and detaching connect the hiding presenter, the control
 * listener and the page listener. onStart and onStop add and remove the model, receiver, clipboard
 * and action bar controller listeners. Model updates, receiver changes and finished favorite
 * commands all lead to updateState, which sets the title and rebuilds the toolbar in the
 * background. setSourceMode must be called before onStart for events to be tracked by mode.
 */
package com.belnonex.hidrive.views.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.annimon.stream.Stream;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.multipleplayermvp.presenter.MultiplePlayerHidingPresenter;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.sellalin.zuzik.player.volume.Volume;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.pictureviewer.SwipeDirection;
import com.belnonex.hidrive.activity.selectmode.CABCommandControllerListener;
import com.belnonex.hidrive.activity.selectmode.controllers.BaseCABController;
import com.belnonex.hidrive.activity.selectmode.controllers.CABControllerListener;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.bll.FileSourceMode;
import com.belnonex.hidrive.bll.clipboard.Clipboard;
import com.belnonex.hidrive.bll.clipboard.ClipboardProcessingPredicate;
import com.belnonex.hidrive.chromecast.ChromecastModel;
import com.belnonex.hidrive.chromecast.ChromecastVideoModel;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.bll.clipboard.NullClipboardListener;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.IClipboardListener;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.dependency_injection.interfaces.MediaPlayer;
import com.belnonex.hidrive.dialogs.stylized.tracking.DeleteFilesEventTracker;
import com.belnonex.hidrive.manager.permission.teamfolder_permission_loader.FolderPermissionLoader;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate;
import com.belnonex.hidrive.simulate.SimulateController;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.video_player.NullVideoPlayerEventTracker;
import com.belnonex.hidrive.tracking.video_player.VideoPlayerEventTracker;
import com.belnonex.hidrive.tracking.video_player.VideoPlayerEventTrackerFactory;
import com.belnonex.hidrive.utils.AndroidHelper;
import com.belnonex.hidrive.views.contextbar.ContextActionBar;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.contextbar.toolbar.views.toolbar_view_style.AudioPlayerToolbarItemStyle;
import com.belnonex.hidrive.views.exif_info.ExifInfoListener;
import com.belnonex.hidrive.views.exif_info.ExifInfoView;
import com.belnonex.hidrive.views.player.fragment.FileInfoVideoPlayerSourceFragmentFactory;
import com.belnonex.hidrive.views.player.presenter.ExifInfoPlayerPresenter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Video player screen, built as the audio player screen is: the pages of the playlist show the
 * video (or its cast cover), with the same controls, toolbar and info panel. Its context must be
 * both a BaseSpyableActivity and a PlayerViewContainer.
 */
public class VideoPlayerView extends PlayerView {
    /**
     * Shared with the hiding presenter and the info presenter built in the constructor. Its
     * current playback state decides the title, the toolbar and the file the action bar controller
     * acts on.
     */
    @Inject
    private MultiplePlayer.Model<FileInfo, PlayerMode.Mode> playerModel;
    @Inject
    private FolderPermissionLoader folderPermissionLoader;
    @Inject
    private IFavoritesController favoritesController;
    @Inject
    private ClipboardProcessingPredicate clipboardProcessingPredicate;
    @Inject
    private ChromecastModel chromecastModel;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    @MediaPlayer
    protected DeleteFilesEventTracker deleteFilesEventTracker;
    @Inject
    private VideoPlayerEventTrackerFactory videoPlayerEventTrackerFactory;
    @Inject
    private ChromecastVideoModel chromecastVideoModel;
    @Inject
    private Logger logger;

    /**
     * One process-wide clipboard. clipboardListener is added to it in onStart and removed in
     * onStop.
     */
    private final Clipboard clipboard = Clipboard.getInstance();
    /**
     * Holds the toolbar strategy subscriptions made by updateToolbarStrategy. onStop clears it,
     * which disposes them, so a lookup that finishes after stop never sets the toolbar.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * These two are final because the constructor assigns them before its edit-mode return. The
     * layout editor therefore still finds them set.
     */
    private final PlayerSourcesView playerSourcesView;
    private final PlayerControlView playerControlView;
    private StylizedTextView tvTitle;
    private DrawerLayout drawerLayout;
    private ImageView ivBack;
    private ContextActionBar contextActionBar;
    private BaseSpyableActivity baseSpyableActivity;
    private PlayerViewContainer playerViewContainer;

    private MultiplePlayer.HidingPresenter<FileInfo> hidingPresenter;
    private ExifInfoPlayerPresenter exifInfoPlayerPresenter;
    /**
     * Starts as a tracker that records nothing, so listeners firing before onStart have something
     * to call. It also stays in use when no source mode was set. initEventTracker replaces it.
     */
    private VideoPlayerEventTracker eventTracker = new NullVideoPlayerEventTracker();
    /**
     * Absent until setSourceMode is called. initEventTracker reads it on every onStart.
     */
    private Optional<FileSourceMode> fileSourceMode = Optional.absent();
    private BaseCABController modeCABController;

    /**
     * Every click is tracked first, including clicks no branch handles. INFO opens the info drawer
     * from the end edge, and the two simulate items act directly. Any other item goes to
     * modeCABController, and its return value says whether the click was consumed.
     */
    private final ToolbarItemClickListener toolbarItemClickListener = new ToolbarItemClickListener() {
        @Override
        public boolean onToolbarItemClick(ToolbarItem item) {
            eventTracker.onToolbarItemClick(item);
            switch (item.getType()) {
                case INFO:
                    drawerLayout.openDrawer(GravityCompat.END);
                    return true;
                case SIMULATE_FAKE_ERROR:
                    playerModel.simulateError();
                    return true;
                case SIMULATE_TOKEN_EXPIRED:
                    new SimulateController(getContext()).simulateTokeExpired();
                    return true;
                default:
                    return modeCABController.onToolbarItemClick(item);
            }
        }
    };

    /**
     * Records the back tap before asking the containing activity to close the player.
     */
    private final View.OnClickListener backButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            eventTracker.trackBackClicked();
            playerViewContainer.onPlayerViewClose();
        }
    };

    /**
     * Shows the player to the action bar controller as a selection holding only the playing file.
     * The total file count is fixed at 1 to match.
     */
    private final CABControllerListener cabControllerListener = new CABControllerListener() {
        @Override
        public void update() {
        }

        @Override
        public List<FileInfo> getSelectedFiles() {
            // Both optionals must be present. A model state with no current playback gives an
            // empty selection, so commands then have no file to act on.
            if (playerModel.getState().isPresent() && playerModel.getState().get().currentPlaybackState.isPresent()) {
                return Collections.singletonList(playerModel.getState().get().currentPlaybackState.get().sourceInfo);
            }
            return Collections.emptyList();
        }

        @Override
        public void onShouldInvalidateItems(List<FileInfo> list) {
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
     * Only a finished FAVORITE command matters here. updateState rebuilds the toolbar so the
     * favorite item shows the new status, and the info panel is told to refresh it.
     */
    private final CABCommandControllerListener commandControllerListener = new CABCommandControllerListener() {
        @Override
        public void onCommandFinish(ToolbarItemType type) {
            switch (type) {
                case FAVORITE:
                    updateState();
                    exifInfoPlayerPresenter.onFavoriteStatusChangedUpdated();
                    break;
            }
        }

        @Override
        public void onCommandStart(ToolbarItemType type) {
        }
    };

    private final ExifInfoListener exifInfoListener = new ExifInfoListener() {
        @Override
        public void onCloseClicked() {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    };

    /**
     * Every state update from the model goes through updateState. Changes to the source lists and
     * errors are ignored by this listener.
     */
    private final MultiplePlayer.Model.Listener<FileInfo, PlayerMode.Mode> playerModelListener = new MultiplePlayer.Model.Listener<FileInfo, PlayerMode.Mode>() {
        @Override
        public void onSourceInfosChanged(List<FileInfo> originalSourceInfos, List<FileInfo> currentSourceInfos) {

        }

        @Override
        public void onUpdate(MultiplePlaybackState<FileInfo, PlayerMode.Mode> newState) {
            updateState();
        }

        @Override
        public void onError(Throwable throwable) {
        }
    };

    /**
     * When the hiding presenter decides the player must not be shown, the activity is asked to
     * close it. displayPlayerView does nothing, because this view is already on screen.
     */
    private final MultiplePlayer.HidingView<FileInfo> hidingView = new MultiplePlayer.HidingView<FileInfo>() {

        @Override
        public void doNotDisplayPlayerView() {
            playerViewContainer.onPlayerViewClose();
        }

        @Override
        public void displayPlayerView() {
        }

    };

    /**
     * Works out the swipe direction by comparing each selected page with the one selected before
     * it.
     */
    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        // Starts at -1, so the first selection counts as a swipe. For example, selecting page 0
        // first gives 0 > -1, which is tracked as NEXT.
        private Optional<Integer> previousViewPagerPosition = Optional.of(-1);

        @Override
        public void onPageSelected(int position) {
            trackSwipe(position);
            previousViewPagerPosition = Optional.of(position);
        }

        private void trackSwipe(int position) {
            if (previousViewPagerPosition.isPresent()) {
                Optional<SwipeDirection> swipeDirection = getSwipeDirection(position, previousViewPagerPosition.get());
                if (swipeDirection.isPresent()) {
                    eventTracker.trackSwipe(swipeDirection.get());
                }
            }
        }

        // Page 3 after page 2 gives NEXT and page 1 after page 2 gives PREVIOUS. The same page
        // twice gives absent, and then nothing is tracked.
        private Optional<SwipeDirection> getSwipeDirection(Integer position, Integer previousPosition) {
            Optional<SwipeDirection> swipeDirection = Optional.absent();
            if (position > previousPosition) {
                swipeDirection = Optional.of(SwipeDirection.NEXT);

            } else if (position < previousPosition) {
                swipeDirection = Optional.of(SwipeDirection.PREVIOUS);
            }
            return swipeDirection;
        }
    };

    /**
     * Tracks only play and pause taps. Every other control callback is left empty here.
     */
    private final PlayerControlViewListener trackingPlayerControlViewListener = new PlayerControlViewListener() {
        @Override
        public void onPreviousClicked() {
        }

        @Override
        public void onNextClicked() {
        }

        @Override
        public void onPlayClicked() {
            eventTracker.trackDetailEvent(new TrackingEvent.PLAY());
        }

        @Override
        public void onPauseClicked() {
            eventTracker.trackDetailEvent(new TrackingEvent.PAUSE());
        }

        @Override
        public void onProgressStopTrackingTouch() {
        }

        @Override
        public void onProgressChangedByUser(int target) {
        }

        @Override
        public void onRepeatClicked() {
        }

        @Override
        public void onDoNotRepeatClicked() {
        }

        @Override
        public void onShuffleClicked() {
        }

        @Override
        public void onDoNotShuffleClicked() {
        }
    };

    /**
     * A receiver change can change whether cast devices are available, which is one input of the
     * toolbar strategy, so the whole state is refreshed.
     */
    private final ChromecastModel.ReceiverStateChangeListener receiverStateChangeListener = new ChromecastModel.ReceiverStateChangeListener() {
        @Override
        public void onStateChange(ChromecastModel.ReceiverState receiverState) {
            updateState();
        }
    };

    /**
     * Extends the no-op listener, so only the error callback has behavior. Its message is shown to
     * the user as it is.
     */
    private final IClipboardListener clipboardListener = new NullClipboardListener() {
        @Override
        public void onClipboardCommandDidFinishWithError(String errorMessage) {
            showMessage(errorMessage);
        }
    };

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are looked up before the edit-mode check so the final fields are always assigned. The
     * rest needs injection and an activity as context, so the layout editor skips it.
     */
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_video_player, this);
        ivBack = (ImageView) findViewById(R.id.activity_live_viewer_iv_back);
        contextActionBar = findViewById(R.id.topContextActionBar);
        playerSourcesView = findViewById(R.id.playerSourcesView);
        playerControlView = findViewById(R.id.playerControlView);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tvTitle = findViewById(R.id.activity_player_tv_title);
        ExifInfoView exifInfoView = findViewById(R.id.exif_info_view);
        if (isInEditMode()) {
            return;
        }
        // Must run before any injected field is used, such as deleteFilesEventTracker and
        // playerModel just below. Views are not injected; they come from the findViewById calls
        // above.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        // Both casts are made on the same context, so the activity must implement both types.
        baseSpyableActivity = Cast.castOrError(context, BaseSpyableActivity.class);
        playerViewContainer = Cast.castOrError(context, PlayerViewContainer.class);
        ivBack.setOnClickListener(backButtonClickListener);
        contextActionBar.setMoreMenuPosition(ContextActionBar.MoreMenuPosition.TOP_POSITION);
        contextActionBar.setCompactStyle(new AudioPlayerToolbarItemStyle());
        contextActionBar.setToolbarItemClickListener(toolbarItemClickListener);
        modeCABController = new BaseCABController(baseSpyableActivity, deleteFilesEventTracker);
        exifInfoView.setExifInfoListener(exifInfoListener);
        // The hiding and info presenters read the same injected model as this view, so they all
        // see the same playback state.
        hidingPresenter = new MultiplePlayerHidingPresenter<>(playerModel);
        exifInfoPlayerPresenter = new ExifInfoPlayerPresenter(context, exifInfoView, playerModel);
        playerSourcesView.init(new FileInfoVideoPlayerSourceFragmentFactory());

        // Makes the activity's volume keys change the playback volume instead of another stream.
        Volume volume = new Volume();
        volume.useVolumeKeysToControlPlaybackVolume(baseSpyableActivity);
        // Pads the more-menu by the status bar height so it opens below the status bar.
        contextActionBar.setMenuPaddingTop(AndroidHelper.getStatusBarHeight(getContext()));
    }

    /**
     * setView comes before onCreate so the presenter has its view by the time it starts. The
     * listeners added here are removed again in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }
        hidingPresenter.setView(hidingView);
        hidingPresenter.onCreate();
        playerControlView.addListener(trackingPlayerControlViewListener);
        playerSourcesView.addViewPagerOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Undoes onAttachedToWindow. The presenter's view is cleared before onDestroy, and super runs
     * last.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (isInEditMode()) {
            return;
        }
        hidingPresenter.setView(null);
        hidingPresenter.onDestroy();
        playerControlView.removeListener(trackingPlayerControlViewListener);
        playerSourcesView.removeViewPagerOnPageChangeListener(onPageChangeListener);
        super.onDetachedFromWindow();
    }

    /**
     * Starts the sub-views and presenters, then registers the listeners. initEventTracker runs
     * last, so the tracker is rebuilt on every start from the current source mode.
     */
    @Override
    public void onStart() {
        chromecastVideoModel.onStart();
        playerSourcesView.onStart();
        playerControlView.onStart();
        hidingPresenter.onAppear();
        exifInfoPlayerPresenter.onStart();
        playerModel.addListener(playerModelListener);
        chromecastModel.addReceiverStateChangeListener(receiverStateChangeListener);
        registerCabController();
        registerClipboardCommandListener();
        initEventTracker();
    }

    /**
     * Pending toolbar lookups are dropped first, before the sub-views stop and the listeners are
     * removed.
     */
    @Override
    public void onStop() {
        compositeDisposable.clear();
        playerSourcesView.onStop();
        playerControlView.onStop();
        chromecastVideoModel.onStop();
        hidingPresenter.onDisappear();
        exifInfoPlayerPresenter.onStop();
        playerModel.removeListener(playerModelListener);
        chromecastModel.removeReceiverStateChangeListener(receiverStateChangeListener);
        unregisterCabController();
        unregisterClipboardCommandListener();
    }

    /**
     * Takes effect at the next onStart, when initEventTracker reads it.
     */
    public void setSourceMode(FileSourceMode sourceMode) {
        this.fileSourceMode = Optional.of(sourceMode);
    }

    /**
     * Registers the controller for clipboard, lifecycle and favorite events, then gives it the
     * command and selection listeners used above.
     */
    private void registerCabController() {
        modeCABController.registerForClipboard();
        modeCABController.registerActivityLifecycleListener();
        modeCABController.registerForFavoriteUpdates();
        modeCABController.registerFileFavoriteStatusChangedListener();
        modeCABController.setCommandControllerListener(commandControllerListener);
        modeCABController.setCabControllerListener(cabControllerListener);
    }

    /**
     * Undoes registerCabController. Only the selection listener is cleared; the command listener
     * stays set.
     */
    private void unregisterCabController() {
        modeCABController.unregisterForClipboard();
        modeCABController.unregisterActivityLifecycleListener();
        modeCABController.unregisterFromFavoriteUpdates();
        modeCABController.unregisterFileFavoriteStatusChangedListener();
        modeCABController.setCabControllerListener(null);
    }

    /**
     * An absent model state closes the player. With a current playback, the title and toolbar
     * follow the current file. A state with no current playback gets an empty toolbar.
     */
    private void updateState() {
        if (!playerModel.getState().isPresent()) {
            playerViewContainer.onPlayerViewClose();
            return;
        }
        MultiplePlaybackState<FileInfo, PlayerMode.Mode> multiplePlaybackState = playerModel.getState().get();
        if (multiplePlaybackState.currentPlaybackState.isPresent()) {
            FileInfo currentFileInfo = multiplePlaybackState.currentPlaybackState.get().sourceInfo;
            // Runs on every update, so the alert shows again after each model update, receiver
            // change or favorite change while the file is still being processed.
            showMessageThatSelectedFilesAreBeingProcessing(Collections.singletonList(currentFileInfo));
            updateToolbarStrategy(currentFileInfo);
            tvTitle.setText(currentFileInfo.getDecodedName());
        } else {
            contextActionBar.setToolbarStrategy(CABConfigurationStrategy.emptyNavigationBarStrategy());
        }
    }

    /**
     * Combines the favorite status, where an error counts as false, with the read-only check. The
     * combiner reads clipboard processing and cast availability only when both results are in. The
     * work runs on the io scheduler, the toolbar is set on the main thread, and errors go to the
     * logger.
     */
    private void updateToolbarStrategy(FileInfo currentFileInfo) {
        compositeDisposable.add(Single.zip(favoritesController.isInFavoritesSingle(currentFileInfo).onErrorReturn(throwable -> false),
                hasReadOnlyPermission(currentFileInfo.getPath()), (favorite, readOnly) -> {
                    boolean isClipboardProcessing = clipboardProcessingPredicate.satisfied(currentFileInfo);
                    boolean chromecastAvailable = chromecastModel.state().availableDevicesPresent();
                    return CABConfigurationStrategy.mediaPlayerTopNavigationStrategy(
                            favorite, readOnly, chromecastAvailable, isClipboardProcessing);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(toolbarStrategy -> contextActionBar.setToolbarStrategy(toolbarStrategy), logger::printStackTrace));
    }

    /**
     * Shows one long message if any of the given files is still being processed by a clipboard
     * command. Otherwise it shows nothing.
     */
    private void showMessageThatSelectedFilesAreBeingProcessing(List<FileInfo> currentFileInfos) {
        if (Stream.of(currentFileInfos).anyMatch(fileInfo -> clipboardProcessingPredicate.satisfied(fileInfo))) {
            messageBuilderFactory.create()
                    .setText(getContext().getString(R.string.clipboard_files_are_processing_alert_message))
                    .setDuration(Duration.LONG)
                    .build(getContext())
                    .show();
        }
    }

    /**
     * Uses the builder's default duration, unlike the long processing alert.
     */
    private void showMessage(String errorMessage) {
        messageBuilderFactory.create()
                .setText(errorMessage)
                .build(getContext())
                .show();
    }

    private void registerClipboardCommandListener() {
        clipboard.addClipboardListener(clipboardListener);
    }

    private void unregisterClipboardCommandListener() {
        clipboard.removeClipboardListener(clipboardListener);
    }

    /**
     * Only team-folder paths are looked up, and read-only means not writable. For example, a team
     * folder that is not writable gives true. A path outside team folders gives false without any
     * lookup.
     */
    private Single<Boolean> hasReadOnlyPermission(String path) {
        return new TeamFoldersFilePredicate(getContext()).satisfied(path)
                ? folderPermissionLoader.isFolderWritable(path).map(writable -> !writable)
                : Single.just(false);
    }

    /**
     * When no source mode was set, logs an error and keeps the current tracker. On the first start
     * that is still the tracker that records nothing.
     */
    private void initEventTracker() {
        if (fileSourceMode.isPresent()) {
            eventTracker = videoPlayerEventTrackerFactory.create(fileSourceMode.get());
        } else {
            Log.e(VideoPlayerView.class.getSimpleName(), "FileSourceMode is absent.");
        }
    }

}
