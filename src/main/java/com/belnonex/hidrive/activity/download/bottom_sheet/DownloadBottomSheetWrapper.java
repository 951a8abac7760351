/*
 * Builds and shows a bottom sheet of download targets for a selection of files. Its first item is
 * a fixed one for saving through the app's own file browser, followed by the apps that
 * FileProcessingManager returns for the selection's MIME type, minus this app. Picking an item
 * hands an Intent to downloadAppSelectedAction, tagged under DOWNLOAD_TYPE_KEY with the
 * DownloadType of the chosen route. The sheet and its items are built once in the constructor;
 * onStart and onStop attach and detach the click listener, and show opens the sheet.
 */
package com.belnonex.hidrive.activity.download.bottom_sheet;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.download.DownloadType;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.dialogs.bottom_sheet.BottomSheet;
import com.belnonex.hidrive.dialogs.bottom_sheet.DismissibleBottomSheetItemClickListenerListener;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.BottomSheetItem;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.IBottomSheetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadBottomSheetWrapper {
    public static final String DOWNLOAD_TYPE_KEY = "DOWNLOAD_TYPE";

    private List<FileInfo> selectedFiles = new ArrayList<>();
    /**
     * Holds the wildcard until createItems sets it. The send intents read this field when tapped,
     * so they carry the type chosen for this selection.
     */
    private String downloadMimeType = "*/*";

    private Context context;
    private BottomSheet bottomSheet = new BottomSheet();
    private DismissibleBottomSheetItemClickListenerListener dismissibleBottomSheetOnItemClickListener;
    /**
     * Receives the intent built for whichever item was tapped.
     */
    private ParamAction<Intent> downloadAppSelectedAction;
    private final Action downloadByFileBrowser = new Action() {
        @Override
        public void execute() {
            // The in-app route needs no target component, only the type tag.
            Intent intent = new Intent();
            intent.putExtra(DOWNLOAD_TYPE_KEY, DownloadType.DOWNLOAD_BY_HIDRIVE);
            downloadAppSelectedAction.execute(intent);
        }
    };

    public DownloadBottomSheetWrapper(Context context, List<FileInfo> selectedFiles,
                                      ParamAction<Intent> downloadAppSelectedAction) {
        // Keeps only the application context, so the wrapper does not hold on to the calling
        // activity.
        this.context = new ContextWrapper(context).getApplicationContext();
        this.selectedFiles = selectedFiles;
        this.downloadAppSelectedAction = downloadAppSelectedAction;
        // Items are built once here, so the MIME type and the app list reflect the selection
        // passed to this constructor.
        List<IBottomSheetItem> items = createItems();
        bottomSheet.setBottomSheetItems(items);
        // The listener is kept in a field so that onStart can attach it again after onStop has
        // cleared it.
        dismissibleBottomSheetOnItemClickListener = new DismissibleBottomSheetItemClickListenerListener(bottomSheet);
        bottomSheet.setBottomSheetItemClickListener(dismissibleBottomSheetOnItemClickListener);
    }

    public void onStart() {
        bottomSheet.setBottomSheetItemClickListener(dismissibleBottomSheetOnItemClickListener);
    }

    public void onStop() {
        // While stopped, taps reach no listener until onStart sets it back.
        bottomSheet.setBottomSheetItemClickListener(null);
    }

    private List<IBottomSheetItem> createItems() {
        List<IBottomSheetItem> items = new ArrayList<>();
        // The fixed in-app item always comes first, ahead of any external app.
        items.addAll(createCustomBottomSheetItems());

        // A single file uses the MIME type of its extension. Several files are offered as one zip.
        // getMimeTypeFromExtension returns null for an extension it does not know, and the
        // wildcard default is kept then.
        if (selectedFiles.size() == 1) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            FileInfo selectedFile = selectedFiles.get(0);
            // For example, a file with the extension pdf gives application/pdf.
            String mimeType = mime.getMimeTypeFromExtension(FileUtils.getExtension(selectedFile));
            if (mimeType != null) {
                downloadMimeType = mimeType;
            }
        } else {
            // Both zero files and several files take this branch; for example, two selected files
            // are offered to apps that accept application/zip.
            downloadMimeType = "application/zip";
        }

        // Queried only after downloadMimeType is settled, so the app list matches the type the
        // send intents will carry.
        List<ResolveInfo> supportedApplications =
                FileProcessingManager.getExternalApplicationsForSending(context, downloadMimeType);
        items.addAll(createExternalAppBottomSheetItems(supportedApplications));

        return items;
    }

    private List<BottomSheetItem> createCustomBottomSheetItems() {
        BottomSheetItem anyFileFolder = new BottomSheetItem(
                ContextCompat.getDrawable(context, R.drawable.folder_icon),
                context.getString(R.string.any_file_folder_to_device),
                downloadByFileBrowser);
        return Collections.singletonList(anyFileFolder);
    }

    private List<IBottomSheetItem> createExternalAppBottomSheetItems(List<ResolveInfo> resolveInfos) {
        List<IBottomSheetItem> result = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            // Drops entries from this app's own package, compared without regard to case; the
            // in-app route is covered by the fixed first item.
            if (!resolveInfo.activityInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                result.add(createMenuItem(resolveInfo));
            }
        }
        return result;
    }

    public void show(FragmentManager manager, String tag) {
        try {
            // A fragment commit after the host has saved its state throws IllegalStateException.
            // Here that is logged as a warning instead of reaching the caller.
            bottomSheet.show(manager, tag);
        } catch (IllegalStateException e) {
            Log.w(getClass().getSimpleName(), "Trying to commit transaction after saveInstanceState");
        }
    }

    public void setTitle(String title) {
        bottomSheet.setTitle(title);
    }

    private BottomSheetItem createMenuItem(ResolveInfo resolveInfo) {
        // Icon and label are loaded through the package manager for that app's entry.
        Drawable icon = resolveInfo.loadIcon(context.getPackageManager());
        String title = resolveInfo.loadLabel(context.getPackageManager()).toString();
        final Action onClick = new Action() {
            @Override
            public void execute() {
                // Builds an explicit ACTION_SEND intent for this one activity with the current
                // MIME type. It names the target and the type but adds no file stream or URI.
                Intent intent = new Intent();
                intent.setType(downloadMimeType);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage(resolveInfo.activityInfo.packageName);
                intent.setComponent(
                        new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
                );
                intent.putExtra(DOWNLOAD_TYPE_KEY, DownloadType.DOWNLOAD_BY_EXTERNAL_APP);
                downloadAppSelectedAction.execute(intent);
            }
        };
        return new BottomSheetItem(icon, title, onClick);
    }
}
