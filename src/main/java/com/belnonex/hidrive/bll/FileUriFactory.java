package com.belnonex.hidrive.bll;

import android.content.Context;
import android.net.Uri;

import com.belnonex.hidrive.utils.AndroidHelper;

import java.io.File;

/**
 * The content URI under which another app may read a local file: the app's file provider
 * (file_provider_authority) serves it.
 */
public final class FileUriFactory {

    private FileUriFactory() {
    }

    public static Uri create(Context context, File file) {
        return AndroidHelper.getUriForFile(file, context);
    }
}
