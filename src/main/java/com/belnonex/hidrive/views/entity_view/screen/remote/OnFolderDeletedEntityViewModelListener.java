/*
 * Detects items that disappear from a file list by comparing each completed load with a snapshot
 * taken from the previous completed load, and runs the action for every earlier item whose path is
 * missing now. A failed load whose cause is a not-found API error reports the current path itself
 * as deleted. The snapshot starts empty, so the first completed load never reports anything.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.syvera.general.actions.ParamAction;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.DefaultEntityViewModelListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

public class OnFolderDeletedEntityViewModelListener
        extends DefaultEntityViewModelListener<FileInfo> {
    private final Provider<List<FileInfo>> itemsProvider;
    private final ParamAction<FileInfo> onFolderDeletedAction;
    private final String currentPath;
    /**
     * Holds the result of FileInfo::copy for each item from the previous completed load; it is
     * replaced after each comparison.
     */
    private List<FileInfo> beforeUpdateList = new ArrayList<>();

    public OnFolderDeletedEntityViewModelListener(
            String currentPath,
            Provider<List<FileInfo>> itemsProvider,
            ParamAction<FileInfo> onFolderDeletedAction) {
        this.currentPath = currentPath;
        this.itemsProvider = itemsProvider;
        this.onFolderDeletedAction = onFolderDeletedAction;
    }

    @Override
    public void onLoadItemsCompleted() {
        super.onLoadItemsCompleted();
        List<FileInfo> items = itemsProvider.get();
        // Items are matched only by path string. For example, if the previous load had /a and /b
        // and the new load has only /a, the action runs once, for the old /b entry.
        List<String> pathList = Stream.of(items)
                .map(FileInfo::getPath)
                .collect(Collectors.toList());
        for (FileInfo beforeItem : beforeUpdateList) {
            if (!pathList.contains(beforeItem.getPath())) {
                onFolderDeletedAction.execute(beforeItem);
            }
        }
        beforeUpdateList = Stream.of(items)
                .map(FileInfo::copy)
                .collect(Collectors.toList());
    }

    @Override
    public void onLoadItemsError(Throwable error) {
        super.onLoadItemsError(error);
        // Only the cause is checked, so an ApiException that is not wrapped in another exception
        // does not match; a null cause fails the instanceof check and reports nothing.
        if (isNotFoundException(error.getCause())) {
            onFolderDeletedAction.execute(new RemoteFileInfo(currentPath));
        }
    }

    private boolean isNotFoundException(Throwable throwable) {
        return throwable instanceof ApiException
                && ((ApiException) throwable).getErrorCode() == ErrorCode.NOT_FOUND;
    }
}
