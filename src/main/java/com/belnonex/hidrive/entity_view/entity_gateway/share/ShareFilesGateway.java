/*
 * Supplies the share-links list screen with data. It asks the share-link manager to load links on
 * an IO thread, and once that load emits it replaces the emitted value with the manager's valid
 * links that pass the given filter. The RxJava 2 stream is then bridged to the RxJava 1 observable
 * that the Gateway interface returns. Any failure along the way is swapped for one of two errors,
 * chosen by checking network availability at the moment the error arrives.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.share;

import android.content.Context;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.IShareLinksManager;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.ShareLinkFilter;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.network.NoInternetConnectionException;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

class ShareFilesGateway implements Gateway<List<ShareLinkEntity>> {

    private final IShareLinksManager shareLinksManager;
    private final ShareLinkFilter<ShareLinkEntity> shareLinkFilter;
    private final Availability networkAvailability;

    public ShareFilesGateway(IShareLinksManager shareLinksManager,
                             ShareLinkFilter<ShareLinkEntity> shareLinkFilter,
                             Availability networkAvailability) {
        this.shareLinksManager = shareLinksManager;
        this.shareLinkFilter = shareLinkFilter;
        this.networkAvailability = networkAvailability;
    }

    @Override
    public rx.Observable<List<ShareLinkEntity>> execute() {
        return RxJavaInterop.toV1Observable(shareLinksManager
                .loadShareLinks()
                .subscribeOn(Schedulers.io())
                .map(loaded -> shareLinksManager.getValidShareLinks(shareLinkFilter))
                .onErrorResumeNext(throwable -> {
                    // The original throwable is dropped and only the network state decides which
                    // error the subscriber sees.
                    if (!networkAvailability.available()) {
                        return Observable.error(new NoInternetConnectionException());
                    }
                    Context context = AppContextWrapper.create().getContext();
                    return Observable.error(new Exception(context
                            .getString(R.string.error_load_share_links_screen)));
                }), BackpressureStrategy.BUFFER);
    }

}
