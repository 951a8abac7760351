/*
 * Builds the remote destination paths for camera upload. Each path is layered from a base folder
 * (the stored preference or a default under the user folder), then the device name, then a
 * year-month folder, and optionally a segment derived from the local source folder matched against
 * the configured auto-upload source folders. A single lazily created, injected instance serves all
 * callers. Source-folder lookups block on the repository.
 */
package com.belnonex.hidrive.cameraupload.structure;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.auto_upload.AutoUploadRepository;
import com.belnonex.hidrive.auto_upload.AutoUploadSourceFolder;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.cameraupload.base.document_file.DocumentFileContract;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.app.ContextWrapper;
import com.belnonex.hidrive.core.device_info.DeviceNameProvider;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.RoboGuice;

public class UploadPathsProvider {

    /**
     * The earlier layout placed uploads in this folder directly under the user folder.
     */
    private static final String OLD_CAMERA_UPLOAD_FOLDER_NAME = "mobile upload";
    /**
     * volatile together with the synchronized getInstance publishes the fully injected instance to
     * every thread.
     */
    private static volatile UploadPathsProvider instance = null;

    @Inject
    private HidrivePathProvider hidrivePathProvider;

    @Inject
    private DeviceNameProvider deviceNameProvider;

    @Inject
    private AutoUploadRepository autoUploadRepository;

    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;

    private final ContextWrapper contextWrapper;

    private UploadPathsProvider() {
        contextWrapper = AppContextWrapper.create();
        // Injection happens before the instance is stored, so getInstance never hands out an
        // instance whose @Inject fields are still null.
        RoboGuice.getInjector(contextWrapper.getContext()).injectMembersWithoutViews(this);
    }

    public static synchronized UploadPathsProvider getInstance() {
        if (instance == null) {
            instance = new UploadPathsProvider();
        }
        return instance;
    }

    @NonNull
    public synchronized String getUploadDirPath() {
        // A stored camera upload directory takes precedence over the default.
        return !PreferenceSettingsManager.hasCameraUploadDirectory() ? getDefaultUploadDirPath() :
                PreferenceSettingsManager.cameraUploadDirectory();
    }

    @NonNull
    public String getDefaultUploadDirPath() {
        return String.format(Locale.ENGLISH,
                "%s/%s", hidrivePathProvider.getCurrentUserFolderPath(),
                contextWrapper.getContext().getString(R.string.camera_upload_default_folder));
    }

    @NonNull
    public String getOldCameraUploadFolderPath() {
        return String.format(Locale.ENGLISH,
                "%s/%s", hidrivePathProvider.getCurrentUserFolderPath(),
                OLD_CAMERA_UPLOAD_FOLDER_NAME);
    }

    @NonNull
    public String getUploadDirPathWithDeviceName() {
        return String.format(Locale.ENGLISH,
                "%s/%s", getUploadDirPath(),
                deviceNameProvider.getFullDeviceName());
    }

    @NonNull
    public String getUploadDirEncryptedPathWithDeviceName() {
        // Reads the cache only, never the server; a match must be a directory whose decoded name
        // equals the device name, and its stored full path is returned.
        final FileInfo currentUploadFolder = cachedRemoteFileMgr.getDirFromCache(getUploadDirPath());
        if (currentUploadFolder != null) {
            for (FileInfo deviceFolder : currentUploadFolder.getChilds()) {
                if (deviceFolder.isDirectory()
                        && deviceFolder.getDecodedName().equals(deviceNameProvider.getFullDeviceName())) {
                    return deviceFolder.getFullPath();
                }
            }
        }
        // An empty string means either the upload folder is not cached or no device folder
        // matched, so callers must handle it.
        return "";
    }

    @NonNull
    public String getUploadDirPathWithDeviceNameAndDate(final long timeMillis) {
        // Example: upload dir "/users/u/Camera", device "Pixel" and a time in month 03 of some
        // year give "/users/u/Camera/Pixel/<year>-03".
        return String.format(Locale.ENGLISH,
                "%s/%s/%s", getUploadDirPath(),
                deviceNameProvider.getFullDeviceName(),
                getMonthDirName(timeMillis));
    }

    @NonNull
    public String getFinalUploadDirPath(final DocumentFileContract documentFileModel) {
        String parentFolderPath = getParentFolderPath(documentFileModel);
        // Example: "/base//Internal/DCIM" is collapsed by normalizePath to "/base/Internal/DCIM".
        return normalizePath(getPathAccordingToSourceFolder(parentFolderPath, documentFileModel.lastModified()));
    }

    @NonNull
    public String getFinalMigrationDirPath(final String filePath, final long timeMillis) {
        return normalizePath(getMigrationDirPath(filePath, timeMillis));
    }

