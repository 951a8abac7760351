/*
 * Offers download options in a menu dialog and returns the choice as a result intent carrying
 * DOWNLOAD_TYPE. prepareIntent builds a SEND intent for the requested MIME type, and the
 * external-app entry tags that intent with DOWNLOAD_BY_EXTERNAL_APP. The added in-app entry
 * instead replaces the intent with one for UploadLocalFilesActivity, tags it DOWNLOAD_BY_HIDRIVE,
 * and finishes through the base class.
 */
package com.belnonex.hidrive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.base.BaseMenuActivity;
import com.belnonex.hidrive.activity.download.DownloadType;
import com.belnonex.hidrive.activity.filebrowser.UploadLocalFilesActivity;
import com.belnonex.hidrive.views.DialogItemView;

public class DownloadMenuActivity extends BaseMenuActivity {
    /**
     * Extra key under which the result intent carries the chosen DownloadType.
     */
    public static final String DOWNLOAD_TYPE = "DOWNLOAD_TYPE";
    public static final String DOWNLOAD_MIME_TYPE = "DOWNLOAD_MIME_TYPE";

    private DownloadType downloadType = DownloadType.DOWNLOAD_BY_HIDRIVE;
    private String downloadMimeType = "*/*";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void addCustomItems() {
        // isNeedHiDriveItem always returns true, so the in-app item is always added.
        if (isNeedHiDriveItem()) {
            addHiDriveItem();
        }
    }

    private void addHiDriveItem() {
        getItemsHolder().addView(createHiDriveMenuItem());
    }

    private Boolean isNeedHiDriveItem(){
        return true;
    }

    @Override
    public void prepareIntent() {
            intent = new Intent();
            if (getIntent().hasExtra(DOWNLOAD_MIME_TYPE)) {
                downloadMimeType = getIntent().getStringExtra(DOWNLOAD_MIME_TYPE);
            }
            intent.setType(downloadMimeType);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction("android.intent.action.SEND");
    }

    @Override
    protected void onExternalMenuItemClicked() {
        // Writes onto the intent built by prepareIntent, so that method must have run first.
        downloadType = DownloadType.DOWNLOAD_BY_EXTERNAL_APP;
        intent.putExtra(DOWNLOAD_TYPE, downloadType);
    }

    private DialogItemView createHiDriveMenuItem() {
        DialogItemView rv = createMenuItem(getResources().getDrawable(R.drawable.folder_icon),
                getResources().getString(R.string.any_file_folder_to_device));
        rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the SEND intent from prepareIntent, so its MIME type, category and
                // action do not reach this result.
                intent = new Intent(DownloadMenuActivity.this, UploadLocalFilesActivity.class);
                downloadType = DownloadType.DOWNLOAD_BY_HIDRIVE;
                prepareResultAndFinish();
            }
        });
        return rv;
    }

    private void prepareResultAndFinish() {
        // Adds the download type just before handing the intent to the base class's
        // prepareResultAndFinish.
        intent.putExtra(DOWNLOAD_TYPE, downloadType);
        super.prepareResultAndFinish(intent);
    }

    @Override public int getTitleText() {
        return R.string.download_dialog_title;
    }

    @Override
    protected boolean canLogout() {
        return true;
    }
}
