/*
 * Fetches the teamfolders, reduces them to two flags telling whether any is readable and whether
 * any is writable, and stores the flags in preferences. loadPermissions runs that fetch and save
 * off the main thread and reports only success or failure. getPublicFolderPermissionInfo later
 * reads the stored flags back without touching the network, so it reflects what was last saved.
 */
package com.belnonex.hidrive.manager.permission;

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.bll.teamfolder.get_teamfolders.GetTeamfoldersGatewayFactory;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RemotePermissionManager {

    private final ApiClientWrapper apiClientWrapper;
    private final HidrivePathProvider pathProvider;

    public RemotePermissionManager(ApiClientWrapper apiClientWrapper, HidrivePathProvider pathProvider) {
        this.apiClientWrapper = apiClientWrapper;
        this.pathProvider = pathProvider;
    }

    public void loadPermissions(Action onSuccess, Action onError) {
        // Saving happens in doOnNext, upstream of observeOn, so it runs on the io thread before
        // onSuccess fires on the main thread; a failed fetch skips the save and calls onError,
        // leaving the old flags in place.
        loadTeamfoldersInfo()
                .doOnNext(this::savePublicFolderSettings)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        teamfolderInfo -> onSuccess.execute(),
                        throwable -> onError.execute()
                );
    }

    public TeamfoldersInfo getPublicFolderPermissionInfo() {
        return new TeamfoldersInfo(
                PreferenceSettingsManager.getHasReadableTeamfolders(),
                PreferenceSettingsManager.getHasWritableTeamfolders()
        );
    }

    private Observable<TeamfoldersInfo> loadTeamfoldersInfo() {
        // A result that carries an error is turned into a stream error, so loadPermissions reaches
        // onError instead of saving.
        return new GetTeamfoldersGatewayFactory(apiClientWrapper, pathProvider)
                .create()
                .execute()
                .flatMap(result -> result.isError() ? Observable.error(result.getError()) : Observable.just(result))
                .map(domainGatewayResult -> {
                    boolean hasReadable = false;
                    boolean hasWritable = false;

                    // Each flag becomes true once any folder has it: one readable-only folder plus
                    // one writable-only folder gives readable true and writable true, while a null
                    // or empty list gives both false.
                    if (domainGatewayResult.getResult() != null) {
                        for (FileInfo fileInfo : domainGatewayResult.getResult()) {
                            hasWritable = hasWritable || fileInfo.isWritable();
                            hasReadable = hasReadable || fileInfo.isReadable();
                        }
                    }

                    return new TeamfoldersInfo(
                            hasReadable,
                            hasWritable
                    );
                });
    }

    private void savePublicFolderSettings(TeamfoldersInfo teamfoldersInfo) {
        PreferenceSettingsManager.savePublicFolderPermissions(teamfoldersInfo);
    }
}
