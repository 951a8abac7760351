/*
 * Callback that receives one finished album import's message and image ids.
 */
package com.belnonex.hidrive.upload.album_import_status;

import java.util.List;

public interface AlbumImportListener {

    void onAlbumHasBeenImported(String message, List<String> imagesIds);

}
