/*
 * Builds a bottom sheet of apps that can receive one file as a share, and hands the file to the
 * app the user taps. The constructor builds a share intent with the PDF library's Utils and
 * queries the package manager for matching activities. It removes this app's own package and turns
 * each remaining match into an item carrying a SendPdfFileBottomSheetCommand. Callers set the
 * title and call show, and a tap dismisses the sheet before the command runs.
 */
package com.belnonex.hidrive.views.file.pdf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentManager;

import com.pdftron.pdf.utils.Utils;
import com.belnonex.hidrive.dialogs.bottom_sheet.BottomSheet;
import com.belnonex.hidrive.dialogs.bottom_sheet.BottomSheetItemClickListener;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.BottomSheetItem;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.IBottomSheetItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendPdfFileBottomSheetWrapper {

    private Activity activity;
    private File file;
    private BottomSheet bottomSheet = new BottomSheet();

    /**
     * Dismisses the sheet first, then runs the command of the chosen item.
     */
    private final BottomSheetItemClickListener bottomSheetItemClickListener = (item) -> {
        bottomSheet.dismiss();
        item.execute();
    };

    public SendPdfFileBottomSheetWrapper(final Activity activity, final File file) {
        this.activity = activity;
        this.file = file;
        bottomSheet.setBottomSheetItems(createItems());
        bottomSheet.setBottomSheetItemClickListener(bottomSheetItemClickListener);
    }

    private List<IBottomSheetItem> createItems() {
        // This intent only finds the candidate apps; the command later builds a separate generic
        // share intent, so the listed apps and the final intent come from two different calls.
        Intent shareIntent = Utils.createShareIntent(activity, file);
        if (shareIntent != null) {
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
            // implicit intents need in order to reach them.
            return createExternalAppBottomSheetItems(activity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY));
        }
        // A null share intent yields an empty sheet instead of an error.
        return Collections.emptyList();
    }

    public void show(FragmentManager fragmentManager, String tag) {
        bottomSheet.show(fragmentManager, tag);
    }

    public void setTitle(String title) {
        bottomSheet.setTitle(title);
    }

    private List<String> createDeniedPackagesNames() {
        List<String> packagesNames = new ArrayList<>();
        // Excluding this app's own package keeps the app from offering itself as a share target.
        packagesNames.add(activity.getPackageName());
        return packagesNames;
    }

    private List<IBottomSheetItem> createExternalAppBottomSheetItems(List<ResolveInfo> resolveInfoList) {
        List<IBottomSheetItem> result = new ArrayList<>();
        List<String> deniedPackagesNames = createDeniedPackagesNames();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (!deniedPackagesNames.contains(resolveInfo.activityInfo.packageName)) {
                result.add(createMenuItem(resolveInfo));
            }
        }
        return result;
    }

    private BottomSheetItem createMenuItem(final ResolveInfo resolveInfo) {
        Drawable icon = resolveInfo.loadIcon(activity.getPackageManager());
        final String title = resolveInfo.loadLabel(activity.getPackageManager()).toString();
        return new BottomSheetItem(icon, title, new SendPdfFileBottomSheetCommand(activity, resolveInfo, file));
    }
}
