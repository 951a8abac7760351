/*
 * Contract for building a copy or move gateway from a source and a target file.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hidrive.core.api.dal.FileInfo;

public interface EncryptedCopyMoveGatewayFactory {
    EncryptedCopyMoveGateway create(FileInfo fileInfo, FileInfo newFileInfo);
}
