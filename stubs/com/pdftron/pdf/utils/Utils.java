// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

public final class Utils {
    private Utils() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * A send intent for the PDF file through the app's file provider (the authority named by the
     * app's string file_provider_authority), or null when the file can't be shared.
     */
    public static Intent createShareIntent(Activity activity, File file) {
        final int authorityId = activity.getResources().getIdentifier("file_provider_authority", "string", activity.getPackageName());
        if (authorityId == 0) {
            return null;
        }
        try {
            final Uri uri = FileProvider.getUriForFile(activity, activity.getString(authorityId), file);
            return createGenericShareIntent(activity, uri);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Intent createGenericShareIntent(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        return new Intent(Intent.ACTION_SEND)
                .setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
