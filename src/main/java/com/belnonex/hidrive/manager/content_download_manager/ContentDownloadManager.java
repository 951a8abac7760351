package com.belnonex.hidrive.manager.content_download_manager;

import java.io.File;

/**
 * Makes the content of an entity available as a local file, downloading it if needed.
 *
 * @param <T> the entity
 */
public interface ContentDownloadManager<T> {

    void downloadContent(T entity, Listener listener);

    interface Listener {

        /**
         * @param file the local file with the content
         */
        void contentDownloaded(File file);
    }
}
