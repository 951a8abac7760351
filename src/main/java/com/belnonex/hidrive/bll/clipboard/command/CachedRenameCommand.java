/*
 * Runs a rename through an inner RenameCommand and, once it finishes, brings local caches in line
 * with the new name. The finish callback first resolves the pre-rename info: a folder is reloaded
 * through the cached file manager, while a plain file is used as is. It then loads the post-rename
 * info from the remote manager. Only when both are found does it move the cache entry and update
 * favorites, walking folder contents recursively. The two results live in fields that chained
 * callbacks fill in order, and each lookup runs on the io scheduler with its callback on the
 * Android main thread.
 */
package com.belnonex.hidrive.bll.clipboard.command;

import android.content.Context;

import com.annimon.stream.Optional;
import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.bll.clipboard.FileOperationsCommand;
import com.belnonex.hidrive.core.bll.clipboard.NullCommandListener;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.manager.interfaces.IRemoteFileManager;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.FileManager;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.manager.FavoritesController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CachedRenameCommand extends FileOperationsCommand {

    private static final String SEPARATOR = File.separator;

    @Inject
    private CacheManager cacheManager;

    @Inject
    private ICachedRemoteFileMgr cachedFileManager;

    @Inject
    @Default
    private IRemoteFileManager remoteFileManager;

    /**
     * Listener handed to the inner RenameCommand. Start, cancel and error are passed straight to
     * the caller's listener, while a finish also starts the asynchronous cache update.
     */
    private final ICommandListener commandListener = new ICommandListener() {

        @Override
        public void onCommandDidStart(ICommand command) {
            renamedCommandListener.onCommandDidStart(command);
        }

        @Override
        public void onCommandDidCancel(ICommand command) {
            renamedCommandListener.onCommandDidCancel(command);
        }

        @Override
        public void onCommandDidFinishWithError(ICommand command, String operationStatus, Throwable error) {
            renamedCommandListener.onCommandDidFinishWithError(command, operationStatus, error);
        }

        @Override
        public void onCommandDidFinish(ICommand command, String operationStatus) {
            // The cache update only starts here and completes later on the main thread, so the
            // caller's listener below hears of the finish before cache and favorites have been
            // updated.
            loadFileInfo(new Action() {

                @Override
                public void execute() {
                    if (fileForRenaming.isPresent() && renamedFile.isPresent()) {
                        // Runs before the cache file is moved. Both steps need the pre- and
                        // post-rename infos, so a failed lookup of either one skips the whole
                        // update.
                        buildMissingTree();
                        replaceCachedFileInfo(renamedFile, fileForRenaming);
                    }
                }
            });
            renamedCommandListener.onCommandDidFinish(command, operationStatus);
        }
    };

    /**
     * Never null, because the constructor substitutes NullCommandListener for a null argument, so
     * the pass-through calls above need no checks.
     */
    private final ICommandListener renamedCommandListener;

    private final FileOperationsCommand renameCommand;

    private final GetFileGatewayFactory getFileGatewayFactory;

    /**
     * Pre- and post-rename infos, written by the load callbacks. They are null until the first
     * finish, and each later finish overwrites them.
     */
    private Optional<FileInfo> fileForRenaming;

    private Optional<FileInfo> renamedFile;

    private String renamedFileName;

    private String renamedFilePath;

    private String renamedFileParent;

    public CachedRenameCommand(FileInfo file,
                               String name,
                               Context context,
                               GetFileGatewayFactory getFileGatewayFactory,
                               ICommandListener renamedCommandListener) {
        super(file, context, renamedCommandListener);
        this.renamedCommandListener = (renamedCommandListener == null)
                ? NullCommandListener.INSTANCE
                : renamedCommandListener;
        this.renameCommand = new RenameCommand(file, name, context, this.commandListener);
        this.renamedFileName = name;
        // Paths are derived once from the original path. For /docs/old.txt and name new.txt, the
        // parent is /docs and the expected new path is /docs/new.txt. A file at the root such as
        // /old.txt gives parent "" and path /new.txt.
        this.renamedFileParent = getRenamedFileParent(file.getPath());
        this.renamedFilePath = renamedFileParent + SEPARATOR + name;
        this.getFileGatewayFactory = getFileGatewayFactory;
    }

    /**
     * Cuts the path at its last separator. The path must contain one, since with none lastIndexOf
     * returns -1 and substring throws.
     */
    private String getRenamedFileParent(String path) {
        int lastSeparatorPosition = path.lastIndexOf(SEPARATOR);
        return path.substring(0, lastSeparatorPosition);
    }

    @Override
    public void execute() {
        renameCommand.execute();
    }

    @Override
    public void undo() {
        renameCommand.undo();
    }

    /**
     * Chains the two lookups, so fileForRenaming is set before loadRenamedFile starts and both
     * fields are set by the time fileInfoLoaded runs.
     */
    private void loadFileInfo(final Action fileInfoLoaded) {
        loadFileForRenaming(new Action() {

            @Override
            public void execute() {
                loadRenamedFile(fileInfoLoaded);
            }
        });
    }

    private void loadFileForRenaming(final Action action) {
        ParamAction<Optional<FileInfo>> fileForRenamingLoadedAction = getFileForRenamingLoadedAction(action);
        // A folder's info is reloaded from the cached file manager because
        // applyChangesForDirectory later reads its children; a plain file is used directly.
        if (file.isDirectory()) {
            loadFolderInfo(cachedFileManager, file.getPath(), fileForRenamingLoadedAction);
        } else {
            fileForRenamingLoadedAction.execute(Optional.ofNullable(file));
        }
    }

    private ParamAction<Optional<FileInfo>> getFileForRenamingLoadedAction(final Action fileInfoLoaded) {
        return new ParamAction<Optional<FileInfo>>() {
            @Override
            public void execute(Optional<FileInfo> fileInfo) {
                fileForRenaming = fileInfo;
                fileInfoLoaded.execute();
            }
        };
    }

    private void loadRenamedFile(final Action fileInfoLoaded) {
        // For a folder, the new path itself is loaded. For a file, its parent folder is loaded and
        // findRenamedFile picks out the child with the new name, because loadFolderInfo only
        // fetches folder info.
        String fileForSyncPath = file.isDirectory() ? renamedFilePath : renamedFileParent;
        ParamAction<Optional<FileInfo>> renamedFileLoadedAction = getRenamedFileLoadedAction(file.isDirectory(), fileInfoLoaded);
        loadFolderInfo(remoteFileManager, fileForSyncPath, renamedFileLoadedAction);
    }

    private ParamAction<Optional<FileInfo>> getRenamedFileLoadedAction(boolean isDirectory, final Action fileInfoLoaded) {
        if (isDirectory) {
            return new ParamAction<Optional<FileInfo>>() {
                @Override
                public void execute(Optional<FileInfo> fileInfo) {
                    renamedFile = fileInfo;
                    fileInfoLoaded.execute();
                }
            };
        }
        return new ParamAction<Optional<FileInfo>>() {
            @Override
            public void execute(Optional<FileInfo> fileInfo) {
                renamedFile = findRenamedFile(fileInfo);
                fileInfoLoaded.execute();
            }
        };
    }

    /**
     * Matches by exact name among direct children only. An absent folder or no match gives an
     * empty Optional, which later skips the cache update.
     */
    private Optional<FileInfo> findRenamedFile(Optional<FileInfo> fileInfo) {
        if (fileInfo.isPresent()) {
            Collection<FileInfo> children = fileInfo.get().getChilds();
            for (FileInfo child : children) {
                if (child.getName().equals(renamedFileName)) {
                    return Optional.ofNullable(child);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Both infos must be present; the cache file is moved before favorites are touched.
     */
    private void replaceCachedFileInfo(Optional<FileInfo> newFile, Optional<FileInfo> oldFile) {
        if (newFile.isPresent() && oldFile.isPresent()) {
            cacheManager.moveCacheFile(oldFile.get(), newFile.get());
            applyChanges(newFile.get(), oldFile.get());
        }
    }

    private void applyChanges(FileInfo newFile, FileInfo oldFile) {
        if (oldFile.isDirectory()) {
            applyChangesForDirectory(newFile, oldFile);
        } else {
            applyChangesForFile(newFile, oldFile);
        }
    }

    private void applyChangesForFile(FileInfo newFile, FileInfo oldFile) {
        FavoritesController.getInstance().update(oldFile.getPath(), newFile);
    }

    /**
     * Reloads the renamed folder, pairs each old child with its counterpart in the new tree by
     * relative path, and recurses, so nested folders trigger their own loads. A null child list
     * counts as empty. The folder's own favorites update runs last, and it also runs when the new
     * folder could not be loaded.
     */
    private void applyChangesForDirectory(final FileInfo newFile, final FileInfo oldFile) {
        loadFolderInfo(remoteFileManager, newFile.getPath(), new ParamAction<Optional<FileInfo>>() {
            @Override
            public void execute(Optional<FileInfo> newFolder) {
                if (newFolder.isPresent()) {
                    Collection<FileInfo> oldFileChildren = oldFile.getChilds() != null
                            ? oldFile.getChilds()
                            : new ArrayList<FileInfo>();
                    for (FileInfo fileInfo : oldFileChildren) {
                        List<String> pathToFile = getDirectoryTreeForRenamedFile(fileInfo.getPath(), newFolder.get().getPath());
                        if (!pathToFile.isEmpty()) {
                            Optional<FileInfo> file = getFileByPath(newFolder, pathToFile);
                            if (file.isPresent()) {
                                applyChanges(file.get(), fileInfo);
                            }
                        }
                    }
                }
                applyChangesForFile(newFile, oldFile);
            }
        });
    }

    /**
     * Compares the segments in order against the root's direct children only and returns the first
     * child whose name equals a segment. With no match, or an absent root, the root Optional
     * itself is returned.
     */
    private Optional<FileInfo> getFileByPath(Optional<FileInfo> rootFolder, List<String> pathToFileInTree) {
        if (rootFolder.isPresent()) {
            for (String path : pathToFileInTree) {
                for (FileInfo child : rootFolder.get().getChilds()) {
                    if (child.getName().equals(path)) {
                        return Optional.ofNullable(child);
                    }
                }
            }
        }
        return rootFolder;
    }

    /**
     * Turns an old child path into the segments below the renamed folder. With old child
     * /a/old/x/y.txt and new folder /a/new, the differing part is /x/y.txt, its leading separator
     * is dropped, and the result is [x, y.txt]. An empty differing part gives an empty list, and
     * the caller then skips that child.
     */
    private List<String> getDirectoryTreeForRenamedFile(String oldFileInfoPath, String newFileInfoPath) {
        String differentPath = getDifferentStringPart(oldFileInfoPath, newFileInfoPath);
        if (differentPath.isEmpty()) {
            return Collections.emptyList();
        }
        boolean needToRemoveSeparatorAtTheStartOfPath = differentPath.charAt(0) == SEPARATOR.charAt(0);
        String convertedPath = needToRemoveSeparatorAtTheStartOfPath
                ? differentPath.substring(1)
                : differentPath;
        return Arrays.asList(convertedPath.split(SEPARATOR));
    }

    /**
     * Uses the parent length of the second path as the start point in the first path, which lines
     * up because a rename keeps both under one parent. In /a/new the last separator is at 2, and
     * in /a/old/x/y.txt the first separator from index 3 is at 6, giving /x/y.txt. Either lookup
     * finding no separator gives "".
     */
    private String getDifferentStringPart(String firstString, String secondString) {
        int secondStringParentEndIndex = secondString.lastIndexOf(SEPARATOR);
        if (secondStringParentEndIndex == -1) {
            return "";
        }
        int differentStringStartIndex = firstString.indexOf(SEPARATOR, secondStringParentEndIndex + 1);
        if (differentStringStartIndex == -1) {
            return "";
        }
        return firstString.substring(differentStringStartIndex);
    }

    /**
     * Fetches folder info on the io scheduler and delivers it on the main thread. An error becomes
     * an empty Optional, so the callback still runs and the chain reaches its end instead of
     * stopping.
     */
    private void loadFolderInfo(final FileManager fileManager, final String path, final ParamAction<Optional<FileInfo>> action) {
        fileManager
                .getDirInfo(path, getFileGatewayFactory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        fileInfo -> action.execute(Optional.ofNullable(fileInfo)),
                        error -> action.execute(Optional.empty()));
    }

    /**
     * Passes renamedFile to Cast with RemoteFileInfo as the target type; the callback hands that
     * info to the cached file manager's buildMissingTreeAndInsertDir.
     */
    private void buildMissingTree() {
        Cast.cast(renamedFile, RemoteFileInfo.class, new ParamAction<RemoteFileInfo>() {
            @Override
            public void execute(RemoteFileInfo remoteFileInfo) {
                cachedFileManager.buildMissingTreeAndInsertDir(remoteFileInfo);
            }
        });
    }

}
