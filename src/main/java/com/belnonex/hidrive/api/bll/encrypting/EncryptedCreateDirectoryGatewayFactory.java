/*
 * Declares creation of an EncryptedCreateDirectoryGateway for a path, with a flag that asks for an
 * encrypted root folder.
 */
package com.belnonex.hidrive.api.bll.encrypting;

public interface EncryptedCreateDirectoryGatewayFactory {
    EncryptedCreateDirectoryGateway create(String path, boolean createEncryptedRootFolder);
}
