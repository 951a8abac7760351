/*
 * Deletes a named app-private directory, together with everything inside it, or one file within
 * such a directory. Both operations resolve the directory with Context.getDir, so files in the
 * public Pictures folder are never touched.
 */
package com.dorrero.develop.scanbotlibrary.util.bitmap;

import android.content.Context;

import java.io.File;

public class FileRemover implements IFileRemover {

    private Context context;

    public FileRemover(Context context) {
        this.context = context;
    }

    @Override
    public void removeDirectory(String directoryName) {
        // getDir creates the directory if it is missing, so this deletes a directory that may have
        // just been made.
        remove(getDirectoryByName(directoryName));
    }

    private File getDirectoryByName(String directoryName) {
        return context.getDir(directoryName, Context.MODE_PRIVATE);
    }

    @Override
    public void removeFile(String directoryName, String fileName) {
        // A missing file is skipped silently; the result of delete is ignored.
        File imageFile = new File(getDirectoryByName(directoryName), fileName);
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }

    /**
     * Deletes depth first and stops at the first child that cannot be deleted, leaving the rest in
     * place and returning false.
     */
    private boolean remove(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                String[] children = file.list();
                // list returns null if the directory cannot be read; the directory itself is then
                // deleted directly.
                if (children == null) {
                    return file.delete();
                }

                for (String child : children) {
                    if (!remove(new File(file, child))) {
                        return false;
                    }
                }
            }

            return file.delete();
        }

        // For a path that does not exist, delete simply returns false.
        return file.delete();
    }
}
