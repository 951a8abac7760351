package com.belnonex.hidrive.provider.cache;

import java.io.File;

/**
 * Where one entity's cached copy and its thumbnails are kept on the device.
 */
public interface CacheProvider {

    String SEPARATOR = File.separator;

    File getCacheFile();

    File getFileThumbnailFolder();
}
