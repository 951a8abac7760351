/*
 * Helpers for Android UI and files. They show alert dialogs with an OK button, look up a MIME type
 * from a file name's extension, and check whether a context is an Activity that is finishing.
 */
package com.belnonex.hidrive.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.MimeTypeMap;

import com.belnonex.hidrive.core.utils.interfaces.IAndroidHelper;

public class AndroidHelper implements IAndroidHelper {

    @Override
    public void showMessage(Context context, int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Title and message are string resource ids. The OK button only dismisses the dialog, and
        // setCancelable(true) lets the back button close it as well.
        builder.setMessage(message)
                .setCancelable(true)
                .setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    @Deprecated
    public static void showMessage(Context context, String title, String message, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(true)
                .setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(context.getString(android.R.string.ok), onClickListener)
                .setOnCancelListener(onCancelListener);
        builder.show();
    }

    public static String getMimeType(String name) {
        // MimeTypeMap returns null when it knows no type for the extracted extension.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.extractFileExtension(name));
    }

    public static boolean isActivityFinishing(Context context) {
        // A context that is not an Activity, such as an application context, always yields false.
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

}
