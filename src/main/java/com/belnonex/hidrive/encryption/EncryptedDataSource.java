/*
 * Wraps another list data source and drops encryption key files and overflow files from each list
 * it emits, so callers see only the remaining entries. All fetching is done by the wrapped
 * source's load.
 */
package com.belnonex.hidrive.encryption;

import com.annimon.stream.Stream;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.belnonex.hidrive.core.api.dal.FileInfo;

import io.reactivex.Observable;

import java.util.List;

public class EncryptedDataSource implements DataSource<List<FileInfo>>{
    private final DataSource<List<FileInfo>> dataSource;

    public EncryptedDataSource(DataSource<List<FileInfo>> dataSource){
        this.dataSource = dataSource;
    }

    @Override
    public Observable<List<FileInfo>> load() {
        // Filtering runs on every emitted list, so each refresh of the wrapped source is filtered
        // again; an empty list stays empty.
        return dataSource.load().map(
                fileInfos -> Stream.of(fileInfos)
                        .filter(fileInfo -> !isEncryptionKeyFile(fileInfo) && !isOverflowFile(fileInfo))
                        .toList());
    }

    /**
     * && binds tighter than ||, so this reads as (root prefix and root postfix) or (subdirectory
     * prefix and subdirectory postfix); e.g. a name starting with "B" and ending in ".-.0.k"
     * matches.
     */
    private boolean isEncryptionKeyFile(final FileInfo fileInfo) {
        return fileInfo.getName().startsWith(HdCryptConst.ROOT_ENCRYPTED_DIR_KEY_PREFIX) &&
                fileInfo.getName().endsWith(HdCryptConst.ROOT_KEY_FILE_POSTFIX) ||
                fileInfo.getName().startsWith(HdCryptConst.ENCRYPTED_SUBDIR_KEY_PREFIX) &&
                        fileInfo.getName().endsWith(HdCryptConst.KEY_FILE_POSTFIX);
    }

    private boolean isOverflowFile(final FileInfo fileInfo) {
        return fileInfo.getName().endsWith(HdCryptConst.OVERFLOW_FILE_SUFFIX);
    }

}
