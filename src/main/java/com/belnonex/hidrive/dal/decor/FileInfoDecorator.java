/*
 * Turns FileInfo entries into what list and grid views show: icon or thumbnail choices, display
 * names, date strings and flags for encrypted or other users' folders. Icon decisions branch first
 * on local versus remote, then directory versus file, then on the thumbnail preference and the
 * requested size, reading the thumbnail and content caches as needed. Encryption checks rest
 * mostly on name patterns and decoded names. findEncryptedFolderKeyFile pairs folders with key
 * files by walking children and loading matching subfolders on the IO scheduler. getDecodedPath
 * rebuilds a readable path by climbing parents up to the current user's folder.
 */
package com.belnonex.hidrive.dal.decor;

import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.core.util.Pair;

import com.annimon.stream.Stream;
import com.sellalin.zuzik.itemsview.recyclerview.ItemWrapper;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.cameraupload.structure.UploadPathsProvider;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.dal.LocalFileInfo;
import com.belnonex.hidrive.core.dal.decor.DisplayIconBundle;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.dal.decor.ImageResource;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.encryption.DirectoryAndKeyPair;
import com.belnonex.hidrive.encryption.RootEncryptedDirectoryAndKeyPairLoader;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.manager.ResourceManager;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.provider.HidrivePathUtils;
import com.belnonex.hidrive.utils.DateUtils;
import com.belnonex.hidrive.utils.FrequentlyUsedBitmapResources;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * One instance is shared per injector; it holds no state beyond the collaborators set once in the
 * constructor.
 */
@Singleton
public class FileInfoDecorator implements IFileInfoDecorator {

    private final HidrivePathProvider pathProvider;
    private final ThumbnailCacheManager<FileInfo> thumbnailCacheManager;
    private final CacheManager cacheManager;
    private final HidrivePathUtils pathUtils;
    private EncryptionManager encryptionManager;
    private final ResourceManager resourceManager;

    @Inject
    public FileInfoDecorator(HidrivePathProvider pathProvider,
                             ThumbnailCacheManager<FileInfo> thumbnailCacheManager,
                             CacheManager cacheManager,
                             HidrivePathUtils pathUtils,
                             EncryptionManager encryptionManager,
                             ResourceManager resourceManager) {
        this.pathProvider = pathProvider;
        this.thumbnailCacheManager = thumbnailCacheManager;
        this.cacheManager = cacheManager;
        this.pathUtils = pathUtils;
        this.encryptionManager = encryptionManager;
        this.resourceManager = resourceManager;
    }

    /**
     * Chooses an icon resource and, where one applies, a file to draw for one row. Each branch
     * returns at once, so earlier checks take precedence, and viewHolder is read only for its
     * selection state.
     */
    @Override
    public ImageResource getImageResource(ItemWrapper<FileInfo> viewHolder,
                                          FileInfo fileInfo,
                                          int width,
                                          int height) {
        // Local entries never touch the thumbnail cache: native image types are drawn from their
        // own path, and all other types get the type icon.
        if (fileInfo instanceof LocalFileInfo) {
            if (FileProcessingManager.isNativeTypeImageContent(fileInfo)) {
                    return ImageResource.createWithResourceAndFile(
                            getIconResIdByType(fileInfo),
                            new File(fileInfo.getFullPath()));
            } else {
                return ImageResource.createWithResource(getIconResIdByType(fileInfo));
            }
        } else {
            if (fileInfo.isDirectory()) {
                // The encrypted icon is checked before the auto-upload icon, so an encrypted
                // folder that is also the upload target still shows as encrypted.
                if (shouldDisplayEncryptedFolderIcon(fileInfo)) {
                    return getFolderImageResource(viewHolder.isSelected(), R.drawable.ic_folder_encrypted, R.drawable.ic_folder_selected_encrypted);
                } else if (folderIsTargetForAutoUpload(fileInfo.getPath(), UploadPathsProvider.getInstance().getUploadDirPath())) {
                    return getFolderAutoUploadImageResource(viewHolder);
                } else {
                    return getFolderImageResource(viewHolder.isSelected(), R.drawable.folder_icon, R.drawable.selected_folder_icon);
                }
            } else {
                if (PreferenceSettingsManager.showThumbnails()) {
                    // A zero width or height leaves no size to look a thumbnail up by, so only the
                    // type icon is used.
                    if (0 == width || 0 == height) {
                        return ImageResource.createWithResource(getIconResIdByType(fileInfo));
                    } else {
                        // For encrypted favourites, the full copy in the content cache is tried
                        // before the thumbnail cache.
                        if (isFileContentEncrypted(fileInfo) && FavoritesController.getInstance().isInFavorites(fileInfo)) {
                            File file = cacheManager.getCacheFile(fileInfo);
                            // A missing or zero-length cached copy does not return here; it falls
                            // through to the thumbnail lookup below.
                            if (file.exists() && 0 != file.length()) {
                                if (FileProcessingManager.isNativeTypeImageContent(fileInfo)) {
                                    return ImageResource.createWithResourceAndFile(
                                            getIconResIdByType(fileInfo),
                                            file);
                                } else {
                                    return ImageResource.createWithResource(getIconResIdByType(fileInfo));
                                }
                            }
                        }

                        // The thumbnail file for this exact size is passed on without an existence
                        // check here, paired with the type icon.
                        File thumbFile = thumbnailCacheManager.getThumbnailFile(fileInfo, width, height);

                        return ImageResource.createWithResourceAndFile(
                                getIconResIdByType(fileInfo),
                                thumbFile);
                    }
                } else {
                    return ImageResource.createWithResource(getIconResIdByType(fileInfo));
                }
            }
        }
    }

