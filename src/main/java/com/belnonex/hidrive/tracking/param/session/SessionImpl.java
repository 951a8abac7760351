/*
 * Collects the settings and device facts reported with a tracking session as ID/value pairs.
 * getSessionParameters builds a new list in a fixed order on every call. It reads app version, API
 * level and device model from the platform and each setting from PreferenceSettingsManager at that
 * moment. Only the storage info and user ID are fixed at construction, and boolean settings become
 * the strings "activated" or "deactivated".
 */
package com.belnonex.hidrive.tracking.param.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.dal.userinfo.IUserSpaceInfo;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.tracking.webtrek.SessionUtils;

import java.util.ArrayList;
import java.util.List;

public class SessionImpl implements Session {

    /**
     * When this is absent, the USED_STORAGE and TOTAL_STORAGE entries are left out, so the list
     * has 12 entries instead of 14.
     */
    private final Optional<IUserSpaceInfo> userSpaceInfo;
    private final String userId;

    public SessionImpl(Optional<IUserSpaceInfo> userSpaceInfo, String userId) {
        this.userSpaceInfo = userSpaceInfo;
        this.userId = userId;
    }

    @Override
    public List<SessionParameter> getSessionParameters() {
        List<SessionParameter> parameters = new ArrayList<>();
        parameters.add(new SessionParameter(ID.APP_VERSION, getVersionName()));
        parameters.add(new SessionParameter(ID.OS_VERSION, getOSVersion()));
        parameters.add(new SessionParameter(ID.DEVICE_VERSION, getDeviceName()));
        // Both storage values come from the same present IUserSpaceInfo: used space first, then
        // quota, each formatted by SessionUtils.
        if(userSpaceInfo.isPresent()) {
            parameters.add(new SessionParameter(ID.USED_STORAGE, getStorageSpaceAsString(userSpaceInfo.get().getUsedSpace())));
            parameters.add(new SessionParameter(ID.TOTAL_STORAGE, getStorageSpaceAsString(userSpaceInfo.get().getQuota())));
        }
        parameters.add(new SessionParameter(ID.SHOW_FILETYPE, getShowFileType()));
        parameters.add(new SessionParameter(ID.SHOW_PREVIEW, getShowPreview()));
        parameters.add(new SessionParameter(ID.SEND_ERROR_DATA, getSendErrorData()));
        parameters.add(new SessionParameter(ID.SEND_USAGE_DATA, getSendUsageData()));
        parameters.add(new SessionParameter(ID.CAMERA_UPLOAD, getCameraUpload()));
        parameters.add(new SessionParameter(ID.CAMERA_UPLOAD_VIDEO, getCameraUploadVideo()));
        parameters.add(new SessionParameter(ID.CAMERA_UPLOAD_MOBILE, getCameraUploadMobile()));
        parameters.add(new SessionParameter(ID.PIN_PROTECT, getPinProtect()));
        parameters.add(new SessionParameter(ID.SHOW_SYSTEM_FOLDER, getShowSystemFolder()));

        return parameters;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Falls back to an empty string when the package lookup fails, so a failed lookup does not
     * stop the list from being built.
     */
    private String getVersionName() {
        String versionName = "";
        // The context comes from AppContextWrapper because this class holds none of its own.
        Context context = AppContextWrapper.create().getContext();
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Reports the API level rather than the release name: on a device with SDK_INT 29 the value is
     * "29".
     */
    private String getOSVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Stored under DEVICE_VERSION, although the value is the model name.
     */
    private String getDeviceName() {
        return Build.MODEL;
    }

    private String getStorageSpaceAsString(long spaceLong) {
        SessionUtils sessionUtils = new SessionUtils();
        return sessionUtils.formatSize(spaceLong);
    }

    private String getShowFileType() {
        return getFlagStatusString(PreferenceSettingsManager.showExtention());
    }

    private String getShowSystemFolder() { return getFlagStatusString(PreferenceSettingsManager.showSystemFolder());}

    private String getPinProtect() {
        return getFlagStatusString(PreferenceSettingsManager.isSetPasscode());
    }

    private String getCameraUploadMobile() {
        return getFlagStatusString(PreferenceSettingsManager.isCellNetAllowedForCameraUpload());
    }

    private String getCameraUploadVideo() {
        return getFlagStatusString(PreferenceSettingsManager.cameraVideoUpload());
    }

    private String getCameraUpload() {
        return getFlagStatusString(PreferenceSettingsManager.cameraPhotoUpload());
    }

    /**
     * An unset usage-statistics preference counts as deactivated, the same as an explicit false.
     */
    private String getSendUsageData() {
        Optional<Boolean> isEnabled = PreferenceSettingsManager.isUsageStatisticsEnabled();
        boolean isPresentAndTrue = isEnabled.isPresent() && isEnabled.get();
        return getFlagStatusString(isPresentAndTrue);
    }

    private String getSendErrorData() {
        return getFlagStatusString(PreferenceSettingsManager.sendErrorReports());
    }

    private String getShowPreview() {
        return getFlagStatusString(PreferenceSettingsManager.showThumbnails());
    }

    /**
     * Single point that maps every boolean setting to its string: true gives "activated" and false
     * gives "deactivated".
     */
    private String getFlagStatusString(boolean flag) {
        return flag ? "activated" : "deactivated";
    }

    /**
     * Keys for the list entries; USED_STORAGE and TOTAL_STORAGE are the only ones that can be
     * missing from a list.
     */
    public enum ID {
        APP_VERSION,
        OS_VERSION,
        DEVICE_VERSION,
        USED_STORAGE,
        TOTAL_STORAGE,
        SHOW_FILETYPE,
        SHOW_PREVIEW,
        SEND_ERROR_DATA,
        SEND_USAGE_DATA,
        CAMERA_UPLOAD,
        CAMERA_UPLOAD_VIDEO,
        CAMERA_UPLOAD_MOBILE,
        PIN_PROTECT,
        SHOW_SYSTEM_FOLDER
    }
}
