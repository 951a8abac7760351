/*
 * Marks a file as part of the encryption system by how its path ends: overflow suffix,
 * subdirectory key postfix or root key postfix. Unlike EncryptedDataSource, it checks no name
 * prefixes.
 */
package com.belnonex.hidrive.encryption;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

public class EncryptionSystemFilePredicate implements Predicate<FileInfo> {
    @Override
    public boolean satisfied(final FileInfo fileInfo) {
        String path = fileInfo.getPath();
        return path.endsWith(HdCryptConst.OVERFLOW_FILE_SUFFIX)
                || path.endsWith(HdCryptConst.KEY_FILE_POSTFIX)
                || path.endsWith(HdCryptConst.ROOT_KEY_FILE_POSTFIX);
    }
}
