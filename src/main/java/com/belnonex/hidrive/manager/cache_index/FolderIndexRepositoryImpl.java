/*
 * Keeps an in-memory index of the regular files under one root directory and keeps it current
 * through one FileObserver per directory. Observers are keyed by directory path and the index by
 * file path. Observer events add entries on create or move-in, and on delete or move-out they drop
 * either a single file or a whole subtree. startWatching creates the root if needed and registers
 * observers, then generateDirectoryIndexFromFileSystem stops and clears both maps and refills them
 * from a full tree listing. Events arrive on the observer thread, which is why both maps are
 * Hashtables and loops run over copied key lists.
 */
package com.belnonex.hidrive.manager.cache_index;

import android.os.FileObserver;

import com.belnonex.hidrive.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

public class FolderIndexRepositoryImpl implements FolderIndexRepository {

    private String pathToObserve;

    /**
     * Maps a directory path to the observer watching it. Whether a key is present here is how
     * onEvent tells a deleted directory from a deleted file.
     */
    private Hashtable<String, CacheFolderIndexObserver> fileObservers = new Hashtable<String, CacheFolderIndexObserver>();

    /**
     * Holds only non-directory entries, keyed by absolute path.
     */
    private Hashtable<String, File> filesInObservedDirectory = new Hashtable<String, File>();

    public FolderIndexRepositoryImpl(String pathToObserve) {
        this.pathToObserve = pathToObserve;
    }

    @Override
    public void startWatching() {
        File root = new File(pathToObserve);
        if (!root.exists())
            root.mkdirs();
        CacheFolderIndexObserver topLevelObserver = new CacheFolderIndexObserver(pathToObserve);
        topLevelObserver.startWatching();
        fileObservers.put(pathToObserve, topLevelObserver);

        addNestedFolders(root);
        generateDirectoryIndexFromFileSystem();
    }

    private void addNestedFolders(File top) {
        // listFiles must not return null here, so top has to be an existing, readable directory.
        for (File file : top.listFiles()) {
            addNewFileOrDirectory(file);
            if (file.isDirectory()) {
                addNestedFolders(file);
            }
        }
    }

    @Override
    public Collection<File> getFilesInObservedDir() {
        // Hashtable.values() is a live view, so the returned collection changes as observer events
        // update the index.
        return filesInObservedDirectory.values();
    }

    @Override
    public void generateDirectoryIndexFromFileSystem() {
        // Iterates a copy, because event handlers on the observer thread can modify fileObservers
        // while this loop runs.
        for (CacheFolderIndexObserver observer : new ArrayList<CacheFolderIndexObserver>(fileObservers.values())) {
            observer.stopWatching();
        }
        fileObservers.clear();
        filesInObservedDirectory.clear();

        Collection<File> files = FileUtils.getFullTreeFilesList(new File(pathToObserve));
        for (File file : files) {
            addNewFileOrDirectory(file);
        }
    }

    private void removeTree(String dirPath) {
        // Appending the separator keeps sibling paths with a shared prefix apart: removing
        // /cache/a drops /cache/a/x but not /cache/ab.
        String prefix = dirPath + File.separator;
        for (String key : new ArrayList<String>(fileObservers.keySet())) {
            if (key.equals(dirPath) || key.startsWith(prefix)) {
                CacheFolderIndexObserver observer = fileObservers.remove(key);
                if (observer != null) {
                    observer.stopWatching();
                }
            }
        }
        // File entries are matched by prefix only, because the directory itself is never stored as
        // a file entry.
        for (String key : new ArrayList<String>(filesInObservedDirectory.keySet())) {
            if (key.startsWith(prefix)) {
                filesInObservedDirectory.remove(key);
            }
        }
    }

    private void addNewFileOrDirectory(File file) {
        String absolutePath = file.getAbsolutePath();
        // Each directory gets its own observer because a FileObserver reports events only for the
        // directory it watches, not for nested ones.
        if (file.isDirectory()) {
            CacheFolderIndexObserver childDirObserver = new CacheFolderIndexObserver(absolutePath);
            childDirObserver.startWatching();
            fileObservers.put(absolutePath, childDirObserver);
        } else {
            filesInObservedDirectory.put(absolutePath, file);
        }
    }

    private class CacheFolderIndexObserver extends FileObserver {

        private String observedPath;

        CacheFolderIndexObserver(String path) {
            super(path, FileObserver.CREATE | FileObserver.MODIFY | FileObserver.MOVED_TO |
                    FileObserver.MOVED_FROM | FileObserver.DELETE | FileObserver.CLOSE_WRITE |
                    FileObserver.DELETE_SELF);

            this.observedPath = path;
        }

        @Override
        public void onEvent(int event, String path) {
            // The event path is relative to the watched directory, so it is joined to observedPath
            // to produce the same key form the maps use.
            String affectedPath = observedPath + File.separator + path;
            // Masking with ALL_EVENTS strips flag bits outside the event set, so the switch
            // matches the plain event codes.
            switch (event & FileObserver.ALL_EVENTS) {
                case FileObserver.CREATE:
                case FileObserver.MOVED_TO:
                    File added = new File(affectedPath);
                    addNewFileOrDirectory(added);
                    if (added.isDirectory()) {
                        // Scans the new directory right away, because files created in it before
                        // its observer started produce no events.
                        addNestedFolders(added);
                    }
                    break;
                case FileObserver.MOVED_FROM:
                case FileObserver.DELETE:
                case FileObserver.DELETE_SELF:
                    File file = new File(affectedPath);
                    // A deleted path can no longer be checked with isDirectory, so membership in
                    // fileObservers decides whether it was a directory.
                    if (fileObservers.containsKey(affectedPath)) {
                        removeTree(affectedPath);
                    } else {
                        filesInObservedDirectory.remove(affectedPath);
                    }
                    break;
                // These events never add entries; only CREATE and MOVED_TO do. They only drop a
                // path that no longer exists.
                case FileObserver.MODIFY:
                case FileObserver.CLOSE_WRITE:
                    if (!new File(affectedPath).exists()) {
                        filesInObservedDirectory.remove(affectedPath);
                    }
                    break;
            }
        }
    }
}
