/*
 * Gives the picture viewer its image list, sorted by the chosen sort type, together with the image
 * to open first.
 */
package com.belnonex.hidrive.mvp.pictureviewer;

import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.utils.file_view_display_params.GalleryInfoSorter;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class DefaultPictureViewerSourceProvider implements IPictureViewerSourceProvider {

    private List<IGalleryInfo> source;
    private final IGalleryInfo startImage;
    private SortType sortType;

    public DefaultPictureViewerSourceProvider(List<IGalleryInfo> source, IGalleryInfo startImage, SortType sortType){
        this.source = source;
        this.startImage = startImage;
        this.sortType = sortType;
    }

    @Override
    public Observable<List<IGalleryInfo>> getFiles() {
        // Sorts the caller's list in place and emits that same list, so the caller sees the new
        // order. Every call sorts again.
        Collections.sort(source, new GalleryInfoSorter().getComparator(sortType));
        return Observable.just(source);
    }

    @Override
    public IGalleryInfo getStartImage() {
        return startImage;
    }

}
