package com.belnonex.hidrive.core.bll.upload.provider;

import android.net.Uri;

import com.belnonex.hidrive.core.bll.CantGetSizeException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Upload source for a file:// URI, read straight from the file system.
 */
public class FileUploadProvider implements EntityUploadProvider {

    private final File file;

    public FileUploadProvider(Uri uri) {
        this.file = new File(uri.getPath());
    }

    /**
     * @throws CantGetSizeException if the file doesn't exist
     */
    @Override
    public long getSize() throws CantGetSizeException {
        if (!file.exists()) {
            throw new CantGetSizeException();
        }
        return file.length();
    }

    @Override
    public long getLastModified() {
        return file.lastModified();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    /**
     * @return the names of the entries of the folder; empty for a file
     */
    @Override
    public List<String> listFiles() {
        String[] names = file.list();
        if (names == null) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>(names.length);
        Collections.addAll(result, names);
        return result;
    }
}
