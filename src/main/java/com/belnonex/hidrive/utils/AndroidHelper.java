/*
 * Static Android helpers that extend the core helper. They convert density-independent pixels,
 * show a continue/cancel warning and a heavy-data prompt built on it, share a file through a
 * FileProvider URI, detect virtual documents and read the status bar height. The content-copy path
 * runs from copyFileAndGetTemporaryUri, which opens the stream and gets the name and last-modified
 * time from an upload provider, into getFileUrlWithAuthority, which has the injected CacheManager
 * write a temp file. No state is kept between calls.
 */
package com.belnonex.hidrive.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.bll.EntityProviderFactory;
import com.belnonex.hidrive.core.bll.upload.provider.EntityUploadProvider;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.system.SystemVersion;
import com.belnonex.hidrive.core.utils.FileUtils;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import roboguice.RoboGuice;

public class AndroidHelper extends com.belnonex.hidrive.core.utils.AndroidHelper {
    /**
     * Answers from the heavy-data prompt: onAllow fires on Continue, and onDeny fires on every
     * cancel, whether by the Cancel button or by back.
     */
    public interface HeavyMessageListener {
        void onAllow();
        void onDeny();
    }
    
    /**
     * Scales by the display density and truncates toward zero. For example, 10 dp at density 1.5
     * gives 15 px, and 3 dp gives 4.5, which becomes 4.
     */
    public static int DIP2Pixel(Context context, int dip){
        return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * msg is a string resource id. Continue calls listener, while Cancel, back and touching
     * outside the dialog all end in onCancel, which may be null.
     */
    public static void showContinueCancelWarning(Context context,
                                                 int msg,
                                                 final OnClickListener listener,
                                                 final OnCancelListener onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(msg)
                .setCancelable(true)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(context.getString(R.string.continue_str), listener)
                .setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    // Cancels rather than dismisses, so that the dialog's cancel listener runs for
                    // the Cancel button just as it does for back.
                    public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = builder.create();
        alert.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancel != null) {
                    onCancel.onCancel(dialog);
                }
            }
        });

        // isActivityFinishing is inherited; when it returns true the dialog is built but not
        // shown, and only a warning is logged.
        if (!isActivityFinishing(context)) {
            alert.show();
        } else {
            Log.w("AndroidHelper", "Trying to show dialog on activity finishing");
        }
    }

    public static void showHeavyDataMessage(Context context, final HeavyMessageListener heavyMessageListener) {
        // heavyMessageListener is called without a null check, so it must be non-null.
        showContinueCancelWarning(context, R.string.heavy_data_msg,
                new DialogInterface.OnClickListener() {
                       @Override
                        public void onClick(DialogInterface dialog, int which) {
                           heavyMessageListener.onAllow();
                        }
                },
                new OnCancelListener() {
                   @Override
                    public void onCancel(DialogInterface dialog) {
                       heavyMessageListener.onDeny();
                    }
                });
    }

    /**
     * Does nothing if any argument is null. The MIME type comes from the file extension and falls
     * back to the wildcard type when unknown. setFlags replaces any flags the intent already had
     * with only FLAG_ACTIVITY_CLEAR_TOP.
     */
    public static void openFileInExternalApp(Context context, Intent intent, File file) {
        if (intent != null && context != null && file != null){
            String extension = FileUtils.extractFileExtension(file.getName());
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(extension);
            if (type == null) {
                type = "*/*";
            }
            intent.setType(type);
            Uri fileUri;
            // The file is exposed through the FileProvider authority from resources, so it must
            // lie in a path that provider is configured to serve.
            fileUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), file);
            intent.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, file.getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    public static Uri getFileUrlWithAuthority(Uri uri, InputStream chooseInputStream, String fileName, long lastModified) throws IOException {
        // Uses the application context and resolves CacheManager from the RoboGuice injector on
        // every call.
        final Context context = AppContextWrapper.create().getContext();
        final CacheManager cacheManager = RoboGuice.getInjector(context).getInstance(CacheManager.class);
        // Copies the stream to a temp file only when the URI has an authority and both stream and
        // name are present. Otherwise the original URI is returned unchanged. Running out of space
        // throws NotEnoughSpaceException, any other failed copy an IOException.
        return uri.getAuthority() != null && chooseInputStream != null && fileName != null ? cacheManager.writeToTempFileAndGetPathUri(chooseInputStream, fileName, lastModified) : uri;
    }

    /**
     * True only on Nougat or later for a document URI whose flags column has the virtual-document
     * bit set. A non-document URI, an older system, a null cursor or an empty result all give
     * false.
     */
    public static boolean isVirtualFile(final Context context, final Uri uri) {
        if (SystemVersion.greaterOrEqualToNougat()) {
            if (!DocumentsContract.isDocumentUri(context, uri)) {
                return false;
            }

            // Requests only the flags column, so column index 0 below is that column.
            Cursor cursor = context.getContentResolver().query(
                    uri, new String[]{ DocumentsContract.Document.COLUMN_FLAGS }, null, null, null);
            int flags = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    flags = cursor.getInt(0);
                }
                cursor.close();
            }
            return (flags & DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0;
        } else {
            return false;
        }
    }

    /**
     * Runs on subscription and always emits one URI. A failed copy or stream open that raises
     * IOException is printed, and the original URI is emitted instead. Other exceptions reach the
     * subscriber as an error.
     */
    public static Observable<Uri> copyFileAndGetTemporaryUri(Context context, Uri uri) {
        return Observable.just(uri)
                .flatMap(originalUri -> {
                    // try-with-resources closes the stream after the copy, including when the copy
                    // throws.
                    try (InputStream inputStream = context.getContentResolver().openInputStream(originalUri)) {
                        EntityUploadProvider provider = new EntityProviderFactory().create(context, originalUri);
                        return Observable.just(getFileUrlWithAuthority(originalUri, inputStream,
                                new EntityProviderFactory().create(context, originalUri).getName(),
                                provider.getLastModified()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return Observable.just(originalUri);
                });
    }

    /**
     * Uses the same provider authority as openFileInExternalApp.
     */
    public static Uri getUriForFile(File file, Context context) {
        return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), file);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when it
     * is absent, and then 0 px is returned.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
