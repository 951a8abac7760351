/*
 * Asks the server, through an image rotate gateway, to rotate a remote image and reports the
 * outcome to a callback. The request runs on the RxJava io scheduler and the result arrives on the
 * Android main thread. A result without an error leads to onImageRotatedSuccessfully, while an
 * error result or a thrown error leads to errorOccuredDuringImageRotate.
 */
package com.belnonex.hidrive.activity.pictureviewer;

import com.belnonex.hidrive.api.bll.file.image_rotate.RotateDirection;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.activity.pictureviewer.interfaces.IImageRotator;
import com.belnonex.hidrive.core.api.bll.file.image_rotate.ImageRotateGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ImageRotator {
    private final ApiClientWrapper apiClientWrapper;
    /**
     * May be null; every use is checked, so with null the rotation still runs but nothing is told
     * of the outcome.
     */
    private IImageRotator callBack;

    public ImageRotator(ApiClientWrapper apiClientWrapper, IImageRotator callBack){
        this.apiClientWrapper = apiClientWrapper;
        this.callBack = callBack;
    }

    /**
     * Rotates image by direction
     * @param fileInfo - info for image which should be rotated
     */
    public void rotate(FileInfo fileInfo, RotateDirection rotateDirection) {
        new ImageRotateGatewayFactoryImpl(apiClientWrapper)
                .create(fileInfo.getPath(), null, rotateDirection)
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (DomainGatewayResult<RemoteFileInfo> result) -> {
                            if (result.getError() == null) {
                                if (callBack != null) {
                                    // Passes back the fileInfo given to rotate, not the
                                    // RemoteFileInfo in the result.
                                    callBack.onImageRotatedSuccessfully(fileInfo);
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.errorOccuredDuringImageRotate();
                                }
                            }
                        },
                        throwable -> {
                            if (callBack != null) {
                                callBack.errorOccuredDuringImageRotate();
                            }
                        });
    }

}
