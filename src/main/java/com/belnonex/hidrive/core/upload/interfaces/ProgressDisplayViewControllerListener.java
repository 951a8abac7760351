/*
 * Declares callbacks for loading that completes or fails with a Throwable.
 */
package com.belnonex.hidrive.core.upload.interfaces;

public interface ProgressDisplayViewControllerListener {

    void onLoadingComplete();

    void onErrorLoading(Throwable error);
}