    private ImageResource getFolderAutoUploadImageResource(ItemWrapper<FileInfo> viewHolder) {
        return viewHolder.isSelected() ? ImageResource.createWithResource(R.drawable.selected_autoupload_folder_icon) : ImageResource.createWithResource(R.drawable.autoupload_folder_icon);
    }

    private boolean folderIsTargetForAutoUpload(String folderPath, String autoUploadTargetPath) {
        return folderPath.equals(autoUploadTargetPath);
    }

    /**
     * Example: a folder named D_HDTLRN_x.c with a decoded name but no key loaded still gets the
     * encrypted icon. With a decoded name and at least one key, it falls through to the other
     * folder icons.
     */
    private boolean shouldDisplayEncryptedFolderIcon(FileInfo fileInfo) {
        return isTopLevelEncryptedFolder(fileInfo) &&
                (!fileInfo.hasDecodedName() || !encryptionManager.hasAtLeastOneKey());
    }

    private ImageResource getFolderImageResource(boolean selected, @DrawableRes int normal, @DrawableRes int selectedCorrespondent) {
        return selected ?
                ImageResource.createWithResource(selectedCorrespondent) :
                ImageResource.createWithResource(normal);
    }

    /**
     * Keeps only the bitmap; whether it is a real thumbnail can be seen only through
     * getDisplayIconBundle.
     */
    @Override
    public Bitmap getDisplayIcon(FileInfo fileInfo, int width, int height) {
        DisplayIconBundle displayIconBundle = getDisplayIconBundle(fileInfo, width, height);
        return displayIconBundle.getBitmap();
    }

    /**
     * Synchronous bitmap counterpart of the icon choice. The bundle's flag is true only when a
     * cached thumbnail was actually loaded, and every other branch gives a default icon with
     * false. Remote directories always get the plain folder bitmap, whatever their encryption or
     * upload status.
     */
    @Override
    public DisplayIconBundle getDisplayIconBundle(FileInfo fileInfo, int width, int height) {
        if (fileInfo instanceof LocalFileInfo) {
            return new DisplayIconBundle(getDefaultIcon(fileInfo), false);
        } else {
            if (fileInfo.isDirectory()) {
                return new DisplayIconBundle(FrequentlyUsedBitmapResources.getInstance()
                        .get(R.drawable.folder_icon), false);

            } else {
                if (PreferenceSettingsManager.showThumbnails()) {
                    if (0 == width || 0 == height) {
                        return new DisplayIconBundle(getDefaultIcon(fileInfo), false);
                    } else {
                        // Only image content that already has a thumbnail cached at this size is
                        // loaded; nothing is generated here.
                        if (FileProcessingManager.isImageContent(fileInfo)
                                && thumbnailCacheManager.hasThumbnail(fileInfo, width, height)) {
                            Bitmap iconBitmap = thumbnailCacheManager.loadThumbnail(fileInfo, width, height);
                            // A cached thumbnail that fails to load falls back to the type icon
                            // instead of returning null.
                            if (iconBitmap == null) {
                                return new DisplayIconBundle(getDefaultIcon(fileInfo), false);
                            } else {
                                return new DisplayIconBundle(iconBitmap, true);
                            }
                        } else {
                            return new DisplayIconBundle(getDefaultIcon(fileInfo), false);
                        }
                    }
                } else {
                    return new DisplayIconBundle(getDefaultIcon(fileInfo), false);
                }
            }
        }
    }

    @Override
    public Bitmap getDefaultIcon(FileInfo fileInfo) {
        return FrequentlyUsedBitmapResources.getInstance().get(getIconResIdByType(fileInfo));
    }

