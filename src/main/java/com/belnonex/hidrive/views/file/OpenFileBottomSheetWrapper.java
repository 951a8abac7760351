/*
 * Builds a bottom sheet that lists the external apps able to view one file and opens the file in
 * whichever app the user taps. The constructor asks FileProcessingManager for the viewing apps,
 * drops those whose package is on a deny list, and turns each remaining ResolveInfo into an item
 * carrying an OpenInExternalAppCommand. It then installs the items and a click listener on the
 * sheet. Callers set the title and call show, and a tap dismisses the sheet before the item's
 * command runs.
 */
package com.belnonex.hidrive.views.file;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentManager;

import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.bll.FileUriFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.dialogs.bottom_sheet.BottomSheet;
import com.belnonex.hidrive.dialogs.bottom_sheet.BottomSheetItemClickListener;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.BottomSheetItem;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.IBottomSheetItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenFileBottomSheetWrapper {

    private BaseSpyableActivity activity;
    private FileInfo fileInfoToOpen;
    private File fileToOpen;
    private BottomSheet bottomSheet = new BottomSheet();


    /**
     * Dismisses the sheet first, then runs the command of the tapped item.
     */
    private final BottomSheetItemClickListener bottomSheetItemClickListener = new BottomSheetItemClickListener() {
        @Override
        public void onItemClick(BottomSheetItem item) {
            bottomSheet.dismiss();
            item.execute();
        }
    };

    public OpenFileBottomSheetWrapper(BaseSpyableActivity activity, FileInfo fileInfoToOpen, File fileToOpen) {
        this.activity = activity;
        this.fileInfoToOpen = fileInfoToOpen;
        this.fileToOpen = fileToOpen;
        // The items are built during construction, so activity and both file fields must already
        // be assigned; the wrapper never rebuilds the list afterwards.
        bottomSheet.setBottomSheetItems(createItems());
        bottomSheet.setBottomSheetItemClickListener(bottomSheetItemClickListener);
    }

    private List<IBottomSheetItem> createItems() {
        // FileUriFactory turns the file into a URI only for the app query; the command later
        // derives its own URI through AndroidHelper when it runs.
        return createExternalAppBottomSheetItems(FileProcessingManager.getExternalApplicationsForViewing(activity, fileInfoToOpen, FileUriFactory.create(activity, fileToOpen)));
    }

    public void show(FragmentManager fragmentManager, String tag) {
        bottomSheet.show(fragmentManager, tag);
    }

    public void setTitle(String title) {
        bottomSheet.setTitle(title);
    }

    /**
     * Packages listed here never appear in the sheet; the list holds one hard-coded package name.
     */
    private List<String> createDeniedPackagesNames() {
        List<String> packagesNames = new ArrayList<>();
        packagesNames.add("org.wikipedia");
        return packagesNames;
    }

    private List<IBottomSheetItem> createExternalAppBottomSheetItems(List<ResolveInfo> resolveInfoList) {
        List<IBottomSheetItem> result = new ArrayList<>();
        List<String> deniedPackagesNames = createDeniedPackagesNames();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            // The filter compares package names, so every activity of a denied package is skipped;
            // an empty query result leaves the sheet with no items.
            if (!deniedPackagesNames.contains(resolveInfo.activityInfo.packageName)) {
                result.add(createMenuItem(resolveInfo));
            }
        }
        return result;
    }

    private BottomSheetItem createMenuItem(final ResolveInfo resolveInfo) {
        Drawable icon = resolveInfo.loadIcon(activity.getPackageManager());
        final String title = resolveInfo.loadLabel(activity.getPackageManager()).toString();
        return new BottomSheetItem(icon, title, new OpenInExternalAppCommand(activity, resolveInfo, fileInfoToOpen, fileToOpen));
    }

}
