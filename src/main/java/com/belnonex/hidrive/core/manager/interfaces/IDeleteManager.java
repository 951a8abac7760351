/*
 * Declares two callbacks marking when a file deletion starts and finishes.
 */
package com.belnonex.hidrive.core.manager.interfaces;

public interface IDeleteManager {

    void onFileStartDeleting();

    void onFileDeleted();
}