    @Override
    public int getIconResIdByType(FileInfo fileInfo) {
        // Directories always map to folder_icon; files are looked up by extension through the
        // resource manager.
        return fileInfo.isDirectory() ? R.drawable.folder_icon : resourceManager.getIconByType(FileUtils.getExtension(fileInfo));
    }

    @Override
    public boolean hasThumbnail(FileInfo fileInfo, int width, int height) {
        return thumbnailCacheManager.hasThumbnail(fileInfo, width, height);
    }

    @Override
    public String getDisplayName(FileInfo fileInfo) {
        boolean showName = PreferenceSettingsManager.showExtention();
        // The extension is stripped only when the preference is off, the entry is a file and its
        // raw name contains a dot. The dot test uses getName, but the trimming applies to the
        // decoded name. A folder named a.b always keeps its full name.
        if (showName || fileInfo.isDirectory() || !fileInfo.getName().contains(".")) {
            return fileInfo.getDecodedName();
        } else {
            return FileUtils.extractFileNameWithoutExtension(fileInfo.getDecodedName());
        }
    }

    @Override
    public boolean isShadowFile(FileInfo file) {
        // True for a remote directory directly under the users folder whose name differs, ignoring
        // case, from the stored user name.
        return file instanceof RemoteFileInfo && file.isDirectory() &&
                pathUtils.getParentPath(file.getPath()).equalsIgnoreCase(pathProvider.getUsersFolderPath())
                && !file.getName().equalsIgnoreCase(PreferenceSettingsManager.getUserName());
    }

    @Override
    public String getLastModifiedDateDescription(FileInfo fileInfo) {
        // A timestamp of 0 counts as unknown and yields an empty string; otherwise a new DateUtils
        // is built on each call from the application context.
        if (fileInfo.getLastModified() == 0) {
            return "";
        } else {
            DateUtils dateUtils = new DateUtils(AppContextWrapper.create().getContext());
            return  dateUtils.getDateDescription(fileInfo.getLastModified());
        }
    }

    @Override
    public String getLastModifiedTextRepresentation(FileInfo fileInfo) {
        if (fileInfo.getLastModified() == 0) {
            return "";
        } else {
            DateUtils dateUtils = new DateUtils(AppContextWrapper.create().getContext());
            return  dateUtils.getTextRepresentation(new Date(fileInfo.getLastModified()));
        }
    }

    @Override
    public String getCreateDateDescription(FileInfo fileInfo) {
        // Uses the text representation, as the last-modified text does, rather than the
        // description form; 0 again means no date.
        if (fileInfo.getCreationTime() == 0) {
            return "";
        } else {
            DateUtils dateUtils = new DateUtils(AppContextWrapper.create().getContext());
            return  dateUtils.getTextRepresentation(new Date(fileInfo.getCreationTime()));
        }
    }

