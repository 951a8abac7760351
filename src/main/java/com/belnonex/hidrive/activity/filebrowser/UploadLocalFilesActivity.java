/*
 * Shows a browser over local storage where the user picks files to upload, and returns them to the
 * caller as file URIs. onCreate injects dependencies, builds a FileBrowserView that reports back
 * through this activity's container callbacks, and opens the last remembered directory. Directory
 * clicks navigate, each path change is stored in preferences, and the OK callback turns the
 * selection into a result intent that is read back with getDataForUpload. Start and stop are
 * forwarded to the view, and the local image cache is emptied when the activity is destroyed.
 */
package com.belnonex.hidrive.activity.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.filebrowser.view.FileBrowserView;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.annotations.screens.LocalFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.LocalImagesCache;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.LocalFileInfo;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.picasso.PicassoCache;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.utils.StorageUtils;
import com.belnonex.hidrive.views.entity_view.screen.local.LocalFilesViewContainer;
import com.belnonex.hidrive.views.entity_view.screen.local.LocalFilesViewFactory;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class UploadLocalFilesActivity extends BaseSpyableActivity implements LocalFilesViewContainer, NavigationViewContainer {

    /**
     * Extra key shared by createResultIntent and getDataForUpload; both sides must use it for the
     * URI list to round-trip.
     */
    private static final String DATA_FOR_UPLOAD = "data_for_upload";

    @Inject
    @LocalFilesScreen
    private NavigationViewFactory navigationViewFactory;

    @Inject
    @LocalImagesCache
    private PicassoCache picassoCache;

    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    private FileBrowserView fileBrowserView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fields must be injected here, before the builder below reads navigationViewFactory.
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);

        fileBrowserView = new FileBrowserView.Builder(this, navigationViewFactory, new LocalFilesViewFactory(this))
                .setOkButtonText(getString(R.string.upload))
                .setHeaderText(getString(R.string.file_browser_upload_save_title))
                .build(this);

        setContentView(fileBrowserView);

        WindowWrapper windowWrapper = new WindowWrapper(getWindow());
        windowWrapper.setStatusBarColor(getStatusBarColor());
        windowWrapper.preventTapjackingVulnerability();

        fileBrowserView.goToDir(getLastSavedPath());
    }

    @Override
    protected void onDestroy() {
        // Images cached for this screen are dropped so they do not outlive it.
        picassoCache.cache.clear();

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        fileBrowserView.onStart();
    }

    @Override
    protected void onStop() {
        // The view is stopped before super.onStop, mirroring onStart, where it starts after
        // super.onStart.
        fileBrowserView.onStop();
        super.onStop();
    }

    private int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.accent_dark_color);
    }

    @Override
    public void onLocalFileViewClicked(FileInfo info, EntityViewDisplayParams displayParams) {
        // Only directories are handled; a click on a file leaves the navigation unchanged.
        if(info.isDirectory()) {
            fileBrowserView.goToDir(info.getPath());
        }
    }

    @Override
    public void onLocalFileViewPathChanged(String path) {
        // Stored on every change so the next launch reopens this directory through
        // getLastSavedPath.
        saveLastPath(path);
    }

    @Override
    public void onLocalFileViewContentChanged(EntityViewDisplayBundle bundle) {
        // The field is null until onCreate assigns it, so a callback that arrives earlier is
        // ignored.
        if(fileBrowserView != null) {
            fileBrowserView.applyEntityViewDisplayParams(bundle);
        }
    }

    @Override
    public void onLocalFileViewOkButtonClicked(List<FileInfo> selectedFiles) {
        finishWithResultFileInfos(selectedFiles);
    }

    @Override
    public void onLocalFileViewCancelButtonClicked() {
        finish();
    }

    private void finishWithResultFileInfos(List<FileInfo> fileInfos){
        // An empty selection shows a long message and keeps the screen open instead of returning
        // an empty result.
        if(fileInfos.size() == 0) {
            messageBuilderFactory
                    .create()
                    .setText(getString(R.string.upload_multiple_empty_selection))
                    .setDuration(Duration.LONG).build(this).show();
            return;
        }

        ArrayList<Uri> filesUri = new ArrayList<>();

        for(FileInfo fileInfo : fileInfos) {
            // Every selected item must be a LocalFileInfo, or the cast throws; each one becomes a
            // file-scheme URI.
            filesUri.add(Uri.fromFile(((LocalFileInfo)fileInfo).getFile()));
        }

        setResult(Activity.RESULT_OK, createResultIntent(filesUri));
        finish();
    }

    private Intent createResultIntent(ArrayList<Uri> uris){
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(DATA_FOR_UPLOAD, uris);
        return intent;
    }

    /**
     * Reads the list written by createResultIntent. It expects a result intent that carries
     * extras, because getExtras returns null otherwise.
     */
    public static ArrayList<Uri> getDataForUpload(Intent intent) {
        return intent.getExtras().getParcelableArrayList(DATA_FOR_UPLOAD);
    }

    private String getLastSavedPath() {
        // The external storage root is passed to the lookup together with the saved path; the
        // result is the directory that onCreate opens.
        return PreferenceSettingsManager.getLastLocalPath(StorageUtils.getExternalStorageRootPath());
    }

    private void saveLastPath(String path) {
        PreferenceSettingsManager.setLastLocalPath(path);
    }

    /**
     * A forced logout closes this screen too.
     */
    @Override
    protected boolean canLogout() {
        return true;
    }
}
