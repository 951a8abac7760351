/*
 * Fetches the public folder's permissions from the remote API and the share-gallery feature flag,
 * then stores both in preferences. Its getters read only those stored values and make no network
 * call. loadPermissions zips the two streams, so nothing is saved until both have emitted. The
 * work is subscribed on the io scheduler, and the success or error callback runs on the Android
 * main thread.
 */
package com.belnonex.hidrive.api.bll.permisson;

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.bll.permission.PermissionInfoGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.Features;
import com.belnonex.hidrive.core.api.dal.PermissionInfo;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.manager.FeaturesLoader;
import com.belnonex.hidrive.core.manager.interfaces.FeatureLoaderState;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RemotePermissionManager {

    private final ApiClientWrapper apiClientWrapper;
    private final String publicFolderPath;
    private final FeaturesLoader featuresLoader;

    public RemotePermissionManager(ApiClientWrapper apiClientWrapper, HidrivePathProvider hidrivePathProvider, FeaturesLoader featuresLoader) {
        this.apiClientWrapper = apiClientWrapper;
        this.featuresLoader = featuresLoader;
        // The public folder path is read once here and reused for the gateway request, the
        // fallback PermissionInfo and getPublicFolderPermissionInfo.
        publicFolderPath = hidrivePathProvider.getPublicFolderPath();
    }

    public void loadPermissions(final Action successAction, final Action errorAction) {
        // zip pairs each permission result with a Loaded features value, so both saves happen
        // together. An error from either stream reaches errorAction and skips the saves.
        Observable.zip(publicFolderPermissionsObservable(), featuresObservable(), (publicFolderPermissionInfo, features) -> {
            savePublicFolderSettings(publicFolderPermissionInfo);
            saveGalleryAvailability(features.getShareGalleryEnabled());
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> successAction.execute(),
                        throwable -> errorAction.execute());
    }

    private Observable<PermissionInfo> publicFolderPermissionsObservable() {
        // A new gateway is built on each call and targets the path captured at construction.
        return new PermissionInfoGatewayFactoryImpl(apiClientWrapper)
                .create(publicFolderPath)
                .execute()
                .map(result -> {
                    PermissionInfo publicFolderPermissionInfo = result.getResult();
                    if (publicFolderPermissionInfo != null) {
                        return publicFolderPermissionInfo;
                    } else {
                        // A null result becomes a PermissionInfo that can neither read nor write,
                        // so preferences record no access instead of keeping stale values.
                        return new PermissionInfo(publicFolderPath, false, false);
                    }
                });
    }

    private Observable<Features> featuresObservable() {
        // Converts the loader's RxJava 1 stream to RxJava 2 so it can be zipped. Every state
        // except Loaded is filtered out, so zip waits until features have loaded.
        return RxJavaInterop.toV2Observable(featuresLoader.stateObservable()
                .filter(state -> state instanceof FeatureLoaderState.Loaded)
                .map(loaderState -> ((FeatureLoaderState.Loaded) loaderState).features));
    }

    private void savePublicFolderSettings(PermissionInfo permissionInfo) {
        PreferenceSettingsManager.savePublicFolderPermissions(permissionInfo);
    }

    /**
     * The returned PermissionInfo is rebuilt from preferences on each call, so it holds whatever
     * the last successful loadPermissions saved.
     */
    public PermissionInfo getPublicFolderPermissionInfo() {
        return new PermissionInfo(publicFolderPath, PreferenceSettingsManager.getPublicFolderReadablePermission(),
                PreferenceSettingsManager.getPublicFolderWritablePermission());
    }

    private void saveGalleryAvailability(boolean isAvailable) {
        PreferenceSettingsManager.saveGalleryAvailability(isAvailable);
    }

    public boolean getGalleryAvailability() {
        return PreferenceSettingsManager.getGalleryAvailability();
    }

}
