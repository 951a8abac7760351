/*
 * Declares gateways that create a file named fileName under stringPath, differing only in the
 * OnExistBehavior they use: AutoName or Overwrite.
 */
package com.belnonex.hidrive.core.api.bll.file.create;

import com.belnonex.hidrive.api.bll.file.create.CreateFileGateway;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

public interface CreateFileGatewayFactory {
    CreateFileGateway<RemoteFileInfo> createWithAutoname(String stringPath, String fileName, long modificationTime);
    CreateFileGateway<RemoteFileInfo> createWithOverwrite(String stringPath, String fileName, long modificationTime);
}
