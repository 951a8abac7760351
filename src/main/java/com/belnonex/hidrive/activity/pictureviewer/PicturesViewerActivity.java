/*
 * Shows a swipeable, full-screen set of pictures with a header, a context toolbar, an EXIF side
 * drawer and a slideshow. The static intent factories pack the selected picture, sort type, file
 * source mode, source type and intermediate-storage flag. onCreate reads these back, picks a
 * presenter and builds a GalleryViewPager, then asks the presenter to fill the list through a
 * source provider; the presenter answers through populateStartImage, which installs the adapter.
 * Each page change goes to presenter.pageSelected, the name and counter text, the EXIF panel and a
 * toolbar strategy that is rebuilt off the main thread. An AsyncTimer advances pages during a
 * slideshow, and a Handler hides the overlay after a delay.
 */
package com.belnonex.hidrive.activity.pictureviewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.activity_result_handler.PickFolderWithSystemFilesPickerActivityResultHandler;
import com.belnonex.hidrive.activity.pictureviewer.loadablepreview.LoadablePicturePreview;
import com.belnonex.hidrive.activity.pictureviewer.loadablepreview.SlideshowState;
import com.belnonex.hidrive.adapters.PictureViewerAdapter;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.bll.FileSourceMode;
import com.belnonex.hidrive.bll.clipboard.ClipboardProcessingPredicate;
import com.belnonex.hidrive.chromecast.ChromecastModel;
import com.belnonex.hidrive.core.activity.pictureviewer.interfaces.ILoadablePicturePreview;
import com.belnonex.hidrive.core.activity.result_handler.CompositeActivityResultHandler;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.FavoritesControllerListener;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.tracker.param.ParamsProvider;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;
import com.belnonex.hidrive.core.utils.AsyncTimer;
import com.belnonex.hidrive.core.utils.availability.NetworkAvailability;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.pictureviewer.PictureSourceType;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.manager.permission.teamfolder_permission_loader.FolderPermissionLoader;
import com.belnonex.hidrive.activity.selectmode.ImageFilesIntermediateStorage;
import com.belnonex.hidrive.mvp.pictureviewer.FilesPicturesViewerPresenter;
import com.belnonex.hidrive.mvp.pictureviewer.GalleryPicturesViewerPresenter;
import com.belnonex.hidrive.mvp.pictureviewer.IPicturePreviewScreen;
import com.belnonex.hidrive.mvp.pictureviewer.IPictureViewerSourceProvider;
import com.belnonex.hidrive.mvp.pictureviewer.PicturePreviewerPresenter;
import com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate;
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider;
import com.belnonex.hidrive.tracking.param.page.CompositePageParamsProvider;
import com.belnonex.hidrive.tracking.param.page.FavoritePageParamsProvider;
import com.belnonex.hidrive.tracking.picture_previewer_presenter.PictureViewerEventTracker;
import com.belnonex.hidrive.tracking.picture_previewer_presenter.PictureViewerEventTrackerFactory;
import com.belnonex.hidrive.utils.AndroidHelper;
import com.belnonex.hidrive.views.GalleryViewPager;
import com.belnonex.hidrive.views.LockProgressDialog;
import com.belnonex.hidrive.views.contextbar.ContextActionBar;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.contextbar.toolbar.views.toolbar_view_style.PictureViewerToolbarItemStyle;
import com.belnonex.hidrive.views.exif_info.ExifInfoListener;
import com.belnonex.hidrive.views.exif_info.ExifInfoView;
import com.belnonex.hidrive.views.picturegallery.OnPictureChangeListener;
import com.belnonex.hidrive.views.picturegallery.PictureMetaInfoProvider;
import com.belnonex.hidrive.views.progress_bar_type.ProgressBarType;
import com.belnonex.hidrive.views.share.file.ShareFileBottomSheetWrapper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.RoboGuice;

