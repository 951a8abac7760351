/*
 * Models an upload outcome as either an Error carrying the throwable or a Success carrying the
 * remote file info, which subscribers tell apart by type.
 */
package com.belnonex.hidrive.upload;

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

public interface UploadFileResult {

    class Error implements UploadFileResult {
        public final Throwable throwable;

        public Error(Throwable throwable) {
            this.throwable = throwable;
        }
    }

    class Success implements UploadFileResult {
        public final RemoteFileInfo fileInfo;

        public Success(RemoteFileInfo fileInfo) {
            this.fileInfo = fileInfo;
        }
    }
}
