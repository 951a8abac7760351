/*
 * Callback reporting whether an image rotation failed or succeeded with a FileInfo.
 */
package com.belnonex.hidrive.core.activity.pictureviewer.interfaces;

import com.belnonex.hidrive.core.api.dal.FileInfo;

public interface IImageRotator {
    void errorOccuredDuringImageRotate();
    void onImageRotatedSuccessfully(FileInfo finfo);
}
