/*
 * Checked exception for files that cannot be cast, always carrying the same fixed message.
 */
package com.belnonex.hidrive.player.error;

public class ChromecastUnsupportedFileException extends Exception {
    public ChromecastUnsupportedFileException() {
        super("Chromecast doesn't support this file");
    }
}
