/*
 * Collects the URIs returned by an external picker for request code 2000 and hands them to the
 * success action as one list. Multi-selection results carry ClipData, which is used when present;
 * otherwise the single data URI is used. A null intent, or an intent with neither, yields an empty
 * list, and success is still called with it.
 */
package com.belnonex.hidrive.activity.activity_result_handler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PickFilesForUploadWithExternalPickerActivityResultHandler implements ActivityResultHandler {
    private static final int REQUEST_LOAD_FILE_BY_URI = 2000;

    private final ParamAction<List<Uri>> success;

    public PickFilesForUploadWithExternalPickerActivityResultHandler(@NonNull ParamAction<List<Uri>> success) {
        this.success = success;
    }

    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        // A null intent is accepted here, because getUris turns it into an empty list.
        if (canHandle(requestCode, resultCode)) {
            handlePickedFiles(data);
            return true;
        } else {
            return false;
        }
    }

    private boolean canHandle(int requestCode, int resultCode) {
        return requestCode == REQUEST_LOAD_FILE_BY_URI
                && resultCode == Activity.RESULT_OK;
    }

    private void handlePickedFiles(@Nullable Intent data) {
        success.execute(getUris(data));
    }

    private List<Uri> getUris(@Nullable Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            // ClipData wins when both it and getData are set, so the single URI is not added
            // separately in that case.
            uris.addAll(containsClipData(data) ? getClipDataUris(data) : getDataUris(data));
        }
        return uris;
    }

    private boolean containsClipData(Intent data) {
        return data.getClipData() != null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private List<Uri> getClipDataUris(Intent data) {
        List<Uri> uris = new ArrayList<>();

        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int itemIndex = 0; itemIndex < clipData.getItemCount(); ++itemIndex) {
                // Item URIs are copied in order. An item that holds text instead of a URI adds
                // null.
                uris.add(clipData.getItemAt(itemIndex).getUri());
            }
        }

        return uris;
    }

    private List<Uri> getDataUris(Intent data) {
        // The singleton list is immutable, but getUris copies it into its own ArrayList before the
        // list reaches the caller.
        return data.getData() != null ? Collections.singletonList(data.getData()) : new ArrayList<Uri>();
    }
}
