/*
 * Keeps one serialized RemoteFileInfo tree in a fixed file inside the app's private files
 * directory, so the remote file structure can be restored without a fresh listing. save writes it
 * with Java object serialization, saveAcync runs that write on its own thread, and load reads it
 * back, returning null when nothing usable is there. Every method resolves the same path through
 * getCacheFile, so they all share that one file.
 */
package com.belnonex.hidrive.core.manager;

import android.content.Context;

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CachedFileSystemStorageManager {

	private static String filename = "fileStructCashv2.dat";

	private static File getCacheFile(Context context){
		return new File(context.getFilesDir(), filename);
	}

	public static boolean isCacheFileExist(Context context) {
		return getCacheFile(context).exists();
	}

	public static void deleteCacheFile(Context context) {
		getCacheFile(context).delete();
	}

	public static RemoteFileInfo load(Context context) {
        try {
            File cacheFile = getCacheFile(context);
            // A missing file yields null, the same result as an unreadable or incompatible file
            // caught below, so callers cannot tell these cases apart.
            if (!cacheFile.exists()) {
                return null;
            }

            FileInputStream fileInputStream = new FileInputStream(cacheFile);
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                RemoteFileInfo remoteFileInfo = (RemoteFileInfo) objectInputStream.readObject();
                objectInputStream.close();
                return remoteFileInfo;
            } finally {
                fileInputStream.close();
            }
        } catch (Exception e) {
            return null;
        }
	}

	public static void saveAcync(final Context context, final RemoteFileInfo cachedSystem) {
        final long stackSize = 255000L;
		// Serialization recurses through nested objects, so the thread is requested with an
		// explicit stack size in bytes to hold a deep tree; the caller returns before the write
		// finishes.
		new Thread(null, new Runnable() {
			@Override
			public void run() {
				save(context, cachedSystem);
			}
		}, "Saving cache thread", stackSize).start();
	}

	public static void save(Context context, RemoteFileInfo remoteFileInfo) {
        if (remoteFileInfo == null) {
            return;
        }

        try {
            System.gc();
            File cacheFile = getCacheFile(context);
            cacheFile.mkdirs();
            // After mkdirs and delete, no earlier cache file remains at the path, so the stream
            // below writes a new file.
            cacheFile.delete();
            FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
            try {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(remoteFileInfo);
                objectOutputStream.close();
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal that the cache was not written.
            e.printStackTrace();
        }
	}

	public interface CacheLoadCallback {
		public void done(RemoteFileInfo remoteFileInfo);
	}
}
