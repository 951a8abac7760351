/*
 * Lets the user pick a local directory as a download destination and returns it to the caller as a
 * result extra. onCreate injects members, picks an OK strategy from the launch intent, builds the
 * browser view and opens the last saved directory. Every directory change is written to
 * preferences, and that saved path is what OK returns. With a file name in the intent, OK first
 * checks whether that file exists there and asks before overwriting it. Without one, OK finishes
 * straight away.
 */
package com.belnonex.hidrive.activity.filebrowser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.filebrowser.view.FileBrowserView;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.base.BlockableActivity;
import com.belnonex.hidrive.core.annotations.screens.LocalFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.LocalImagesCache;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.picasso.PicassoCache;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.dialogs.stylized.overwrite_file_dialog.OverwriteFileDialogClickListener;
import com.belnonex.hidrive.dialogs.wrappers.OverwriteFileDialogWrapper;
import com.belnonex.hidrive.utils.StorageUtils;
import com.belnonex.hidrive.views.entity_view.screen.local.LocalFilesViewContainer;
import com.belnonex.hidrive.views.entity_view.screen.local_download.DownloadLocalFilesViewFactory;

import java.io.File;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class FilesDownloaderActivity extends BlockableActivity implements LocalFilesViewContainer,
        NavigationViewContainer {

    /**
     * The same key serves the incoming extra and the outgoing result. The incoming value is
     * treated as a file name, the outgoing one as a directory path.
     */
    private static final String DESTINATION_DIRECTORY_PATH = "DESTINATION_DIRECTORY_PATH";

    @Inject
    @LocalImagesCache
    private PicassoCache picassoCache;

    @Inject
    @LocalFilesScreen
    private NavigationViewFactory navigationViewFactory;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private CacheManager cacheManager;

    private FileBrowserView fileBrowserView;

    // expect downloadProcessStrategy is created in onCreate
    private DownloadProcessStrategy downloadProcessStrategy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before the builder below uses navigationViewFactory.
        final RoboInjector roboInjector = RoboGuice.getInjector(this);
        roboInjector.injectMembersWithoutViews(this);
        parseIncomingExtras();

        DownloadLocalFilesViewFactory localFilesViewFactory = new DownloadLocalFilesViewFactory(this);
        fileBrowserView = new FileBrowserView.Builder(this, navigationViewFactory, localFilesViewFactory)
                .setOkButtonText(getString(R.string.save))
                .setHeaderText(getString(R.string.file_browser_download_save_title))
                .build(this);
        setContentView(fileBrowserView);

        WindowWrapper windowWrapper = new WindowWrapper(getWindow());
        windowWrapper.setStatusBarColor(getStatusBarColor());
        windowWrapper.preventTapjackingVulnerability();

        fileBrowserView.goToDir(getLastSavedPath());
    }

    @Override
    protected void onDestroy() {
        // Clears the local image cache's entries when the screen goes away, before the superclass
        // teardown.
        picassoCache.cache.clear();
        super.onDestroy();
    }

    /**
     * The string stored here reaches CheckOverrideDownloadProcessStrategy as the name of the file
     * to look for in the chosen directory.
     */
    public static Intent createIntentForSingleFile(Context context, String destinationPagePath) {
        Intent intent = new Intent(context, FilesDownloaderActivity.class);
        intent.putExtra(DESTINATION_DIRECTORY_PATH, destinationPagePath);
        return intent;
    }

    /**
     * With no extra, OK returns the directory without any existence check.
     */
    public static Intent createIntentForMultipleFiles(Context context) {
        return new Intent(context, FilesDownloaderActivity.class);
    }

    /**
     * Reads the chosen directory from the result intent. getStringExtra gives null if the extra is
     * absent.
     */
    public static String getResultIntentData(final Intent data) {
        return data.getStringExtra(DESTINATION_DIRECTORY_PATH);
    }

    /**
     * Presence of the extra, not its value, selects the strategy.
     */
    private void parseIncomingExtras() {
        if (getIntent().hasExtra(DESTINATION_DIRECTORY_PATH)) {
            downloadProcessStrategy = new CheckOverrideDownloadProcessStrategy(getIntent().
                    getStringExtra(DESTINATION_DIRECTORY_PATH));
        } else {
            downloadProcessStrategy = new DefaultDownloadProcessStrategy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        fileBrowserView.onStart();
    }

    @Override
    protected void onStop() {
        fileBrowserView.onStop();
        super.onStop();
    }

    private int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.accent_dark_color);
    }

    /**
     * Only directories react to a click, by navigating into them; clicks on files are ignored.
     */
    @Override
    public void onLocalFileViewClicked(FileInfo fileInfo, EntityViewDisplayParams displayParams) {
        if (fileInfo.isDirectory()) {
            fileBrowserView.goToDir(fileInfo.getPath());
        }
    }

    /**
     * Persists every navigation, so the directory last shown is what both strategies read when OK
     * is pressed.
     */
    @Override
    public void onLocalFileViewPathChanged(String initialPath) {
        saveLastPath(initialPath);
    }

    @Override
    public void onLocalFileViewContentChanged(EntityViewDisplayBundle displayBundle) {
        if (fileBrowserView != null) {
            fileBrowserView.applyEntityViewDisplayParams(displayBundle);
        }
    }

    @Override
    public void onLocalFileViewOkButtonClicked(List<FileInfo> info) {
        // When storage is unavailable, only the error message appears. The selected list is never
        // used, since only the directory matters.
        if (validateStorageAvailability()) {
            downloadProcessStrategy.handleOkButton();
        }
    }

    @Override
    public void onLocalFileViewCancelButtonClicked() {
        finishLockSafetyActivity();
    }

    @NonNull
    private String getLastSavedPath() {
        return PreferenceSettingsManager.getLastLocalPath(StorageUtils.getExternalStorageRootPath());
    }

    private void saveLastPath(String lastPath) {
        PreferenceSettingsManager.setLastLocalPath(lastPath);
    }

    /**
     * Shows an error message and returns false when the cache manager reports storage as
     * unavailable.
     */
    private boolean validateStorageAvailability() {
        boolean storageAvailable = cacheManager.isStorageAvailable();
        if (!storageAvailable) {
            messageBuilderFactory.create()
                    .setText(getString(R.string.sdcard_err))
                    .build(this)
                    .show();
        }
        return storageAvailable;
    }

    /**
     * Decides what the OK button does. It is chosen once, in parseIncomingExtras.
     */
    private interface DownloadProcessStrategy {
        void handleOkButton();
    }

    private class DefaultDownloadProcessStrategy implements DownloadProcessStrategy {
        @Override
        public void handleOkButton() {
            Intent result = new Intent();
            result.putExtra(DESTINATION_DIRECTORY_PATH, getLastSavedPath());
            setResult(RESULT_OK, result);
            finishLockSafetyActivity();
        }
    }

    private class CheckOverrideDownloadProcessStrategy implements DownloadProcessStrategy {
        private final String fileForDownloadName;
        private File fileOnSdCard;
        /**
         * Overwrite deletes the existing file and then finishes with the directory. Cancel does
         * nothing, leaving the activity open for another choice.
         */
        private OverwriteFileDialogClickListener overrideListener = new OverwriteFileDialogClickListener() {
            @Override
            public void onOverwriteClicked() {
                fileOnSdCard.delete();
                finishWithResultPath();
            }

            @Override
            public void onCancelClicked() {

            }
        };

        private CheckOverrideDownloadProcessStrategy(String fileName) {
            fileForDownloadName = fileName;
        }

        @Override
        public void handleOkButton() {
            // Recomputed on every click, because the user may have navigated since. The name is
            // appended directly to the saved path string: a saved path of /a/b/ and name x.jpg
            // give /a/b/x.jpg.
            fileOnSdCard = new File(getLastSavedPath() + fileForDownloadName);

            // An existing file opens the overwrite dialog, and the activity stays open until the
            // user answers. Otherwise it finishes at once.
            if (fileOnSdCard.exists()) {
                new OverwriteFileDialogWrapper(FilesDownloaderActivity.this, fileForDownloadName, overrideListener).show();
            } else {
                finishWithResultPath();
            }
        }

        /**
         * Gives the same result as the default strategy: the last saved directory under the shared
         * key, with RESULT_OK.
         */
        private void finishWithResultPath() {
            Intent result = new Intent();
            result.putExtra(DESTINATION_DIRECTORY_PATH, getLastSavedPath());
            setResult(RESULT_OK, result);
            finishLockSafetyActivity();
        }
    }
}
