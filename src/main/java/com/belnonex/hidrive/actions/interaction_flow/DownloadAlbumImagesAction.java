/*
 * Runs the album-download flow as nested success/fail actions. An empty selection shows a message.
 * Otherwise, an offline device shows the offline message. Otherwise, Lollipop or newer opens the
 * system folder picker, and older versions start the in-app download activity. Each result comes
 * back to the activity under one of the two request codes.
 */
package com.belnonex.hidrive.actions.interaction_flow;

import android.app.Activity;

import com.belnonex.hidrive.actions.activity.ShowGalleryImagesDownloadActivityAction;
import com.belnonex.hidrive.actions.message.ShowEmptySelectionMessageAction;
import com.belnonex.hidrive.actions.message.ShowOfflineMessageAction;
import com.belnonex.hidrive.actions.verification.IsListEmptyAction;
import com.belnonex.hidrive.actions.verification.IsOnlineAction;
import com.belnonex.hidrive.actions.verification.ShouldOpenWithInternalFileBrowserAction;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.db.dal.GalleryImage;

import java.util.List;

public class DownloadAlbumImagesAction implements Action {

    private final Activity activity;
    private final List<GalleryImage> images;
    private final int systemFilesPickerRequestCode;
    private final int galleryImagesDownloadActivityRequestCode;

    public DownloadAlbumImagesAction(Activity activity, List<GalleryImage> images, int systemFilesPickerRequestCode, int galleryImagesDownloadActivityRequestCode) {
        this.activity = activity;
        this.images = images;
        this.systemFilesPickerRequestCode = systemFilesPickerRequestCode;
        this.galleryImagesDownloadActivityRequestCode = galleryImagesDownloadActivityRequestCode;
    }

    @Override
    public void execute() {
        // IsListEmptyAction takes its success branch on an empty list, so the download action,
        // which reads images.get(0), only runs for a non-empty selection. Every nested action is
        // constructed, and the injecting ones injected, before any check runs.
        new IsListEmptyAction<>(images, //check if anything is selected
                new ShowEmptySelectionMessageAction(activity),
                new IsOnlineAction(activity,
                        new ShouldOpenWithInternalFileBrowserAction(new OpenInternalFileBrowserAction(activity, systemFilesPickerRequestCode),
                                new ShowGalleryImagesDownloadActivityAction(activity, images, galleryImagesDownloadActivityRequestCode)),
                        new ShowOfflineMessageAction(activity)))
                .execute();
    }
}
