/*
 * Contract for asynchronously loading the file entries under a path.
 */
package com.belnonex.hidrive.bll.files_loader;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import io.reactivex.Single;

import java.util.List;

public interface FilesLoader {

    Single<List<FileInfo>> load(String path);
}
