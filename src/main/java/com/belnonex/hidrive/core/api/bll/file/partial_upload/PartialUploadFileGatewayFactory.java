/*
 * Declares a factory for partial-upload gateways addressed by path and given a modification time.
 */
package com.belnonex.hidrive.core.api.bll.file.partial_upload;

import com.belnonex.hidrive.api.bll.file.partial_upload.PartialUploadFileGateway;

public interface PartialUploadFileGatewayFactory {
    PartialUploadFileGateway create(String path, long modificationTime);
}
