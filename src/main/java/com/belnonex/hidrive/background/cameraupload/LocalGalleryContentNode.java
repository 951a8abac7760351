/*
 * Wraps one MediaStore row for camera upload: local file path, remote target path, row id, size,
 * modification date, title and MIME type. The remote path is the caller's prefix plus a file name
 * built from the row's display name. An extension from the stored MIME type is appended when the
 * name's own extension does not match it. The constructor reads the cursor's current row, so the
 * cursor must already be positioned on a row.
 */
package com.belnonex.hidrive.background.cameraupload;

import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.utils.CursorWrapper;
import com.belnonex.hidrive.core.utils.FileUtils;

public class LocalGalleryContentNode{
    private String uriLocal;
    private String uriRemote;
    private String id;
    private long size;
    private long dateModified;
    private String title;
    private String mimeType;

    public LocalGalleryContentNode(CursorWrapper cursorWrapper, String pathLocal, String pathRemote) {
        this.uriLocal = pathLocal;
        // When the display name is null or empty, calculateFileName returns "", so the remote path
        // is just the prefix.
        this.uriRemote = pathRemote + calculateFileName(cursorWrapper);
        // The id column is read as an int and kept as its decimal string.
        this.id = String.valueOf(cursorWrapper.getInt(MediaStore.Images.ImageColumns._ID));
        this.size = cursorWrapper.getLong(MediaStore.Images.ImageColumns.SIZE);
        this.dateModified = cursorWrapper.getLong(MediaStore.Images.ImageColumns.DATE_MODIFIED);
        this.title = cursorWrapper.getString(MediaStore.Images.ImageColumns.TITLE);
        this.mimeType = cursorWrapper.getString(MediaStore.Images.ImageColumns.MIME_TYPE);
    }
    /**
     * Picks the remote file name. A display name whose extension FileProcessingManager accepts as
     * image or streamable video is kept unchanged. A stored MIME type matching the extension's
     * MIME type also keeps the name. Otherwise the extension for the stored MIME type is appended,
     * e.g. "scan.dat" with image/png becomes "scan.dat.png" when neither check accepts "dat". With
     * no stored MIME type, the name is kept if its extension maps to a MIME type, else ".jpeg" is
     * appended.
     */
    private static String calculateFileName(CursorWrapper cursorWrapper) {
        MimeTypeMap type = MimeTypeMap.getSingleton();
        String displayName = cursorWrapper.getString(MediaStore.Images.ImageColumns.DISPLAY_NAME);
        if (displayName != null && !displayName.isEmpty()) {
            // Without a dot, lastIndexOf gives -1, so the whole name, e.g. "photo", is treated as
            // the extension.
            String oldFileEnding = displayName.substring(displayName.lastIndexOf(".") + 1);
            String mimeTypeFromFileEnding = type.getMimeTypeFromExtension(oldFileEnding);
            String mimetype =cursorWrapper.getString(MediaStore.Images.ImageColumns.MIME_TYPE);
            String fileEnding= type.getExtensionFromMimeType(mimetype);
            if (mimetype == null){
                if (mimeTypeFromFileEnding == null) {
                    Log.e(LocalGalleryContentNode.class.getSimpleName(), "Rename file from "+displayName+" to "+displayName+"."+fileEnding);
                    return  displayName+".jpeg";
                }
                return displayName;
            }
            else {
                if (FileProcessingManager.isVideoStreamedContent(FileUtils.extractFileExtension(displayName))||FileProcessingManager.isImageContent(FileUtils.extractFileExtension(displayName))){
                    return displayName;

                }
                // A substring test, so the stored type only has to contain the type derived from
                // the extension.
                if (mimeTypeFromFileEnding != null && mimetype.contains(mimeTypeFromFileEnding)) {
                    return displayName;
                } else {
                    Log.e(LocalGalleryContentNode.class.getSimpleName(), "No equal mimeType: " + mimetype + " and " + mimeTypeFromFileEnding + "! Use the db mimetype.\nOld fileextension: " + oldFileEnding + ", new fileextension: " + fileEnding + "\nRename file from " + displayName + " to " + displayName + "."+fileEnding);
                    // If the stored MIME type has no known extension, the name is kept as is
                    // rather than getting ".null".
                    return fileEnding == null ? displayName : displayName+"."+fileEnding;
                }
            }
        } else {
            return "";
        }
    }
    public String getUriLocal() {
        return uriLocal;
    }

    public String getUriRemote() {
        return uriRemote;
    }
    public String getId() {
        return id;
    }

    public long getSize() {
        return size;
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }
}
