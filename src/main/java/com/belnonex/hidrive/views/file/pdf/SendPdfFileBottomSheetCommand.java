/*
 * Action that sends one file to a single app chosen from the share sheet. execute asks the PDF
 * library's Utils for a generic share intent over the file's URI and does nothing when that
 * returns null.
 */
package com.belnonex.hidrive.views.file.pdf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.pdftron.pdf.utils.Utils;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.utils.AndroidHelper;

import java.io.File;

public class SendPdfFileBottomSheetCommand implements Action {

    private Activity activity;
    private ResolveInfo resolveInfo;
    private File file;

    SendPdfFileBottomSheetCommand(final Activity activity, final ResolveInfo resolveInfo, final File file) {
        this.activity = activity;
        this.resolveInfo = resolveInfo;
        this.file = file;
    }

    @Override
    public void execute() {
        Intent shareIntent = Utils.createGenericShareIntent(activity, AndroidHelper.getUriForFile(file, activity));
        if (shareIntent != null){
            // Setting both the package and the component aims the intent at the exact activity the
            // user picked instead of letting the system choose; setFlags replaces any flags
            // already on the intent with NEW_TASK alone.
            activity.startActivity(shareIntent.setPackage(resolveInfo.activityInfo.packageName)
                    .setComponent((new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
