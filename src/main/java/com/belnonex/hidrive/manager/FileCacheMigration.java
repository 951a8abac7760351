/*
 * Moves an old cache folder from the root of external storage into the cache folder path given by
 * HidrivePathProvider, on an IO scheduler thread. migrate starts only when no migration is running
 * and the target folder holds no entry named like the cache root folder. It copies the old tree
 * file by file, deleting each source once it is copied. It then notifies the registered completion
 * actions whether the copy succeeded, failed or was skipped. The singleton holds the in-progress
 * flag and the action list shared by all callers.
 */
package com.belnonex.hidrive.manager;

import android.os.Environment;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileCacheMigration {
    /**
     * Created lazily on the first getInstance call; later calls return the same object.
     */
    private static FileCacheMigration INSTANCE;

    /**
     * Set in migrate before the background work is subscribed and cleared in both its success and
     * error handlers.
     */
    private boolean migrationIsInProgress = false;
    /**
     * Iteration works over a snapshot, so actions may add or remove themselves while
     * notifyOnCompleteActions runs.
     */
    private CopyOnWriteArrayList<Action> onCompleteActions = new CopyOnWriteArrayList<>();

    private FileCacheMigration() {
    }

    public boolean isMigrationInProgress() {
        return migrationIsInProgress;
    }

    public static FileCacheMigration getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FileCacheMigration();
        }
        return INSTANCE;
    }

    public void addOnCompleteMigrationAction(Action onCompleteAction) {
        // Actions equal to one already registered are ignored, so each runs at most once per
        // notification.
        if (!onCompleteActions.contains(onCompleteAction)) {
            onCompleteActions.add(onCompleteAction);
        }
    }

    public void removeOnCompleteMigrationAction(Action onCompleteAction) {
        onCompleteActions.remove(onCompleteAction);
    }

    public void notifyOnCompleteActions() {
        for (Action action : onCompleteActions) {
            action.execute();
        }
    }

    public void migrate(final HidrivePathProvider pathProvider) {
        if (shouldStartMigration(pathProvider)) {
            // Set before subscribing, so a second migrate call during the copy fails
            // shouldStartMigration and only notifies.
            migrationIsInProgress = true;
            Observable.just(true)
                    .flatMap(started -> Observable.just(Environment.getExternalStorageDirectory().toString()))
                    .map(externalStoragePath -> new File(externalStoragePath + File.separator + pathProvider.getCacheStorageFolderName()))
                    .flatMap(cacheStorageDir -> {
                        // When the old folder is absent nothing is copied, but true is still
                        // emitted and the success handler runs.
                        if (cacheStorageDir.exists()) {
                            copyDirectory(cacheStorageDir, getAndCreateCacheDirFolderForMigration(pathProvider));
                            cacheStorageDir.delete();
                        }
                        return Observable.just(true);
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(aBoolean -> {
                        migrationIsInProgress = false;
                        notifyOnCompleteActions();
                    }, throwable -> {
                        migrationIsInProgress = false;
                        notifyOnCompleteActions();
                    });
        } else {
            // Actions also run when migration is skipped, so callers waiting on completion are not
            // left hanging.
            notifyOnCompleteActions();
        }
    }

    private File getAndCreateCacheDirFolderForMigration(HidrivePathProvider pathProvider) {
        File cacheFolder = new File(pathProvider.getCacheFolderPath());
        // The result of mkdirs is not checked; the call makes sure the target folder exists before
        // it is listed or copied into.
        cacheFolder.mkdirs();
        return cacheFolder;
    }

    private boolean shouldStartMigration(final HidrivePathProvider pathProvider) {
        // Migration is needed only when the target has no entry named getCacheRootFolderName();
        // for example, one matching entry from an earlier run gives length 1 and returns false.
        return !migrationIsInProgress && getAndCreateCacheDirFolderForMigration(pathProvider).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.equals(pathProvider.getCacheRootFolderName());
            }
        }).length == 0;
    }

    /**
     * Recursive move. A directory is recreated at the destination, each child is moved in turn,
     * and the source directory is then deleted. A file is copied and its source deleted. An
     * IOException stops the walk, leaving the files already moved at the destination and the rest
     * at the source.
     */
    private void copyDirectory(File srcDir, File dstDir) throws IOException {
        if (srcDir.isDirectory()) {
            if (!dstDir.exists() && !dstDir.mkdirs()) {
                throw new IOException("Cannot create dir " + dstDir.getAbsolutePath());
            }

            String[] children = srcDir.list();
            for (int i = 0; i < children.length; i++) {
                copyDirectory(new File(srcDir, children[i]),
                        new File(dstDir, children[i]));
            }
            // Runs after every child has been moved and deleted, so the directory is empty at this
            // point.
            srcDir.delete();
        } else {
            // Parent folders are created for a file as well, so a file whose parent is missing at
            // the destination can still be written.
            File dstFolder = dstDir.getParentFile();
            if (dstFolder != null) {
                if (!dstFolder.exists() && !dstFolder.mkdirs()) {
                    throw new IOException("Cannot create dir " + dstFolder.getAbsolutePath());
                }
            }
            InputStream in = new FileInputStream(srcDir);
            try {
                OutputStream out = new FileOutputStream(dstDir);
                try {
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream; each pass writes exactly the len bytes
                    // just read from the 1024-byte buffer.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            srcDir.delete();
        }
    }
}
