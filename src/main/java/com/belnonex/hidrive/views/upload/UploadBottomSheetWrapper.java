/*
 * Builds and shows a bottom sheet where the user picks an upload source: a fixed folder entry that
 * opens the in-app file browser, followed by one entry per installed app that can handle the given
 * upload intent. Each entry carries an action, and tapping an entry dismisses the sheet and runs
 * that action. The folder entry starts an activity for result with the internal request code, and
 * the app entries get the external request code.
 */
package com.belnonex.hidrive.views.upload;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.filebrowser.UploadLocalFilesActivity;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.dialogs.bottom_sheet.BottomSheet;
import com.belnonex.hidrive.dialogs.bottom_sheet.BottomSheetItemClickListener;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.BottomSheetItem;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.IBottomSheetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Simple wrapper for BottomSheet usage
 */
public class UploadBottomSheetWrapper {
    public static final String TAG = "UploadBottomSheetWrapper";

    private BottomSheet bottomSheet;
    private final Activity activity;
    private final int externalFilesPickerRequestCode;
    private final int internalFilesPickerRequestCode;

    /**
     * The sheet is dismissed first, then the tapped item's own action runs.
     */
    private final BottomSheetItemClickListener bottomSheetItemClickListener = new BottomSheetItemClickListener() {
        @Override
        public void onItemClick(BottomSheetItem item) {
            bottomSheet.dismiss();
            item.execute();
        }
    };

    /**
     * Action behind the folder entry; its result comes back to the activity under
     * internalFilesPickerRequestCode, while app entries are given externalFilesPickerRequestCode
     * instead.
     */
    private Action uploadFromFileBrowserCommand = new Action() {
        @Override
        public void execute() {
            Intent intent = new Intent(activity,
                    UploadLocalFilesActivity.class);
            activity.startActivityForResult(intent, internalFilesPickerRequestCode);
        }
    };

    /**
     * Fields are assigned before createItems runs because item building reads activity and
     * externalFilesPickerRequestCode; the item list is fixed here, so apps installed later appear
     * only in a new wrapper.
     */
    public UploadBottomSheetWrapper(Activity activity, Intent uploadIntent, int externalFilesPickerRequestCode, int internalFilesPickerRequestCode) {
        bottomSheet = new BottomSheet();
        this.activity = activity;
        this.externalFilesPickerRequestCode = externalFilesPickerRequestCode;
        this.internalFilesPickerRequestCode = internalFilesPickerRequestCode;
        bottomSheet.setBottomSheetItems(createItems(uploadIntent));
        bottomSheet.setBottomSheetItemClickListener(bottomSheetItemClickListener);
    }

    /**
     * The folder entry comes first, then apps in the order the package manager returns them; for
     * example, two matching apps give three items with the folder at index 0.
     */
    private List<IBottomSheetItem> createItems(Intent uploadIntent) {
        List<IBottomSheetItem> items = new ArrayList<>();
        items.addAll(createCustomBottomSheetItems());

        List<ResolveInfo> appList = getExternalApplications(uploadIntent);

        items.addAll(createExternalAppBottomSheetItems(appList));
        return items;
    }

    private List<ResolveInfo> getExternalApplications(Intent uploadIntent) {
        // addCategory changes the passed intent itself and returns it, so the caller's intent
        // keeps CATEGORY_OPENABLE afterwards; an empty result leaves only the folder entry.
        return activity.getPackageManager().queryIntentActivities(uploadIntent.addCategory(Intent.CATEGORY_OPENABLE), 0);
    }

    private List<BottomSheetItem> createCustomBottomSheetItems() {
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.folder_icon);
        String title = activity.getString(R.string.any_file_folder);
        BottomSheetItem customItem = new BottomSheetItem(drawable, title, uploadFromFileBrowserCommand);
        return Collections.singletonList(customItem);
    }

    private List<IBottomSheetItem> createExternalAppBottomSheetItems(List<ResolveInfo> appList) {
        List<IBottomSheetItem> items = new ArrayList<>();
        for (ResolveInfo resolveInfo : appList) {
            items.add(createMenuItem(resolveInfo));
        }
        return items;
    }

    /**
     * An IllegalStateException from showing is printed and swallowed, so the caller is not told
     * that the sheet failed to appear.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            bottomSheet.show(fragmentManager, tag);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    public void setTitle(String title) {
        bottomSheet.setTitle(title);
    }

    /**
     * Icon and label are loaded through the package manager for the resolved app; the command
     * receives that app and the external request code.
     */
    private BottomSheetItem createMenuItem(ResolveInfo resolveInfo) {
        Drawable drawable = resolveInfo.loadIcon(activity.getPackageManager());
        String title = resolveInfo.loadLabel(activity.getPackageManager()).toString();
        return new BottomSheetItem(
                drawable,
                title,
                new UploadFromExternalAppCommand(activity, externalFilesPickerRequestCode, resolveInfo));
    }

}
