/*
 * Action that opens one file in one specific external activity. execute gets a URI for the file
 * from AndroidHelper, asks IntentBuilder for an open-file intent aimed at the chosen ResolveInfo
 * with the FileInfo's details, and starts it from the stored activity. Nothing is resolved at
 * construction, so the URI is only created once the user has picked the app.
 */
package com.belnonex.hidrive.views.file;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.intent.IntentBuilder;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.utils.AndroidHelper;

import java.io.File;

public class OpenInExternalAppCommand implements Action {

    private BaseSpyableActivity activity;
    private ResolveInfo resolveInfo;
    private FileInfo fileInfoToOpen;
    private File fileToOpen;

    public OpenInExternalAppCommand(BaseSpyableActivity activity, ResolveInfo resolveInfo, FileInfo fileInfoToOpen, File fileToOpen) {
        this.activity = activity;
        this.resolveInfo = resolveInfo;
        this.fileInfoToOpen = fileInfoToOpen;
        this.fileToOpen = fileToOpen;
    }

    @Override
    public void execute() {
        Uri uri = AndroidHelper.getUriForFile(fileToOpen, activity);
        Intent intent = IntentBuilder.createOpenFileIntent(resolveInfo, fileInfoToOpen, uri);
        activity.startActivity(intent);
    }
}
