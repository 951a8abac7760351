/*
 * Wraps another done-button strategy and blocks read-only targets before delegating. The current
 * path is converted to its remote form, and the cache root itself is always refused. A path inside
 * a team folder is refused when that team folder's cached entry exists and is not writable. Every
 * other case, including a team folder with no cached entry, is answered by the wrapped strategy.
 * The injected cache manager and path provider are filled from the context inside the constructor.
 */
package com.belnonex.hidrive.activity.filebrowser.done_button_strategy;

import android.content.Context;

import com.google.inject.Inject;
import roboguice.inject.RoboInjector;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import io.reactivex.Single;

import java.util.List;

import roboguice.RoboGuice;

public class TeamFolderDoneButtonAvailabilityStrategy implements DoneButtonAvailabilityStrategy {

    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private HidrivePathProvider hidrivePathProvider;

    private final Context context;
    private final Transformation<String, String> localToRemotePathTransformation;
    private final DoneButtonAvailabilityStrategy doneButtonAvailabilityStrategy;

    public TeamFolderDoneButtonAvailabilityStrategy(Context context,
                                                    Transformation<String, String> localToRemotePathTransformation,
                                                    DoneButtonAvailabilityStrategy doneButtonAvailabilityStrategy) {
        injectDependencies(context);
        this.context = context;
        this.localToRemotePathTransformation = localToRemotePathTransformation;
        this.doneButtonAvailabilityStrategy = doneButtonAvailabilityStrategy;
    }

    @Override
    public Single<DoneButtonAvailabilityResult> enabled(List<String> fileForUploadPathList,
                                                        final String currentPath) {
        String remotePath = localToRemotePathTransformation.transform(currentPath);
        if (remotePath.equals(hidrivePathProvider.getCacheRootFolderName())) {
            return Single.just(DoneButtonAvailabilityResult.FAILED_READ_ONLY_FOLDER);
        } else if (new TeamFoldersFilePredicate(context).satisfied(remotePath)) {
            return getCachedTeamFolder(remotePath)
                    .flatMap(optionalCachedTeamFolder -> {
                        if (optionalCachedTeamFolder.isPresent() && !optionalCachedTeamFolder.get().isWritable()) {
                            return Single.just(DoneButtonAvailabilityResult.FAILED_READ_ONLY_FOLDER);
                        } else {
                            return doneButtonAvailabilityStrategy.enabled(fileForUploadPathList, currentPath);
                        }
                    });
        } else {
            return doneButtonAvailabilityStrategy.enabled(fileForUploadPathList, currentPath);
        }
    }

    private Single<Optional<RemoteFileInfo>> getCachedTeamFolder(String remotePath) {
        return Single.just(remotePath)
                .map(teamRemotePath -> hidrivePathProvider.getCacheRootFolderName() + "/" + getTeamFolderName(teamRemotePath))
                .map(teamFolderPath -> Optional.fromNullable(cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(teamFolderPath)));
    }

    private String getTeamFolderName(String remotePath) {
        // Example: r/Sales/docs splits into r, Sales and docs and yields Sales. For r/, split
        // drops the trailing empty part and leaves one element, so the result is empty and the
        // lookup path ends in a slash.
        String[] splitRemotePath = remotePath.split("/");
        if (splitRemotePath.length > 1) {
            return splitRemotePath[1];
        } else {
            return "";
        }
    }

    private void injectDependencies(Context context) {
        RoboInjector injector = RoboGuice.getInjector(context);
        injector.injectMembersWithoutViews(this);
    }
}
