/*
 * Enumerates the five kinds of background job, from generic to import.
 */
package com.belnonex.hidrive.core.background.jobs;

public enum BackgroundJobType {
    GENERIC,
    DOWNLOAD,
    UPLOAD,
    FAVORITE,
    IMPORT
}
