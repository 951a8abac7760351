/*
 * Fetches remote directory listings as FileInfo observables. Each getDirInfo overload builds a
 * directory gateway with GetDirectoryGatewayFactoryImpl and the injected ApiClientWrapper,
 * optionally paged by offset and limit and sorted by a SortType converted to SortingOrder. Every
 * overload passes its gateway to one shared helper. That helper turns a result carrying an error
 * into an Observable error and subscribes on the IO scheduler.
 */
package com.belnonex.hidrive.manager;

import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.directory.get.SortingOrder;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.manager.interfaces.IRemoteFileManager;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortTypeToSortOrderTransformation;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class RemoteFileManager implements IRemoteFileManager {
    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;
    private final Transformation<SortType, SortingOrder> sortTypeToSortOrderTransformation;

    public RemoteFileManager() {
        // Must run before any getDirInfo call, because apiClientWrapper stays null until injection
        // fills it.
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
        sortTypeToSortOrderTransformation = new SortTypeToSortOrderTransformation();
    }

    @Override
    public Observable<FileInfo> getDirInfo(final String path, final GetFileGatewayFactory gatewayFactory, final int offset,
                                                  final int limit, final SortType sortType) {

        // Paged variant: offset and limit go to the gateway unchanged, together with the converted
        // sort order.
        return createRemoteFileInfosObservable(new GetDirectoryGatewayFactoryImpl(apiClientWrapper).create(
                path, true, offset, limit, transformSortTypeToSortOrder(sortType)));
    }

    @Override
    public Observable<FileInfo> getDirInfo(final String path, final GetFileGatewayFactory gatewayFactory,
                                                  final SortType sortType) {

        // Unpaged but sorted variant.
        return createRemoteFileInfosObservable(new GetDirectoryGatewayFactoryImpl(apiClientWrapper).create(
                path, true, transformSortTypeToSortOrder(sortType)));
    }

    @Override
    public Observable<FileInfo> getDirInfo(final String path, final GetFileGatewayFactory gatewayFactory) {

        // Neither paged nor sorted; the gateway is built from the path and flag alone.
        return createRemoteFileInfosObservable(new GetDirectoryGatewayFactoryImpl(apiClientWrapper)
                .create(path, true));
    }

    private Observable<FileInfo> createRemoteFileInfosObservable(
            final Gateway<RemoteFileInfo> gateway) {
        // An error carried inside the gateway result becomes onError, so subscribers see failures
        // on the error path instead of receiving a FileInfo.
        return gateway.execute()
                .flatMap((DomainGatewayResult<RemoteFileInfo> result) -> {
                    if (result.getError() == null) {
                        return Observable.<FileInfo>just(result.getResult());
                    } else {
                        return Observable.<FileInfo>error(result.getError());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private SortingOrder transformSortTypeToSortOrder(final SortType sortType) {
        // The SortType to SortingOrder mapping is delegated to the transformation created in the
        // constructor.
        return sortTypeToSortOrderTransformation.transform(sortType);
    }
}
