/*
 * The two modes, OVERWRITE and AUTONAME, a pausing uploader can run in.
 */
package com.belnonex.hidrive.api.bll.pause_uploading;

public enum PausingUploaderType {
    OVERWRITE,
    AUTONAME
}
