package com.belnonex.hidrive.core.views.filemanager.entity_view;

/**
 * Marks the model of a file list screen; the screen's own interface adds what it needs.
 */
public interface IFilesViewModel {
}
