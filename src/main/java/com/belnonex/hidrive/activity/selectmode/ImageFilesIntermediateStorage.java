/*
 * Process-wide holder that lets one screen hand a list of gallery items to another. write stores
 * the list reference, and read returns that same reference; the list starts out empty.
 */
package com.belnonex.hidrive.activity.selectmode;

import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageFilesIntermediateStorage {
    private static volatile ImageFilesIntermediateStorage instance;
    private List<? extends IGalleryInfo> files = new ArrayList<>();

    private ImageFilesIntermediateStorage() {
    }

    /**
     * Double-checked locking: the volatile field lets the first null check skip the lock once the
     * instance exists. The second check inside the lock stops two threads from both creating one.
     */
    public static ImageFilesIntermediateStorage getInstance() {
        if (instance == null) {
            synchronized (ImageFilesIntermediateStorage.class) {
                if (instance == null) {
                    instance = new ImageFilesIntermediateStorage();
                }
            }
        }
        return instance;
    }

    public void write(final List<? extends IGalleryInfo> files) {
        this.files = files;
    }

    public List<? extends IGalleryInfo> read() {
        return files;
    }
}
