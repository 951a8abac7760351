/*
 * Opens a URL in a Custom Tab when an installed app can both view the URL and offers a Custom Tabs
 * service; otherwise it falls back to the app's own WebViewActivity. The check resolves every
 * activity handling ACTION_VIEW for the URL and keeps those whose package also answers the Custom
 * Tabs connection action.
 */
package com.belnonex.hidrive.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class WebViewUtils {
    private WebViewUtils() {
    }

    public static void displayInCustomTabs(@NonNull Context context, @Nullable String webTitle, @NonNull String url) {
        List<ResolveInfo> packagesSupportingCustomTabs = getCustomTabsPackages(context, url);
        // An empty list means no suitable browser, so the in-app web view opens with the given
        // title. On the Custom Tabs path webTitle is not used, and setShowTitle shows the page's
        // own title.
        if (packagesSupportingCustomTabs.isEmpty()) {
            context.startActivity(WebViewActivity.createIntent(context, webTitle, url));
        } else {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .setToolbarColor(context.getResources().getColor(R.color.primary_color))
                    .build();

            // FLAG_ACTIVITY_NO_HISTORY keeps the tab off the back stack once the user leaves it.
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            customTabsIntent.launchUrl(context, Uri.parse(url));
        }
    }

    private static List<ResolveInfo> getCustomTabsPackages(Context context, String url) {
        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Flags of 0 return every matching activity, not only those in the default category.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<ResolveInfo> packagesSupportingCustomTabs = new ArrayList<>();

        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            // resolveService returns null when the package has no service for the Custom Tabs
            // action, and such packages are left out.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info);
            }
        }

        return packagesSupportingCustomTabs;
    }
}
