/*
 * Creates an encrypted rename gateway for one item and new name.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hidrive.core.api.dal.FileInfo;

public interface EncryptedRenameGatewayFactory {
    EncryptedRenameGateway create(FileInfo fileInfo, String newName);
}
