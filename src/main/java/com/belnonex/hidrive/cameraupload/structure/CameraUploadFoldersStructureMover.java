/*
 * Finds this device's folder inside an upload folder and either reports whether it has members or
 * hands it to the move gateway with a new upload path. Both public methods start from
 * getDeviceFolder, which asks the directory gateway for that path and takes its first answer. The
 * check gives its Single back to the caller. The move subscribes by itself on the io scheduler,
 * returns at once and only logs failures.
 */
package com.belnonex.hidrive.cameraupload.structure;

import android.util.Log;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.filesystem.move.MoveGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.device_info.DeviceNameProvider;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Moves what the camera upload put into one upload folder (this device's folder in it) into a
 * newly chosen upload folder.
 */
public class CameraUploadFoldersStructureMover {

    private final ApiClientWrapper apiClientWrapper;
    private final DeviceNameProvider deviceNameProvider;

    @Inject
    public CameraUploadFoldersStructureMover(@Default ApiClientWrapper apiClientWrapper, DeviceNameProvider deviceNameProvider) {
        this.apiClientWrapper = apiClientWrapper;
        this.deviceNameProvider = deviceNameProvider;
    }

    /**
     * Emits whether this device's folder exists in the upload folder and holds anything.
     */
    public Single<Boolean> uploadFolderContainFiles(String uploadDirPath) {
        // An error result has a null result and so gives false, as does a folder that exists but
        // is empty.
        return getDeviceFolder(uploadDirPath)
                .map(deviceFolder -> deviceFolder.getResult() != null
                        && !deviceFolder.getResult().getChilds().isEmpty());
    }

    public void moveUploadedPhotosToNewDir(String oldUploadDirPath, String newUploadDirPath) {
        // A missing folder or a failed lookup is filtered out here, so nothing is moved and no
        // warning is written.
        getDeviceFolder(oldUploadDirPath)
                .filter(deviceFolder -> deviceFolder.getResult() != null)
                .map(DomainGatewayResult::getResult)
                .flatMapObservable(deviceFolder -> new MoveGatewayFactoryImpl(apiClientWrapper)
                        .create(deviceFolder.getId(), newUploadDirPath)
                        .execute())
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (result.getError() != null) {
                        Log.w("CameraUpload", "Moving the uploaded files failed", result.getError());
                    }
                }, error -> Log.w("CameraUpload", "Moving the uploaded files failed", error));
    }

    private Single<DomainGatewayResult<RemoteFileInfo>> getDeviceFolder(String uploadDirPath) {
        // For uploadDirPath "/Photos" the path is "/Photos/" followed by the full device name.
        final String deviceFolderPath = uploadDirPath + "/" + deviceNameProvider.getFullDeviceName();
        // If the gateway completes without an answer, first emits a result carrying an
        // IllegalStateException, which callers treat like any failed lookup.
        return new GetDirectoryGatewayFactoryImpl(apiClientWrapper)
                .create(deviceFolderPath, false)
                .execute()
                .first(new DomainGatewayResult<>(new IllegalStateException("No answer for " + deviceFolderPath)));
    }
}
