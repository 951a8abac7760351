/*
 * Exposes Android framework objects to the graph, every one taken from the single Application
 * passed to the constructor. Each method is @Singleton, so within one component each object is
 * fetched once and then reused. The two annotations may appear in either order with the same
 * effect.
 */
package io.gallero.sdk.injection;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class SystemServicesModule {

    /**
     * Expected to be non-null. Every provision either dereferences this field or returns it, and
     * ApplicationFactory and ContextFactory reject a null result.
     */
    private final Application application;

    public SystemServicesModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public Resources provideResources() {
        return application.getResources();
    }

    @Singleton
    @Provides
    public Context provideContext() {
        return application;
    }

    @Provides
    @Singleton
    public Application provideApplication() {
        return application;
    }

    @Singleton
    @Provides
    public SharedPreferences provideSharedPreferences() {
        // Uses the package's default preferences file, so other code calling
        // PreferenceManager.getDefaultSharedPreferences sees the same data.
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Singleton
    @Provides
    public DownloadManager provideDownloadManager() {
        // No null test here. If the service is missing, the null cast result is passed on to
        // DownloadManagerFactory, whose check throws NullPointerException.
        return (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Provides
    @Singleton
    public PackageManager providePackageManager() {
        return application.getPackageManager();
    }

    @Singleton
    @Provides
    public AssetManager provideAssetManager() {
        return application.getAssets();
    }

    @Singleton
    @Provides
    public ActivityManager provideActivityManager() {
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager is reported as UnsupportedOperationException here, before
        // ActivityManagerFactory's null check is reached.
        if (activityManager == null) {
            throw new UnsupportedOperationException("Could not retrieve ActivityManager");
        }
        return activityManager;
    }
}
