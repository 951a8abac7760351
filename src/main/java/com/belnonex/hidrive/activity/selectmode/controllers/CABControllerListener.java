package com.belnonex.hidrive.activity.selectmode.controllers;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.List;

/**
 * Interface which is used to communicate with the listener of the CAB.
 */
public interface CABControllerListener {
    /**
     * Should be called as soon as there was any interactions with the selected list
     */
    void update();

    /**
     * Should be called when all the selected entities should be deselected and deleted from the list
     * (for example after sharing, renaming, deleting and so on)
     */
    void onShouldCloseSelectMode();

    /**
     * Should be called to invalidate the renderable objects after suitable actions.
     *
     * @param list list of objects which should be invalidated in the views
     */
    void onShouldInvalidateItems(List<FileInfo> list);

    /**
     * @return List of selected files
     */
    List<FileInfo> getSelectedFiles();

    /**
     * @return count of elements in current directory
     */
    int getTotalFilesCount();

    /**
     * @return current folder path
     */
    String getCurrentPath();
}
