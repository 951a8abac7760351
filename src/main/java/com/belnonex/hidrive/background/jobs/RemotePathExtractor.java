/*
 * Maps a locally edited file in the cache folder back to its remote path. The folder part is the
 * file's parent directory with the cache folder prefix removed. If that folder is encrypted, the
 * cached folder listing is searched for a child whose decoded name matches the local file name,
 * and that child's stored name is joined to the folder. When the folder is not encrypted, has no
 * cached listing or has no matching child, the cache manager works out the path.
 */
package com.belnonex.hidrive.background.jobs;

import android.content.Context;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import java.io.File;

import org.apache.commons.lang.StringUtils;

import roboguice.RoboGuice;

public class RemotePathExtractor {

    private static final String PATH_SEPARATOR = "/";

    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;

    @Inject
    private HidrivePathProvider pathProvider;

    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;

    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;

    @Inject
    private CacheManager cacheManager;

    private File editedFile;

    public RemotePathExtractor(Context context, File editedFile) {
        // Injection needs the given context and fills the annotated fields before any method can
        // use them.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.editedFile = editedFile;
    }

    public String getRemotePath() {
        String remoteFolderName = getRemoteFolderName();
        if (isEncryptedFolder(remoteFolderName)) {
            RemoteFileInfo cachedRemoteFile = cachedRemoteFileMgr.getFileFromCache(remoteFolderName);
            Optional<FileInfo> editedFileInfo = findEncryptedFileInFolderByDecryptedName(cachedRemoteFile, editedFile.getName());
            // A matching child gives folder + "/" + its stored name, not the local decoded name;
            // with no match it falls back to the cache manager.
            return editedFileInfo.isPresent() ? remoteFolderName + PATH_SEPARATOR + editedFileInfo.get().getName() : getCorrespondingRemoteFilePath();
        } else {
            return getCorrespondingRemoteFilePath();
        }
    }

    private String getRemoteFolderName() {
        // StringUtils.difference returns the second string from the first character where it
        // differs. Example: cache "/data/cache" and parent "/data/cache/docs/a" give "/docs/a",
        // and the leading slash is then removed to give "docs/a".
        String pathDiff = StringUtils.difference(pathProvider.getCacheFolderPath(), FileUtils.getParentDirPath(editedFile.getPath()));
        return pathDiff.startsWith(PATH_SEPARATOR) ? pathDiff.substring(1, pathDiff.length()) : pathDiff;
    }

    private boolean isEncryptedFolder(String remoteFolderName) {
        return encryptedRemoteFilePathPredicate.satisfied(remoteFolderName);
    }

    private String getCorrespondingRemoteFilePath() {
        return cacheManager.getCorrespondingRemoteFilePath(editedFile, new GetFileGatewayFactoryImpl(apiClientWrapper));
    }

    private Optional<FileInfo> findEncryptedFileInFolderByDecryptedName(RemoteFileInfo encryptedFolder, String decodedName) {
        // The folder is not in the cache, so an empty result makes getRemotePath fall back to the
        // cache manager.
        if (encryptedFolder == null) {
            return Optional.empty();
        }
        return Stream.of(encryptedFolder.getChilds())
                .filter(c -> c.getDecodedName().equals(decodedName))
                .findFirst();
    }
}
