/*
 * Lists the operation kinds a progress bar can stand for, plus a DEFAULT kind.
 */
package com.belnonex.hidrive.views.progress_bar_type;

public enum ProgressBarType {
    COPY,
    DELETE,
    MOVE,
    RENAME,
    LOAD_SHARE_LINK,
    CREATE_SHARE_LINK,
    EDIT_SHARE_LINK,
    DELETE_SHARE_LINK,
    DELETE_SHARE_LINKS,
    LOAD_ALBUMS,
    UPLOAD,
    DEFAULT
}
