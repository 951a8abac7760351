/*
 * Decides whether a delete, rename or move from the selection toolbar touches the camera
 * auto-upload folder and, if so, asks the user to confirm first. The caller passes the pending
 * operation as an action to `handle`. It runs only after the user confirms the dialog, after
 * upload history has been cleared where needed. The history repository is injected by RoboGuice in
 * the constructor, so it is available before any dialog can be confirmed.
 */
package com.belnonex.hidrive.activity.selectmode.controllers.dangerous_operation;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.cameraupload.history.CameraUploadHistoryRepository;
import com.belnonex.hidrive.cameraupload.structure.UploadPathsProvider;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import roboguice.RoboGuice;

public class AutoUploadToolbarDangerousOperationHandler {
    /**
     * Only these three toolbar actions can trigger the warning; any other item type returns false
     * straight away.
     */
    private final List<ToolbarItemType> dangerousOperations = Arrays.asList(ToolbarItemType.DELETE, ToolbarItemType.RENAME, ToolbarItemType.MOVE);
    private final Context context;

    @Inject
    CameraUploadHistoryRepository cameraUploadHistoryRepository;

    public AutoUploadToolbarDangerousOperationHandler(Context context){
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
    }

    /**
     * Returns true when the warning dialog took over, so the caller must not run the operation
     * itself; false means no warning applies and the caller proceeds as usual.
     */
    public boolean handle(ToolbarItemType itemType, List<FileInfo> selectedItems, Action continueOperation){
        if(shouldShowWarning(itemType, selectedItems)){
            showWarningDialog(continueOperation);
            return true;
        }else{
            return false;
        }
    }

    private boolean shouldShowWarning(ToolbarItemType itemType, List<FileInfo> selectedItems){
        return isDangerousOperationForAutoUploadFolder(itemType, selectedItems);
    }

    private void showWarningDialog(Action continueOperation){
        SingleMessageDialogWrapper dialog =
                new SingleMessageDialogWrapper(
                        context,
                        R.string.warning,
                        R.string.automatic_camera_upload_dangerous_operation_warning,
                        R.string.ok,
                        R.string.cancel,
                        () -> {
                            // History is cleared before the operation continues, but the deletion
                            // is asynchronous and is not awaited, so the operation may start
                            // before it finishes.
                            clearUploadHistory();
                            continueOperation.execute();
                        },
                        NullAction.INSTANCE);
        dialog.show();
    }

    private void clearUploadHistory(){
        // The history is wiped only when no last successful camera upload date is stored;
        // otherwise it is left intact.
        if(!PreferenceSettingsManager.hasLastSuccessfulCameraUploadDate()){
            cameraUploadHistoryRepository
                    .deleteAll()
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    public boolean isDangerousOperationForAutoUploadFolder(ToolbarItemType itemType, List<FileInfo> selectedItems){
        if(dangerousOperations.contains(itemType)) {
            // A trailing separator is appended to both paths so that sibling folders sharing a
            // prefix do not match: with upload dir "/u/Camera", "/u/CameraOld/" does not contain
            // "/u/Camera/".
            String uploadFolderPathWithTrailingSlash = UploadPathsProvider.getInstance().getUploadDirPath() + File.separator;

            for(FileInfo fileInfo : selectedItems){
                String selectedItemPathWithTrailingSlash = fileInfo.getPath() + File.separator;
                // Matches the upload folder itself ("/u/Camera/") and anything beneath it
                // ("/u/Camera/a.jpg/"). A parent such as "/u/" does not contain the upload path,
                // so selecting it gives no warning.
                if (selectedItemPathWithTrailingSlash.contains(uploadFolderPathWithTrailingSlash)){
                    return true;
                }
            }
        }

        return false;
    }
}
