/*
 * Maps a file name to a MIME type: ".jpg" gives JPEG, anything else PDF.
 */
package io.gallero.sdk.util.thread;

public class MimeUtils {

    public static String getMimeByName(String fileName) {
        if (fileName.endsWith(".jpg")) {
            return "image/jpeg";
        } else {
            return "application/pdf";
        }
    }


}
