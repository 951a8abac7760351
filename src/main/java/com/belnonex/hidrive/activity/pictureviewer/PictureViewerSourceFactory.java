/*
 * Chooses and builds the source provider that gives the picture viewer its list of images. The
 * choice depends first on whether intermediate storage should be read, then on the file source
 * mode. Favorites and share links are loaded at once and filtered by ValidImagePredicate into a
 * DefaultPictureViewerSourceProvider. Search gets its own provider, and a folder gets either its
 * cached children or a paged remote listing. The favorites query and the folder cache lookup block
 * the calling thread until their schedulers deliver.
 */
package com.belnonex.hidrive.activity.pictureviewer;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.activity.selectmode.ImageFilesIntermediateStorage;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.directory.get.SortingOrder;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.FileSourceMode;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.IShareLinksManager;
import com.belnonex.hidrive.core.manager.sharelink.EmptyShareLinkFilter;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortTypeToSortOrderTransformation;
import com.belnonex.hidrive.db.room.annotation.FavoritesDatabase;
import com.belnonex.hidrive.mvp.pictureviewer.DefaultPictureViewerSourceProvider;
import com.belnonex.hidrive.mvp.pictureviewer.IPictureViewerSourceProvider;
import com.belnonex.hidrive.mvp.pictureviewer.PagedRemoteFilesPictureViewerSourceProvider;
import com.belnonex.hidrive.mvp.pictureviewer.SearchPictureViewerSourceProvider;
import com.belnonex.hidrive.mvp.pictureviewer.ValidImagePredicate;
import com.belnonex.hidrive.utils.PathUtils;

import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class PictureViewerSourceFactory implements IPictureViewerSourceFactory {
    @Inject
    private IFavoritesController favoritesController;
    @Inject
    private IShareLinksManager shareLinksManager;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileManager;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    @Network
    private Availability networkAvailability;
    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;
    @Inject
    @FavoritesDatabase
    private Scheduler favoritesScheduler;

    private final Context context;
    private final SortType sortType;
    private final SortTypeToSortOrderTransformation sortTypeToSortOrderTransformation;
    private final ValidImagePredicate validImagePredicate;
    private final ImageFilesIntermediateStorage imageFilesIntermediateStorage;

    public PictureViewerSourceFactory(Context context, SortType sortType) {
        // Injection must run first, because the @Inject fields are null until here and
        // validImagePredicate below is built from the injected fileInfoDecorator.
        RoboGuice.getInjector(context)
                .injectMembersWithoutViews(PictureViewerSourceFactory.this);
        this.context = context;
        this.sortType = sortType;
        this.sortTypeToSortOrderTransformation = new SortTypeToSortOrderTransformation();
        this.validImagePredicate = new ValidImagePredicate(fileInfoDecorator);
        this.imageFilesIntermediateStorage = ImageFilesIntermediateStorage.getInstance();
    }

    @Override
    public IPictureViewerSourceProvider createProvider(FileSourceMode fileSourceMode,
                                                       IGalleryInfo iCurGalleryInfo,
                                                       Boolean readIntermediateStorage) {
        List<IGalleryInfo> files;
        // Checked before the mode, so with this flag set fileSourceMode is ignored; a null Boolean
        // would throw when unboxed.
        if (readIntermediateStorage) {
            files = new ArrayList<>(imageFilesIntermediateStorage.read());
            // With no current item, the first stored one becomes current: for stored [a, b] and
            // null, a is shown first. An empty storage leaves the current item null.
            if(iCurGalleryInfo == null && files.size() > 0) iCurGalleryInfo = files.get(0);
            return new DefaultPictureViewerSourceProvider(files, iCurGalleryInfo, sortType);
        }

        switch (fileSourceMode) {
            // Favorites and share link files are filtered to valid images and then share the
            // default provider at the end of the method, with the current item left as passed.
            case FAVORITES:
                files = getValidImages(getFilesForFavorites());
                break;
            case SHARES:
                files = getValidImages(shareLinksManager.getFilesForValidShareLinks(
                        new EmptyShareLinkFilter()));
                break;
            case FOLDER:
                return createFolderPictureViewerSourceProvider(iCurGalleryInfo);
            case SEARCH:
                return new SearchPictureViewerSourceProvider(context, iCurGalleryInfo, sortType);
            default:
                // Any other mode is treated as a programming error.
                throw new AssertionError("Is not supported file source mode");
        }

        return new DefaultPictureViewerSourceProvider(files, iCurGalleryInfo, sortType);
    }

    private IPictureViewerSourceProvider createFolderPictureViewerSourceProvider(IGalleryInfo iCurGalleryInfo) {
        // The cache is read before the network check and serves both the offline and the encrypted
        // branches; it is null when the folder is not cached.
        FileInfo dirFromCache = getDirFromCacheWithBlocking(PathUtils.extractPath(iCurGalleryInfo.getFullPath()));
        // no internet
        if(!networkAvailability.available()){
            return new DefaultPictureViewerSourceProvider(
                    dirFromCache != null ? getValidImages(dirFromCache.getChilds()) : new ArrayList<>(),
                    iCurGalleryInfo, sortType);
        }
        // encrypted folder
        if (dirFromCache != null && fileInfoDecorator.isEncryptedFolder(dirFromCache)){
            return new DefaultPictureViewerSourceProvider(
                    getValidImages(dirFromCache.getChilds()),
                    iCurGalleryInfo, sortType);
        }
        // normal remote folder
        SortingOrder sortingOrder = sortTypeToSortOrderTransformation.transform(sortType);
        return new PagedRemoteFilesPictureViewerSourceProvider(
                validImagePredicate,
                iCurGalleryInfo,
                new GetDirectoryGatewayFactoryImpl(apiClientWrapper)
                        .create(PathUtils.extractPath(iCurGalleryInfo.getFullPath()), true, sortingOrder),
                cachedRemoteFileManager);
    }

    private RemoteFileInfo getDirFromCacheWithBlocking(String path) {
        // Runs the cache lookup on the io scheduler but blocks the caller. When getDirFromCache
        // returns null the Maybe completes empty and blockingGet returns null.
        return Maybe.fromCallable(() -> cachedRemoteFileManager.getDirFromCache(path))
                .subscribeOn(Schedulers.io())
                .blockingGet();
    }

    private List<IGalleryInfo> getValidImages(List<FileInfo> files) {
        // Keeps, in input order, only the files the predicate accepts; an empty list gives an
        // empty list.
        List<IGalleryInfo> validImages = new ArrayList<>();
        for (FileInfo file : files) {
            if (validImagePredicate.satisfied(file)) {
                validImages.add(file);
            }
        }
        return validImages;
    }

    private List<FileInfo> getFilesForFavorites() {
        // Blocks the caller until the favorites scheduler delivers the favorites sorted by
        // sortType.
        return favoritesController.getAllAsFiles(sortType)
                .subscribeOn(favoritesScheduler)
                .blockingGet();
    }
 }
