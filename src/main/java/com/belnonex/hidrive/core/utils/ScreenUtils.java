/*
 * Static helpers that read the device's display size, orientation, screen-size class, navigation
 * bar height and awake state, and that pin the font scale to 1. The raw width and height come from
 * getDisplay, which asks the window manager for its default display, and getScreenWidth and
 * getScreenHeight clamp those raw values. The two adjustFontScale variants reach the same font
 * scale by different routes: one writes a changed configuration into the context's resources, the
 * other hands a copied configuration to a ContextThemeWrapper as an override.
 */
package com.belnonex.hidrive.core.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.core.system.SystemVersion;

public class ScreenUtils
{

    /**
     * Screen size bounds: at least 720x1280, at most 2048 per side
     */
    private static final int MAX_PICTURE_SIZE = 2048;
    private static final int SCREEN_WIDTH = 720;
    private static final int SCREEN_HEIGHT = 1280;

    private ScreenUtils()
    {
    }

    public static boolean isPortraitOrientation(@NonNull Context context)
    {
        context.getResources().getConfiguration();
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getDisplayWidth(Context context)
    {
        Display display = getDisplay(context);
        return display.getWidth();
    }

    public static int getDisplayHeight(Context context)
    {
        Display display = getDisplay(context);
        return display.getHeight();
    }

    protected static Display getDisplay(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    public static boolean isXLargeScreen(@NonNull Context context)
    {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static int getScreenWidth(Context context)
    {
        // Clamps the raw width into 720..2048: a 480-pixel display gives 720, a 2560-pixel one
        // gives 2048, and 1080 passes through unchanged.
        return Math.min(Math.max(getDisplayWidth(context), SCREEN_WIDTH), MAX_PICTURE_SIZE);
    }

    public static int getScreenHeight(Context context)
    {
        // Same clamp with a 1280 floor: a 1920-pixel height stays 1920, while 800 becomes 1280.
        return Math.min(Math.max(getDisplayHeight(context), SCREEN_HEIGHT), MAX_PICTURE_SIZE);
    }

    public static int getNavigationBarHeight(@NonNull Context context)
    {
        Resources resources = context.getResources();
        // Looks up the platform's own dimension resource by name; an id of 0 means it was not
        // found, so the method returns 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0)
        {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    public static void adjustFontScale(@NonNull Context context, @NonNull Configuration configuration)
    {
        // Does nothing when the scale is already 1; otherwise the passed configuration object
        // itself is changed.
        if (configuration.fontScale != 1)
        {
            configuration.fontScale = 1;
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // With fontScale at 1, scaled density equals plain density, so text sized in sp
            // renders the same as dp.
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            resources.updateConfiguration(configuration, metrics);
        }
    }

    public static void adjustFontScale(Context context,  ContextThemeWrapper wrapper)
    {
        // Copies the current configuration so the context's own one stays untouched; the wrapper
        // only accepts an override before its resources are first used.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.fontScale = 1;

        wrapper.applyOverrideConfiguration(configuration);
    }

    /*
     * Please note, this isn't Display api,
     * but it also checks status of keyguard
     * (which is actually the lock Screen)
     */
    public static boolean isScreenOn(@NonNull Context context)
    {
        boolean res;

        KeyguardManager kgMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // While the lock screen restricts input, the method reports the screen as off, whatever
        // the power state.
        if(kgMgr.inKeyguardRestrictedInputMode())
        {
            res = true;
        }
        else
        {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // When greaterOrEqualToKitKatWatch is true the check uses isInteractive, otherwise
            // isScreenOn.
            if(SystemVersion.greaterOrEqualToKitKatWatch())
            {
                res = !powerManager.isInteractive();
            }
            else
            {
                res = !powerManager.isScreenOn();
            }
        }

        return !res;
    }
}
