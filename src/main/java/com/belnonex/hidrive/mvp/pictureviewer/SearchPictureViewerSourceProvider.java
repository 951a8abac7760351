/*
 * Supplies the picture viewer with search results: it takes every item from the search repository,
 * keeps only image content, sorts by the given sort type and emits the result as one list, while
 * the start image is passed through unchanged.
 */
package com.belnonex.hidrive.mvp.pictureviewer;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.activity.pictureviewer.search.SearchRepository;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.utils.file_view_display_params.GalleryInfoSorter;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;

import io.reactivex.Observable;

import java.util.List;

import roboguice.RoboGuice;

public class SearchPictureViewerSourceProvider implements IPictureViewerSourceProvider {

    private final SortType sortType;

    @Inject
    private SearchRepository searchRepository;

    private final IGalleryInfo startImage;

    /**
     * Injection runs first, so the context must be one RoboGuice can return an injector for.
     */
    public SearchPictureViewerSourceProvider(final Context context, final IGalleryInfo startImage, final SortType sortType) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.startImage = startImage;
        this.sortType = sortType;
    }

    @Override
    public Observable<List<IGalleryInfo>> getFiles() {
        // Observable.just evaluates its argument right away, so the repository read, filter and
        // sort run on the thread calling getFiles, not on a scheduler applied to the returned
        // Observable.
        return Observable.just(Stream.of(searchRepository.getAll())
                .filter(FileProcessingManager::isImageContent)
                .<IGalleryInfo>map(fileInfo -> fileInfo)
                .sorted(new GalleryInfoSorter<IGalleryInfo>().getComparator(sortType))
                .collect(Collectors.toList()));
    }

    @Override
    public IGalleryInfo getStartImage() {
        return startImage;
    }
}