    @Override
    public boolean isRootOfEncryptedFolder(FileInfo fileInfo) {
        boolean result = false;
        // Null-safe. Only direct children are scanned, and the loop stops at the first likely key
        // file, so a folder whose children are not loaded reports false.
        if (null != fileInfo && fileInfo.isDirectory() && null != fileInfo.getChilds()) {
            for (FileInfo child : fileInfo.getChilds()) {
                if (isLookLikeEncryptedFolderRootKeyFile(child)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isLookLikeEncryptedFolderRootKeyFile(FileInfo fileInfo) {
        // A key file must be a non-directory whose name has both the fixed braced prefix and the
        // .0.k suffix.
        return null != fileInfo
                && !fileInfo.isDirectory()
                && fileInfo.getName().startsWith("{B72CB30E-D9C5-4475-8BD2-664E03A5DF62}.")
                && fileInfo.getName().endsWith(".0.k");
    }

    @Override
    public Observable<Pair<FileInfo, FileInfo>> findEncryptedFolderKeyFile(FileInfo folder, ApiClientWrapper apiClientWrapper) {
        // Each child yields zero or one folder and key pair. flatMap merges the per-child streams,
        // so pairs from the asynchronous loader may arrive out of child order. With no loaded
        // children, the stream completes empty.
        if (null != folder && folder.isDirectory() && null != folder.getChilds()) {
            return Observable
                    .fromIterable(folder.getChilds())
                    .flatMap(child -> findEncryptedFolderKeyFile(folder, child, apiClientWrapper))
                    .filter(Optional::isPresent)
                    .map(Optional::get);
        } else {
            return Observable.empty();
        }
    }

    private Observable<Optional<Pair<FileInfo, FileInfo>>> findEncryptedFolderKeyFile(FileInfo folder, FileInfo fileOrFolder, ApiClientWrapper apiClientWrapper) {
        String name = fileOrFolder.getName();
        // Two name shapes count as a key file directly inside this folder: the braced-prefix
        // pattern and names starting with B and ending in .-.0.k. The directory flag is not
        // checked in this branch.
        if ((name.startsWith("{B72CB30E-D9C5-4475-8BD2-664E03A5DF62}.") && name.endsWith(".0.k"))
                || (name.startsWith("B") && name.endsWith(".-.0.k"))) {
            return Observable.just(Optional.of(new Pair<>(folder, fileOrFolder)));
        } else if (name.startsWith("D_HDTLRN_")
                && fileOrFolder.isDirectory()
                && !fileOrFolder.isHidden()) {
            // A visible subfolder with the D_HDTLRN_ prefix goes to the loader, subscribed on
            // Schedulers.io() so its work runs off the calling thread. Its optional result is
            // converted into the pair shape.
            return new RootEncryptedDirectoryAndKeyPairLoader(apiClientWrapper, this)
                    .load(fileOrFolder)
                    .subscribeOn(Schedulers.io())
                    .map(this::mapDirectoryAndKeyPairToPair);
        } else {
            // Any other child emits an absent value, which the public overload filters out.
            return Observable.just(Optional.absent());
        }
    }

    /**
     * Unwraps the loader's directory and key file into a Pair, and keeps absence as absence.
     */
    private Optional<Pair<FileInfo, FileInfo>> mapDirectoryAndKeyPairToPair(Optional<DirectoryAndKeyPair> input) {
        if (input.isPresent()) {
            DirectoryAndKeyPair directoryAndKeyPair = input.get();
            return Optional.of(new Pair<>(directoryAndKeyPair.directory, directoryAndKeyPair.directoryKeyFile));
        } else {
            return Optional.absent();
        }
    }

    @Override
    public boolean isEncryptedFolder(FileInfo fileInfo) {
        // True for a remote entry holding an exported directory key, or for any entry with a
        // decoded name, files included.
        return null != fileInfo && ((fileInfo instanceof RemoteFileInfo && ((RemoteFileInfo) fileInfo).getExportedDirectoryKey() != null) || fileInfo.hasDecodedName());
    }

    @Override
    public boolean isTopLevelEncryptedFolder(FileInfo fileInfo) {
        String name = fileInfo.getName();
        // A pure name test, prefix D_HDTLRN_ and suffix .c, with no check on the directory flag.
        return name.startsWith("D_HDTLRN_")
                && name.endsWith(".c");
    }

    @Override
    public boolean isFileContentEncrypted(FileInfo fileInfo) {
        // Encrypted content is inferred solely from the entry having a decoded name.
        return null != fileInfo && fileInfo.hasDecodedName();
    }

    @Override
    public Optional<String> getDecodedPath(FileInfo fileInfo, ICachedRemoteFileMgr cachedRemoteFileMgr) {
        // Builds the path from the leaf upward by prefixing each parent's decoded name, and stops
        // when a parent's path equals the current user's folder, whose raw path becomes the front.
        // If a parent lookup returns null before that, the result is absent.
        boolean reachedUserRoot = false;
        String result = fileInfo.getDecodedName();
        while (!reachedUserRoot) {
            fileInfo = cachedRemoteFileMgr.findParent(fileInfo);
            if (null == fileInfo) {
                result = null;
                break;
            } else {
                // Example: b.txt inside A inside user folder /u. The first pass gives A/b.txt, and
                // the second finds /u is the user root and gives /u/A/b.txt.
                reachedUserRoot = pathProvider.getCurrentUserFolderPath().equals(fileInfo.getPath());
                result = constructPathFormatted(reachedUserRoot, fileInfo, result);
            }
        }
        return Optional.fromNullable(result);
    }

    private String constructPathFormatted(boolean reachedUserRoot, FileInfo parent, String path) {
        // An empty accumulated path gets no separator, so only the parent part is returned.
        return String.format("%s%s%s", reachedUserRoot ? parent.getPath() : parent.getDecodedName(), path.isEmpty() ? "" : File.separator, path);
    }

    @Override
    public boolean containsEncryptedItems(List<FileInfo> files) {
        // True once any entry has a decoded name; an empty list gives false.
        return Stream.of(files)
                .anyMatch(this::isFileContentEncrypted);
    }

    @Override
    public boolean containsEncryptedRootFolder(List<FileInfo> files) {
        // True once any entry has a top-level encrypted folder name; an empty list gives false.
        return Stream.of(files)
                .anyMatch(this::isTopLevelEncryptedFolder);
    }
}
