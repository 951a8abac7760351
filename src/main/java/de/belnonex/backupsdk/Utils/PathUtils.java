/*
 * String helpers for joining, splitting and cleaning file paths. Joining uses java.io.File and so
 * follows the platform separator, while stripFileExtension treats only '/' as a separator.
 */
package de.belnonex.backupsdk.Utils;

import java.io.File;

public class PathUtils {

    public static String combine(String ... strings) {
        // No parts gives an empty string, and a single part is returned as given, without File
        // normalisation.
        if(strings.length == 0) {
            return "";
        }
        if(strings.length == 1) {
            return strings[0];
        }

        // Each part is nested under the previous one; on Android, where the separator is '/',
        // combine("a", "b", "c") yields "a/b/c".
        File file = new File(strings[0]);
        for(int i = 1; i < strings.length; i++) {
            file = new File(file, strings[i]);
        }
        return file.getPath();
    }

    public static String getFileName(String localPath) {
        return new File(localPath).getName();
    }

    public static String stripFileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int index = indexOfExtension(fileName);
        if (index == -1) {
            return fileName;
        } else {
            return fileName.substring(0, index);
        }
    }

    public static String createRemoteZipFullName(String fileNameFilename){

        String directory = fileNameFilename;
        String fileName = fileNameFilename + ".zip";
        // For example, "photos" becomes "photos/photos.zip": a folder named after the input that
        // holds a zip of the same name.
        return combine(directory, fileName);
    }

    private static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        }
        int extensionPos = filename.lastIndexOf('.');
        int lastSeparator = indexOfLastSeparator(filename);
        // A dot before the last '/' belongs to a directory: "dir.v1/file" has no extension and is
        // returned whole, while "dir/photo.jpg" strips to "dir/photo".
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    private static int indexOfLastSeparator(String filename) {
        if (filename == null) {
            return -1;
        }
        return filename.lastIndexOf("/");
    }

    public static String getFileExtension(String fileName) {
        // Working on the bare file name keeps dots in directory names out of the result; the
        // extension is lower-cased, so "IMG.JPG" gives "jpg".
        String filename = getFileName(fileName);
        String extension = "";

        int lastDotIndex = filename.lastIndexOf('.');

        if (lastDotIndex > 0 && lastDotIndex < filename.length() - 1) {
            // Wenn ein Punkt gefunden wurde und es nicht am Anfang oder Ende des Dateinamens liegt
            extension = filename.substring(lastDotIndex + 1).toLowerCase();
        }

        return extension;
    }

    public static String sanitizePath(String path){
        // Runs of slashes collapse first, then backslash, colon, *, ?, quote, <, > and | each
        // become '_', so "a//b:c?.txt" becomes "a/b_c_.txt"; a null path throws
        // NullPointerException.
        String sanitizedPath = path.replaceAll("/+", "/");
        sanitizedPath = sanitizedPath.replaceAll("[\\\\:*?\"<>|]", "_");
        return sanitizedPath;
    }
}
