/*
 * Single-method callback that receives an UploadHistoryFile; usable as a lambda target.
 */
package com.belnonex.hidrive.views.uploadstatus;

import com.belnonex.hidrive.db.dal.UploadHistoryFile;

public interface HistoryActionClickListener {
    void onClick(UploadHistoryFile uploadHistoryFile);
}
