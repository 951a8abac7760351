package com.belnonex.hidrive.core.intent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.LocaleUtils;

/**
 * Intents that hand a file, a link or a text to another app.
 */
public final class IntentBuilder {

    private static final String MIME_TYPE_TEXT = "text/plain";
    private static final String MIME_TYPE_EMAIL = "message/rfc822";

    private IntentBuilder() {
    }

    /**
     * Opens {@code uri}, the local copy of {@code fileInfo}, in the app of {@code resolveInfo}, which may
     * read it.
     */
    public static Intent createOpenFileIntent(ResolveInfo resolveInfo, FileInfo fileInfo, Uri uri) {
        String extension = FileUtils.getExtension(fileInfo).toLowerCase(LocaleUtils.getDefault());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        intent.setComponent(componentOf(resolveInfo));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static Intent createOpenUrlIntent(ResolveInfo resolveInfo, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setComponent(componentOf(resolveInfo));
        return intent;
    }

    public static Intent createSendTextIntent(ResolveInfo resolveInfo, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(MIME_TYPE_TEXT);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setComponent(componentOf(resolveInfo));
        return intent;
    }

    /**
     * Opens the page of the app's site where the user can upgrade the account.
     */
    public static Intent createUpgradeAccountIntent(String siteUrl) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(siteUrl));
    }

    /**
     * Lets the user pick a mail app and starts it with {@code link} as the mail's text.
     */
    public static void createEmailIntent(Context context, String link, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(MIME_TYPE_EMAIL);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private static ComponentName componentOf(ResolveInfo resolveInfo) {
        return new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
    }
}
