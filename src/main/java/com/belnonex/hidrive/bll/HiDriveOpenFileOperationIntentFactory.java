/*
 * Produces the Intent that opens a downloaded file and the error text shown when that fails, both
 * tied to the one FileInfo given at construction. The constructor injects the display-name
 * decorator through RoboGuice. The intent method wraps the app intent from FileProcessingManager
 * in a system chooser. The error method appends the file's display name to a fixed message.
 */
package com.belnonex.hidrive.bll;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.app.ContextWrapper;
import com.belnonex.hidrive.core.base.BaseUtils;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.FileProcessingManager;

import java.io.File;

import roboguice.RoboGuice;

public class HiDriveOpenFileOperationIntentFactory implements OpenFileOperationIntentFactory {

    private final FileInfo fileInfo;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    public HiDriveOpenFileOperationIntentFactory(FileInfo fileInfo) {
        // Injection uses the application context from AppContextWrapper, so no Activity is needed
        // to build this factory; fileInfoDecorator is filled in by the injector call below.
        ContextWrapper acw = AppContextWrapper.create();
        Context context = acw.getContext();
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.fileInfo = fileInfo;
    }

    @Override
    public Intent getIntentByOperationType(Context context, BaseUtils.FileOperation fileOperationType, File downloadedFile) {
        Intent result;
        // Only OPEN_WITH_ACTIVITY yields an intent; any other operation returns null, which
        // callers must handle.
        switch (fileOperationType) {
            case OPEN_WITH_ACTIVITY: {
                final Intent appIntent = FileProcessingManager.getAppByFileType(fileInfo, FileUriFactory.create(context, downloadedFile));
                result = Intent.createChooser(appIntent, context.getString(R.string.open_file_intent_chooser_title));
                break;
            }
            default:
                result = null;
        }

        return result;
    }

    @Override
    public String getErrorResourceIdByOperationType(Context context, BaseUtils.FileOperation fileOperationType) {
        // Every operation gets the same text, the message followed by one space and the display
        // name.
        switch (fileOperationType) {
            case OPEN_WITH_ACTIVITY:
            default:
                return context.getString(R.string.cant_open_file) + " " + fileInfoDecorator.getDisplayName(fileInfo);
        }
    }

}
