/*
 * Supplies the pictures to show as an observable list, plus the image the viewer opens first.
 */
package com.belnonex.hidrive.mvp.pictureviewer;

import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;

import io.reactivex.Observable;

import java.util.List;

public interface IPictureViewerSourceProvider {

    Observable<List<IGalleryInfo>> getFiles();

    IGalleryInfo getStartImage();
}
