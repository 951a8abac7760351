package com.belnonex.hidrive.bll;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.belnonex.hidrive.R;

import java.io.File;

/**
 * The content URI under which another app may read a local file: the app's file provider
 * (file_provider_authority) serves it.
 */
public final class FileUriFactory {

    private FileUriFactory() {
    }

    public static Uri create(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), file);
    }
}