    @NonNull
    private String getMigrationDirPath(final String filePath, final long timeMillis) {
        final String localPath = getLocalParentPath(filePath);
        String targetUploadPath;
        // An empty local path means the file sits directly in external storage, so it goes
        // straight into the dated folder.
        if (localPath.isEmpty()) {
            targetUploadPath = getUploadDirPathWithDeviceNameAndDate(timeMillis);
        } else {
            targetUploadPath = getUploadDirPathWithDeviceNameAndDate(timeMillis) + File.separator + localPath;

            final List<AutoUploadSourceFolder> sourceFolders = autoUploadRepository.getSourceFolders().blockingGet();
            if (sourceFolders.size() > 0) {
                for (AutoUploadSourceFolder sourceFolder : sourceFolders) {
                    final String selectedFolderPath = getSourceFolderPath(sourceFolder.toUri());

                    // The first source folder whose path part occurs in localPath wins. Example:
                    // "DCIM/Camera" with a source segment "primary:DCIM/Camera" and folder name
                    // "Camera" leaves the tail "Camera" after the dated folder.
                    if (selectedFolderPath != null && !selectedFolderPath.isEmpty() && localPath.contains(selectedFolderPath)) {
                        targetUploadPath = getUploadDirPathWithDeviceNameAndDate(timeMillis) + "/" + localPath.substring(localPath.indexOf(sourceFolder.getFolderName()));
                        break;
                    }
                }
            }
        }

        return targetUploadPath;
    }

    @NonNull
    private String normalizePath(String path) {
        return path.replaceAll("//", "/");
    }

    private String getSourceFolderPath(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        // Keeps the text after the last ':'; "primary:DCIM/Camera" gives "DCIM/Camera". Without a
        // ':', lastIndexOf returns -1 and the whole segment is kept.
        return lastPathSegment.substring(lastPathSegment.lastIndexOf(":") + 1);
    }

    private String getLocalParentPath(String filePath) {
        String parentPath = FileUtils.getParentDirPath(filePath);

        String externalPrefix = Environment.getExternalStorageDirectory().getPath();
        // Example: with external storage at "/storage/emulated/0", a file in
        // "/storage/emulated/0/DCIM/Camera" gives "DCIM/Camera". Parents outside that root keep
        // their full path.
        if (externalPrefix.equals(parentPath)) {
            return "";
        } else {
            return parentPath.replace(Environment.getExternalStorageDirectory().getPath() + File.separator, "");
        }
    }

    @NonNull
    private String getPathAccordingToSourceFolder(@NonNull final String parentFolderPath,
                                                  final long timeMillis) {
        final List<AutoUploadSourceFolder> sourceFolders = autoUploadRepository.getSourceFolders().blockingGet();
        String targetUploadPath = getUploadDirPathWithDeviceNameAndDate(timeMillis);

        if (!parentFolderPath.isEmpty()) {
            for (AutoUploadSourceFolder sourceFolder : sourceFolders) {
                String path = sourceFolder.toUri().getLastPathSegment();

                // The first source folder whose URI last segment occurs in the parent's segment
                // adds a subpath; with no match, the dated base path is used.
                if (path != null && parentFolderPath.contains(path)) {
                    final String targetRemotePathSegment = createTargetRemotePathSegment(parentFolderPath, sourceFolder);
                    targetUploadPath = String.format(Locale.ENGLISH, "%s/%s",
                            targetUploadPath, targetRemotePathSegment);
                    break;
                }
            }
        }

        return targetUploadPath;
    }

    private String createTargetRemotePathSegment(String parentFolderPath, AutoUploadSourceFolder sourceFolder) {
        String targetRemotePathSegment;
        String lastPathSegment = sourceFolder.toUri().getLastPathSegment();
        if (lastPathSegment != null) {
            // Adds "/" after the folder name so the rest of the parent path stays a subfolder.
            // Example: source "primary:", parent "primary:DCIM/Camera" and folder name "Internal"
            // give "Internal/DCIM/Camera" rather than "InternalDCIM/Camera".
            if (containsOnlyStorageVolume(lastPathSegment) && foldersHaveDifferentSegments(parentFolderPath, lastPathSegment)) {
                targetRemotePathSegment = parentFolderPath.replace(lastPathSegment, sourceFolder.getFolderName() + "/");
            } else {
                targetRemotePathSegment = parentFolderPath.replace(lastPathSegment, sourceFolder.getFolderName());
            }
        } else {
            targetRemotePathSegment = "";
        }
        return targetRemotePathSegment;
    }

    private boolean containsOnlyStorageVolume(String lastSegment) {
        // split drops trailing empty strings, so both "primary" and "primary:" yield one element
        // and count, while "primary:DCIM" yields two.
        return lastSegment.split(":").length <= 1;
    }

    private boolean foldersHaveDifferentSegments(String segment, String anotherSegment) {
        return !segment.equals(anotherSegment);
    }

    @SuppressLint("SimpleDateFormat")
    @NonNull
    public String getMonthDirName(final long timeMillis) {
        Date dateCreation = new Date(timeMillis);
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads. The month follows the device's default time zone.
        SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        return monthDateFormat.format(dateCreation).toUpperCase();
    }

    private String getParentFolderPath(DocumentFileContract documentFileModel) {
        DocumentFileContract parentFile = documentFileModel.getParentFile();
        if (parentFile != null) {
            return parentFile.getUri().getLastPathSegment();
        }
        // An empty result makes getPathAccordingToSourceFolder return the dated base path
        // unchanged.
        return "";
    }
}
