/*
 * Declares a factory for one gateway that deletes several FileInfo entries at once, optionally
 * recursively, producing DeleteFs.
 */
package com.belnonex.hidrive.core.api.bll.filesystem.delete_fs;

import com.belnonex.hidrive.api.bll.filesystem.delete_fs.DeleteFsGateway;
import com.belnonex.hidrive.core.api.dal.DeleteFs;
import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.List;

public interface DeleteFsGatewayFactory {
    DeleteFsGateway<DeleteFs> create(List<FileInfo> fileInfos, boolean recursive);
}
