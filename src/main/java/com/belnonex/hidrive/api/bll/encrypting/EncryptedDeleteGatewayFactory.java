/*
 * Declares creation of an EncryptedDeleteGateway for a given file or directory.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hidrive.core.api.dal.FileInfo;

public interface EncryptedDeleteGatewayFactory {
    EncryptedDeleteGateway create(FileInfo fileInfo);
}