public class
PicturesViewerActivity extends BaseSpyableActivity implements IPicturePreviewScreen {

    /**
     * Request or result codes; ROTATE is also passed to setResult in onImageDidRotate when a
     * picture has been rotated.
     */
    public static final int DELETE = 0;
    public static final int DOWNLOAD = 1;
    public static final int ROTATE = 3;
    /**
     * Intent extra holding a PictureSourceType; only createIntentForFilesManager sets it, so
     * intents from createIntentForShareGallery leave sourceType null.
     */
    public static final String SOURCE_TYPE = "source_type";
    public static final String START_DIASHOW_KEY = "auto_start_diashow";

    /**
     * Intent extra flag handed to PictureViewerSourceFactory; it is true only for
     * createIntentForShareGallery, which writes the images to ImageFilesIntermediateStorage before
     * building the intent.
     */
    public static final String USE_INTERMEDIATE_STORAGE = "selected_files";
    protected final static int OVERLAY_DISMISS_PERIOD = 5000;
    /**
     * Interval given to the AsyncTimer that drives the slideshow; each tick moves one page
     * forward.
     */
    protected final static long ANIMATION_TIMER_DURATION = 5000;
    public static final String FILE_SOURCE_MODE = "file_source_mode";
    private static final String IMAGE = "image_to_show";
    private static final String SORT_TYPE = "SORT_TYPE";


    private RelativeLayout headerLayout;
    private StylizedTextView stvPreviewStatus;
    private StylizedTextView stvPreviewName;
    private RelativeLayout rlPictureSwitcherContainer;
    private ViewPager viewSwitcher;
    protected FileSourceMode fileSourceMode;
    private PictureSourceType sourceType;
    private OnPictureChangeListener pictureChangeListeners;

    private PicturePreviewerPresenter presenter;

    private Handler handler;

    private View goUpButton;
    private ProgressBar progressBar;

    /**
     * Last picture whose EXIF data was requested, compared by reference so the same object is not
     * reloaded twice in a row.
     */
    private IGalleryInfo lastExifFileInfo = null;
    private ExifInfoView exifInfoView;
    private DrawerLayout drawerLayout;

    private ContextActionBar contextActionBar;

    /**
     * Passed into the toolbar strategy so the toolbar can reflect whether a slideshow is running;
     * changed only by playSlideshow and stopSlideshow.
     */
    private SlideshowState slideshowState = SlideshowState.STOPPED;
    private AsyncTimer timer;
    /**
     * One dialog instance is reused, so showProgressDialog and hideProgressDialog always start and
     * stop the same dialog.
     */
    private final LockProgressDialog lockProgressDialog = new LockProgressDialog();

    @Inject
    private ChromecastModel chromecastModel;

    @Inject
    protected IFavoritesController favoritesController;

    @Inject
    private ClipboardProcessingPredicate clipboardProcessingPredicate;

    @Inject
    private PictureViewerEventTrackerFactory pictureViewerEventTrackerFactory;

    private PictureViewerEventTracker pictureViewerEventTracker;

    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;

    @Inject
    private Logger logger;

    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    @Inject
    private FolderPermissionLoader folderPermissionLoader;

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    /**
     * Collects the toolbar-strategy subscriptions so onDestroy can drop any that are still
     * pending.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * onPageSelected records the new position and updates the screen right away, but presenter
     * notification and swipe tracking wait for the pager to settle in the idle state.
     */
    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        // Both start at -1 so no idle event is handled until a page has been selected at least
        // once.
        private int currentPosition = -1;
        private int previousViewPagerPosition = -1;

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && currentPosition != -1) {
                notifyPictureChangeListener();
                // state: SCROLL_STATE_IDLE - works for swipe(scroll), tap on right|left part of screen, automatically change position on slide show
                if (previousViewPagerPosition != currentPosition) {
                    SwipeDirection swipeDirection = getSwipeDirection();
                    pictureViewerEventTracker.trackSwipe(swipeDirection);
                    previousViewPagerPosition = currentPosition;
                    viewPagerPageSelected(previousViewPagerPosition, swipeDirection);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            IGalleryInfo fileForScreen = findFileAtPosition(position);
            applyToolbarStrategy(fileForScreen);
            displayNameAndTitle(position);
            updateExifInfoView(fileForScreen);
            currentPosition = position;
        }

        // Compares the settled position with the last one reported, e.g. 2 then 3 gives NEXT and 3
        // then 2 gives PREVIOUS; from the initial -1 any first position counts as NEXT.
        private SwipeDirection getSwipeDirection() {
            SwipeDirection swipeDirection = SwipeDirection.START;
            if (currentPosition > previousViewPagerPosition) {
                swipeDirection = SwipeDirection.NEXT;
            } else if (currentPosition < previousViewPagerPosition) {
                swipeDirection = SwipeDirection.PREVIOUS;
            }
            return swipeDirection;
        }
    };

    private final ILoadablePicturePreview loadablePicturePreview = new ILoadablePicturePreview() {
        @Override
        public void imageWasSet(IGalleryInfo file) {
            // Refreshes EXIF for the page now shown, not for the argument, since a background page
            // may finish loading while another one is on screen.
            updateExifInfoView(getCurrentFile());
            hideProgressDialog();
        }
    };

    private final ImageViewTouch.OnImageViewTouchSingleTapListener onImageViewTouchSingleTapListener =
            new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                @Override
                public void onSingleTapConfirmed() {
                    toggleOverlay();
                }
            };

    private final AsyncTimer.TimerCallbackListener timerCallbackListener = new AsyncTimer.TimerCallbackListener() {
        @Override
        public void timeComplitted() {
            // Advances one page and wraps to the start: with 4 files, item 3 becomes 4, which is
            // not below 4, so it goes back to 0.
            int currentPosition = viewSwitcher.getCurrentItem();
            currentPosition++;
            if (currentPosition >= presenter.getFilesForPreviewCount()) {
                currentPosition = 0;
            }
            // Changes page without animation, then notifies the presenter directly with NEXT.
            viewSwitcher.setCurrentItem(currentPosition, false);
            viewPagerPageSelected(currentPosition, SwipeDirection.NEXT);
        }
    };

    private final ExifInfoListener exifInfoListener = new ExifInfoListener() {
        @Override
        public void onCloseClicked() {
            drawerLayout.closeDrawer(Gravity.END);
        }
    };

    private final FavoritesControllerListener favoritesControllerListener = new FavoritesControllerListener() {

        @Override
        public void onFilesAddedSuccessfully(int count) {
            // Formats the count of files made available offline into the localized message, e.g. 3
            // gives the string with 3 filled in.
            messageBuilderFactory.create()
                    .setText(String.format(getResources().getString(R.string.files_made_offline_available), count))
                    .build(PicturesViewerActivity.this)
                    .show();
        }

        @Override
        public void onStatusChanged() {
            // The favorite state is one input of the toolbar strategy, so any change rebuilds it.
            applyToolbarStrategy();
        }

        @Override
        public void onError(Throwable ex) {
            //nothing to do here
        }
    };

    private final ChromecastModel.ReceiverStateChangeListener receiverStateChangeListener = new ChromecastModel.ReceiverStateChangeListener() {
        @Override
        public void onStateChange(ChromecastModel.ReceiverState state) {
            // Chromecast device availability is also a toolbar input, so a receiver change
            // rebuilds the strategy.
            applyToolbarStrategy();
        }
    };

    /**
     * Routes toolbar taps: more-menu buttons return false without tracking, the presenter's own
     * handler gets first chance at every other item, and only what it declines is handled here.
     */
    private class PictureViewerToolbarClickHandler implements ToolbarItemClickListener {

        @Override
        public boolean onToolbarItemClick(ToolbarItem toolbarItem) {
            boolean isHandled = false;
            if (isMoreMenuButton(toolbarItem)) {
                return isHandled;
            }
            pictureViewerEventTracker.onToolbarItemClick(toolbarItem);
            // A true result from the presenter stops handling here, so a type it consumes never
            // reaches the switch below.
            if (getPresenter().getPictureViewerToolbarClickHandler().onToolbarItemClick(toolbarItem))
                return true;

            switch (toolbarItem.getType()) {
                case SLIDESHOW:
                case STOP_SLIDESHOW:
                    onPlayClick();
                    isHandled = true;
                    break;
                case PICTURE_INFO:
                    onPictureInfoClick();
                    isHandled = true;
                    break;
                case FAVORITE:
                case REMOVE_FROM_FAVORITE:
                    onFavoriteToggleClick();
                    isHandled = true;
                    break;
            }
            // Types not listed in the switch return false so the toolbar can handle them itself.
            return isHandled;
        }
    }

    /**
     * Entry point for files. It sets the FILES source type that initPresenter requires.
     */
    public static Intent createIntentForFilesManager(Context context, IGalleryInfo selectedFile,
                                                     SortType sortType, FileSourceMode fileSourceMode) {
        return createIntent(context, selectedFile, sortType, fileSourceMode)
                .putExtra(PicturesViewerActivity.SOURCE_TYPE, new PictureSourceType.FILES())
                .putExtra(PicturesViewerActivity.USE_INTERMEDIATE_STORAGE, false);
    }

    /**
     * Entry point for an album's images: they are handed over through the intermediate storage,
     * and the ALBUM source mode makes initPresenter choose the gallery presenter.
     */
    public static Intent createIntentForShareGallery(Context context, List<IGalleryInfo> images, IGalleryInfo selectedImage,
                                                     SortType sortType, FileSourceMode fileSourceMode) {
        // The list goes through the shared intermediate storage rather than the intent; only the
        // flag below tells the activity to read it back.
        ImageFilesIntermediateStorage.getInstance().write(images);
        return createIntent(context, selectedImage, sortType, fileSourceMode)
                .putExtra(PicturesViewerActivity.USE_INTERMEDIATE_STORAGE, true);
    }

    private static Intent createIntent(Context context, IGalleryInfo selectedFile, SortType sortType,
                                       FileSourceMode fileSourceMode){
        // Every intent starts with the intermediate-storage flag false; callers override it with a
        // later putExtra on the same key.
        return new Intent(context, PicturesViewerActivity.class)
                .putExtra(PicturesViewerActivity.IMAGE, (Serializable) selectedFile)
                .putExtra(PicturesViewerActivity.SORT_TYPE, sortType)
                .putExtra(PicturesViewerActivity.FILE_SOURCE_MODE, fileSourceMode)
                .putExtra(PicturesViewerActivity.USE_INTERMEDIATE_STORAGE, false);
    }

    /**
     * Holds one listener at a time; updateExifInfoView replaces it with a new
     * PictureMetaInfoProvider for each picture whose EXIF data is loaded.
     */
    public void setPictureChangeListener(OnPictureChangeListener pictureChangeListeners) {
        this.pictureChangeListeners = pictureChangeListeners;
    }


    /**
     * Called when the pager settles on a page, so the current meta-info provider learns that the
     * picture changed.
     */
    private void notifyPictureChangeListener() {
        if (pictureChangeListeners != null) {
            pictureChangeListeners.onPictureChange();
        }
    }

    /**
     * The ALBUM source mode gets the gallery presenter; otherwise only the FILES source type is
     * supported. A missing SOURCE_TYPE extra makes sourceType null, which fails the instanceof
     * check and throws here.
     */
    private PicturePreviewerPresenter initPresenter() {
        if (fileSourceMode == FileSourceMode.ALBUM) {
            return new GalleryPicturesViewerPresenter(this, fileSourceMode);
        } else if (sourceType instanceof PictureSourceType.FILES) {
            return new FilesPicturesViewerPresenter(this, fileSourceMode);
        } else {
            throw new AssertionError("Not supported type");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending toolbar-strategy results so they do not reach the context action bar after
        // the activity is gone.
        compositeDisposable.clear();
        // Detaches the adapter from the pager when the screen is destroyed.
        viewSwitcher.setAdapter(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init dependency injector
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);

        WindowWrapper shell = new WindowWrapper(getWindow());
        shell.setStatusBarColor(ContextCompat.getColor(this, R.color.picture_viewer_sysbar_color));
        shell.setFullscreenMode();
        shell.preventTapjackingVulnerability();

        setContentView(R.layout.activity_picture_preview);
        // Views are looked up and their margins adjusted before any of them is used below.
        findControls();

        fileSourceMode = (FileSourceMode) getIntent().getSerializableExtra(FILE_SOURCE_MODE);
        sourceType = (PictureSourceType) getIntent().getSerializableExtra(SOURCE_TYPE);

        // Both values it depends on are read just above; an unsupported combination throws here
        // before any view is built.
        presenter = initPresenter();

        handler = new Handler();
        // The pager must exist before populateFilesList, since the presenter's populateStartImage
        // callback sets its adapter.
        viewSwitcher = new GalleryViewPager(this);
        viewSwitcher.addOnPageChangeListener(onPageChangeListener);

        rlPictureSwitcherContainer.addView(viewSwitcher);

        timer = new AsyncTimer(ANIMATION_TIMER_DURATION);

        goUpButton.bringToFront();
        goUpButton.setOnClickListener(view -> {
            pictureViewerEventTracker.trackBackClicked();
            onBackBtnClick();
        });
        // Event tracking is set up only after this call, so pictureViewerEventTracker is still
        // null at this point; its first use comes from later user or pager events.
        populateFilesList(createProvider());
        showOverlay();
        autoStartDiashowIfNeeded();
        initMetaInfoPanel();
        initEventTracker();
        trackPage();
    }

    /**
     * Runs on each onDataSetChanged, so the style, menu position and a new click handler are
     * reapplied every time the presenter reports new data.
     */
    private void configContextActionBar() {
        contextActionBar.setCompactStyle(new PictureViewerToolbarItemStyle());
        applyToolbarStrategy();
        contextActionBar.setMoreMenuPosition(ContextActionBar.MoreMenuPosition.TOP_POSITION);
        contextActionBar.setToolbarItemClickListener(new PictureViewerToolbarClickHandler());
    }

    private void applyToolbarStrategy() {
        applyToolbarStrategy(getCurrentFile());
    }

    /**
     * Combines two async checks into one strategy: a read-only flag and favorite membership, where
     * a favorites failure counts as not in favorites. The work runs on the io scheduler and the
     * strategy is applied on the main thread; other errors are only logged. A null file closes the
     * screen, e.g. when the pager index is past the end of an empty list.
     */
    private void applyToolbarStrategy(IGalleryInfo iGalleryInfo) {
        if (iGalleryInfo != null) {
            compositeDisposable.add(
                    Single.zip(
                            hasReadOnlyPermission(iGalleryInfo.getPath()),
                            favoritesController.isInFavoritesSingle(iGalleryInfo).onErrorReturn(throwable -> false),
                            (readOnly, inFavorites) -> createCabConfigurationStrategy(iGalleryInfo, readOnly, inFavorites)
                    )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(strategy -> contextActionBar.setToolbarStrategy(strategy), logger::printStackTrace)
            );
        } else {
            logger.printStackTrace(new RuntimeException("IGalleryInfo is null"));
            finishActivity();
        }


    }

    private ICABConfigurationStrategy createCabConfigurationStrategy(IGalleryInfo iGalleryInfo, boolean isReadOnly, boolean inFavorites) {
        // Only remote files are checked for clipboard processing; any other kind gives an empty
        // list and no message.
        List<FileInfo> filesList = iGalleryInfo instanceof RemoteFileInfo ?
                Collections.singletonList((RemoteFileInfo) iGalleryInfo)
                : Collections.emptyList();
        showMessageThatSelectedFilesAreBeingProcessing(filesList);
        // With more than one picture the slideshow state goes into the strategy; a single picture
        // uses the overload without it.
        return (canSlideshow()) ?
                CABConfigurationStrategy.createPictureViewerConfigurationStrategy(
                        slideshowState,
                        inFavorites,
                        iGalleryInfo,
                        sourceType,
                        chromecastModel.state().availableDevicesPresent(),
                        isFileContentEncrypted(iGalleryInfo),
                        isReadOnly,
                        clipboardProcessingPredicate
                ) : CABConfigurationStrategy.createPictureViewerConfigurationStrategy(
                inFavorites,
                iGalleryInfo,
                sourceType,
                chromecastModel.state().availableDevicesPresent(),
                isFileContentEncrypted(iGalleryInfo),
                isReadOnly,
                clipboardProcessingPredicate);
    }

    private void showMessageThatSelectedFilesAreBeingProcessing(List<FileInfo> selectedFiles) {
        if (Stream.of(selectedFiles).anyMatch(file -> clipboardProcessingPredicate.satisfied(file)))
            runOnUiThread(() -> showMessage(getString(R.string.clipboard_files_are_processing_alert_message)));
    }

    private boolean isFileContentEncrypted(IGalleryInfo iGalleryInfo) {
        return iGalleryInfo instanceof FileInfo && fileInfoDecorator.isFileContentEncrypted((FileInfo) iGalleryInfo);
    }

    /**
     * Only team-folder paths are looked up; the loader's writable flag is inverted into read-only,
     * and any other path is treated as writable.
     */
    private Single<Boolean> hasReadOnlyPermission(String path) {
        TeamFoldersFilePredicate predicate = new TeamFoldersFilePredicate(getApplicationContext());
        if (predicate.satisfied(path)) {
            return folderPermissionLoader.isFolderWritable(path)
                    .map(writable -> !writable);
        } else {
            return Single.just(false);
        }
    }

    private IPictureViewerSourceProvider createProvider() {
        // The selected picture comes back as the Serializable that createIntent stored; the
        // factory then chooses the source from the mode and the storage flag.
        final IGalleryInfo previewedFileInfo = (IGalleryInfo) getIntent().getSerializableExtra(PicturesViewerActivity.IMAGE);
        final Boolean isUseIntermediateStorage = getIntent().getBooleanExtra(PicturesViewerActivity.USE_INTERMEDIATE_STORAGE, false);
        PictureViewerSourceFactory factory = new PictureViewerSourceFactory(this, getSortType());
        return factory.createProvider(fileSourceMode, previewedFileInfo, isUseIntermediateStorage);
    }

    /**
     * Posts to the main looper so the check runs after onCreate returns and the presenter has had
     * a chance to report its file count.
     */
    private void autoStartDiashowIfNeeded() {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getIntent().getBooleanExtra(PicturesViewerActivity.START_DIASHOW_KEY, false)) {
                    // A slideshow needs at least two pictures; with one the extra is ignored.
                    if (canSlideshow()) {
                        playSlideshow();
                    }
                }
            }
        });
    }

    @Override
    public void populateStartImage(int startPosition, List<IGalleryInfo> filesForPreview) {
        populateViewSwitcher(startPosition, filesForPreview);
    }

    private void populateFilesList(IPictureViewerSourceProvider provider) {
        getPresenter().populateFilesList(provider, getSortType());
    }

    /**
     * Falls back to name ascending only when the extra is absent.
     */
    private SortType getSortType() {
        final boolean hasToolbarCompoundSortType = getIntent().hasExtra(SORT_TYPE);
        return hasToolbarCompoundSortType ? (SortType) getIntent().getSerializableExtra(SORT_TYPE) : SortType.NAME_ASC;
    }

    protected PicturePreviewerPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onStart() {
        // Listeners are registered here and removed in onStop in reverse order, so callbacks
        // arrive only while the activity is started.
        super.onStart();
        getPresenter().onStart();
        chromecastModel.addReceiverStateChangeListener(receiverStateChangeListener);
        favoritesController.subscribeListener(favoritesControllerListener);
        timer.subscribe(timerCallbackListener);

    }

    @Override
    protected void onStop() {
        timer.unSubscribe();
        favoritesController.unsubscribeListener(favoritesControllerListener);
        chromecastModel.removeReceiverStateChangeListener(receiverStateChangeListener);
        getPresenter().onStop();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending overlay hide so it cannot run while the activity is paused.
        handler.removeCallbacks(hideOverlayTask);
        // Stopping also rebuilds the toolbar, so the slideshow does not keep running in the
        // background.
        if (canSlideshow()) {
            stopSlideshow();
        }
    }

    private void initMetaInfoPanel() {
        exifInfoView.setExifInfoListener(exifInfoListener);
    }

    private void initEventTracker() {
        pictureViewerEventTracker = pictureViewerEventTrackerFactory.create(fileSourceMode);
    }

    private void trackPage() {
        pictureViewerEventTracker.trackPage(this, getPageParamsProvider());
    }

    /**
     * Common page parameters are always sent; the favorite flag is added only in FOLDER mode.
     */
    private ParamsProvider getPageParamsProvider() {
        CompositePageParamsProvider pageParamsProvider = new CompositePageParamsProvider()
                .addProvider(new CommonPageParamsProvider(this));
        if (fileSourceMode == FileSourceMode.FOLDER) {
            pageParamsProvider.addProvider(new FavoritePageParamsProvider(isCurrentFileInFavorites()));
        }
        return pageParamsProvider;
    }


    private void findControls() {
        contextActionBar = (ContextActionBar) findViewById(R.id.cab);
        headerLayout = (RelativeLayout) findViewById(R.id.rlHeader);
        stvPreviewStatus = (StylizedTextView) findViewById(R.id.stvPreviewStatus);
        stvPreviewName = (StylizedTextView) findViewById(R.id.stvPictureName);
        rlPictureSwitcherContainer = (RelativeLayout) findViewById(R.id.rlPictureSwitcherContainer);
        exifInfoView = findViewById(R.id.exif_info_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        goUpButton = findViewById(R.id.ivBtGoUp);
        progressBar = findViewById(R.id.progressBar);

        configureViewMargins();
    }

    /**
     * Moves the picture area and the header down by the status bar height, and pads the menu the
     * same way, so nothing is drawn under the status bar.
     */
    private void configureViewMargins() {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlPictureSwitcherContainer.getLayoutParams();
        params.setMargins(params.leftMargin, AndroidHelper.getStatusBarHeight(this), params.rightMargin, params.bottomMargin);
        rlPictureSwitcherContainer.setLayoutParams(params);

        final RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        headerParams.setMargins(headerParams.leftMargin, AndroidHelper.getStatusBarHeight(this), headerParams.rightMargin, headerParams.bottomMargin);
        headerLayout.setLayoutParams(headerParams);

        contextActionBar.setMenuPaddingTop(AndroidHelper.getStatusBarHeight(this));
    }

     /**
      * A new adapter replaces any earlier one. forcePageSelection then reports the start page with
      * START, so the presenter and title are updated even if the pager fires no page-change event.
      */
     protected void populateViewSwitcher(int startPosition, List<IGalleryInfo> filesForPreview) {
        final List<IGalleryInfo> fileList = filesForPreview;
        PictureViewerAdapter mViewsAdapter = new PictureViewerAdapter(
                fileList,
                loadablePicturePreview,
                onImageViewTouchSingleTapListener,
                sourceType);
        viewSwitcher.setAdapter(mViewsAdapter);
        viewSwitcher.setCurrentItem(startPosition);
        forcePageSelection(startPosition);
    }

    private void forcePageSelection(int startPosition) {
        viewPagerPageSelected(startPosition, SwipeDirection.START);
    }

    /**
     * Reports the selected page to the presenter and refreshes the name and the counter; shared by
     * the start, the slideshow tick and the settled swipe.
     */
    private void viewPagerPageSelected(int virtualizedPictureGalleryPosition, SwipeDirection swipeDirection) {
        presenter.pageSelected(virtualizedPictureGalleryPosition, swipeDirection);
        displayNameAndTitle(virtualizedPictureGalleryPosition);
    }

    /**
     * Loads EXIF data only when the current page is a FileInfo and the picture differs from the
     * last one, creating a meta-info provider that also becomes the picture-change listener.
     * Otherwise it only logs a warning. lastExifFileInfo is updated in both cases, so a repeat
     * call for the same picture does nothing.
     */
    private void updateExifInfoView(IGalleryInfo iGalleryInfo) {
        if (getCurrentFile() instanceof FileInfo && lastExifFileInfo != iGalleryInfo) {
            PictureMetaInfoProvider pictureMetaInfoProvider = new PictureMetaInfoProvider(this, (FileInfo) iGalleryInfo);
            setPictureChangeListener(pictureMetaInfoProvider);
            exifInfoView.loadMetaInfo(iGalleryInfo, pictureMetaInfoProvider);
        } else {
            Log.w(getClass().getSimpleName(), "Try to get exif info for not a FileInfo");
        }
        lastExifFileInfo = iGalleryInfo;
    }

    private void displayNameAndTitle(int position) {
        IGalleryInfo nowGalleryInfo = findFileAtPosition(position);
        setImageName(nowGalleryInfo);
        setImageTitle(position);
    }

    /**
     * Shows a 1-based counter, e.g. position 0 of 12 files gives "1/12".
     */
    private void setImageTitle(int currentImagePosition) {
        setTitle(String.format("%d/%d", currentImagePosition + 1, presenter.getFilesForPreviewCount()));
    }

    /**
     * FileInfo pictures use their decoded name at once. Other types look up the cached remote file
     * by full path on the io scheduler and take its decoded name if it has one, otherwise the
     * plain name. A lookup error or a null picture clears the name.
     */
    private void setImageName(IGalleryInfo iGalleryInfo) {
        if (iGalleryInfo != null) {
            if (iGalleryInfo instanceof FileInfo) {
                setName(((FileInfo) iGalleryInfo).getDecodedName());
            } else {
                Single.just(iGalleryInfo.getFullPath())
                        .map(path -> {
                            FileInfo cachedInfo = cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(path);
                            return (cachedInfo != null && cachedInfo.hasDecodedName()) ?
                                    (cachedInfo.getDecodedName()) : (iGalleryInfo.getName());
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(name -> setName(name), throwable -> setName(""));
            }
        } else {
            setName("");
        }
    }

    /**
     * A slideshow is offered only with two or more pictures.
     */
    private boolean canSlideshow() {
        return presenter.getFilesForPreviewCount() > 1;
    }

    @Override
    public LoadablePicturePreview findViewAtPosition(final int position) {

        // Guards against positions beyond the presenter's list; a negative position is not checked
        // here.
        if (position >= presenter.getFilesForPreviewCount()) {
            return null;
        }
        IGalleryInfo fileForScreen = presenter.getFileForScreen(position);
        if (fileForScreen == null) {
            return null;
        }
        // The pager's children are only the pages it currently holds, so they are matched by file
        // path; a page that is not instantiated gives null.
        for (int i = 0; i < viewSwitcher.getChildCount(); i++) {
            LoadablePicturePreview previewPicture = (LoadablePicturePreview) viewSwitcher.getChildAt(i);
            if (fileForScreen.getPath().equals(previewPicture.getImageFile().getPath())) {
                return previewPicture;
            }
        }
        return null;
    }


    @Override
    public IGalleryInfo getCurrentFile() {
        final int currentFileIndex;
        if (this.viewSwitcher.getCurrentItem() < presenter.getFilesForPreviewCount()) {
            currentFileIndex = this.viewSwitcher.getCurrentItem();
        } else {
            return null;
        }
        return presenter.getFileForScreen(currentFileIndex);
    }

    private boolean isCurrentFileInFavorites() {
        // Uses the FavoritesController singleton rather than the injected controller.
        return getCurrentFile()!= null && FavoritesController.getInstance().isInFavorites(getCurrentFile());
    }

    @Override
    public int getCurrentFileIndex() {
        // Returns the raw pager index without checking it against the file count.
        return this.viewSwitcher.getCurrentItem();
    }

    private IGalleryInfo findFileAtPosition(final int position) {
        if (position < presenter.getFilesForPreviewCount()) {
            return presenter.getFileForScreen(position);
        }
        return null;
    }

    private void playSlideshow() {
        // Starts only when online or when every picture is in favorites; otherwise it shows the
        // offline message and leaves the state unchanged.
        if (new NetworkAvailability(this).available() || getPresenter().isAllInFavorites()) {
            timer.start();
            slideshowState = SlideshowState.PLAYING;
            // The toolbar is rebuilt after the state changes so it picks up the new slideshow
            // state.
            applyToolbarStrategy();
            hideOverlay();
        } else {
            showMessage(getString(R.string.offline_mode_msg_online_operation_offline));
        }
    }

    private void stopSlideshow() {
        timer.stop();
        slideshowState = SlideshowState.STOPPED;
        applyToolbarStrategy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The presenter is restarted before the result is handled, and the handler below may call
        // back into it.
        presenter.onStart();
        super.onActivityResult(requestCode, resultCode, data);

        new CompositeActivityResultHandler(
                new PickFolderWithSystemFilesPickerActivityResultHandler(
                        8001,
                        new ParamAction<DocumentFile>() {
                            @Override
                            public void execute(DocumentFile parameter) {
                                presenter.onSystemDownloadFolderSelected(parameter);
                            }
                        },
                        NullAction.INSTANCE
                )
        ).handleResult(this, requestCode, resultCode, data);

    }

    /**
     * Each call restarts the hide countdown, so the overlay stays up for a full delay after the
     * last show.
     */
    public void showOverlay() {
        headerLayout.setVisibility(View.VISIBLE);
        contextActionBar.setVisibility(View.VISIBLE);
        scheduleOverlayVisibilityHide();
    }

    /**
     * Only the header is hidden. The context action bar sits inside the header in the layout, so it
     * is hidden with it.
     */
    public void hideOverlay() {
        headerLayout.setVisibility(View.INVISIBLE);
    }

    private void toggleOverlay() {
        // The header's visibility alone decides the toggle, since hideOverlay changes only the
        // header.
        if (headerLayout.getVisibility() == View.VISIBLE) {
            hideOverlay();
        } else {
            showOverlay();
        }
    }

    public void scheduleOverlayVisibilityHide() {
        // Removing first leaves at most one pending hide; the 5000 delay matches
        // OVERLAY_DISMISS_PERIOD.
        handler.removeCallbacks(hideOverlayTask);
        handler.postDelayed(hideOverlayTask, 5000);
    }

    //Hides the overlay when posted with a delay
    Runnable hideOverlayTask = new Runnable() {

        @Override
        public void run() {
            hideOverlay();
        }

    };

    @Override
    public void onBackPressed() {
        pictureViewerEventTracker.trackBackClicked();
        // An open EXIF drawer is closed first; only a back press with the drawer closed leaves the
        // screen. The event is tracked in both cases.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            finishActivity();
        }
    }

    @Override
    public void closeScreen() {
        finishActivity();
    }

    /**
     * RESULT_OK tells the caller something changed: any file deleted or rotated. Otherwise the
     * result is RESULT_CANCELED.
     */
    private void finishActivity() {
        setResult(presenter.isOneOrSomeFilesDeleted()
                || presenter.isOneOrSomeFilesRotated() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    public void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    public void setTitle(String title) {
        stvPreviewStatus.setText(title);
    }

    public void setName(String name) {
        stvPreviewName.setText(name);
    }


    @Override
    public void setCurrentFileEncryptionState(boolean isEncrypted) {
    }

    @Override
    public void showProgressDialog() {
        lockProgressDialog.start(this, ProgressBarType.DEFAULT);
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgressDialog(int resId) {
        lockProgressDialog.start(this, getString(resId));
    }

    @Override
    public void hideProgressDialog() {
        lockProgressDialog.stop();
    }

    @Override
    public void onImageDidRotate(IGalleryInfo file) {
        // The candidate positions are the current page and the pages next to it. The first held
        // page whose path matches the rotated file reloads its image, and the search stops there.
        setResult(PicturesViewerActivity.ROTATE, new Intent());
        int currentItem = viewSwitcher.getCurrentItem();
        List<Integer> positions = new ArrayList<>();
        positions.add(currentItem);
        if (currentItem > 0)
            positions.add(currentItem - 1);
        if (currentItem < viewSwitcher.getChildCount() - 1)
            positions.add(currentItem + 1);
        LoadablePicturePreview viewAtPosition;
        for (Integer position : positions) {
            viewAtPosition = findViewAtPosition(position);
            if (viewAtPosition != null) {
                if (viewAtPosition.getImageFile().getPath().equals(file.getPath())) {
                    viewAtPosition.reloadImage(loadablePicturePreview);
                    return;
                }
            }
        }
    }

    @Override
    public void lockExifInfoPanel() {
        // Keeps the EXIF drawer closed and stops it being swiped open from the end edge.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
    }

    @Override
    public void showMessage(String messageText) {
        messageBuilderFactory.create()
                .setText(messageText)
                .setDuration(Duration.LONG)
                .build(this)
                .show();
    }

    @Override
    public void onDataSetChanged() {
        // The toolbar is configured only once the presenter reports data, since the strategy needs
        // a current file.
        configContextActionBar();
    }

    @Override
    public void showShareDialog(FileInfo fileInfo, boolean isFileEncrypted) {
        ShareFileBottomSheetWrapper shareFileBottomSheetWrapper = new ShareFileBottomSheetWrapper(
                this, fileInfo, isFileEncrypted);
        // The file name is appended directly to the localized share title.
        shareFileBottomSheetWrapper.setTitle(getString(R.string.share_title) + fileInfo.getName());
        shareFileBottomSheetWrapper.show(getSupportFragmentManager(), "bottomSheetDialogFragment");
    }

    /**
     * Decides by whether the timer is running, not by slideshowState.
     */
    private void onPlayClick() {
        if (timer.isRunning()) {
            stopSlideshow();
        } else {
            playSlideshow();
        }
    }

    /**
     * Only FileInfo pictures can be toggled. Removing a favorite works offline, but adding one
     * needs a network: an offline add shows a message instead.
     */
    public void onFavoriteToggleClick() {
        if (getCurrentFile() instanceof FileInfo) {
            FileInfo fileInfo = (FileInfo) getCurrentFile();
            boolean doMakeFavorite = !favoritesController.isInFavorites(fileInfo);
            if (!doMakeFavorite || new NetworkAvailability(this).available()) {
                favoritesController.toggleFavorite(fileInfo, doMakeFavorite);
                applyToolbarStrategy();
                scheduleOverlayVisibilityHide();
            } else {
                showMessage(getString(R.string.offline_mode_msg_online_operation_offline));
            }
        }
    }

    /**
     * The EXIF drawer opens only when the network is available.
     */
    private void onPictureInfoClick() {
        if (new NetworkAvailability(this).available()) {
            drawerLayout.openDrawer(Gravity.END);
        } else {
            showMessage(getString(R.string.offline_mode_msg_online_operation_offline));
        }
    }

    /**
     * Both the open and close states of the more-menu button are left to the toolbar itself.
     */
    private boolean isMoreMenuButton(ToolbarItem toolbarItem) {
        return toolbarItem.getType() == ToolbarItemType.MORE || toolbarItem.getType() == ToolbarItemType.MORE_CLOSE;
    }

    /**
     * Always true for this screen.
     */
    @Override
    protected boolean canLogout() {
        return true;
    }
}
