/*
 * Resolves the address a cast device should fetch for a file. It runs a file-URL gateway request
 * with the injected API client and turns the gateway's result-or-error wrapper into an Observable
 * that either emits the URL or signals the error.
 */
package com.belnonex.hidrive.player;

import android.content.Context;

import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.file.get_file_url.GetFileUrlGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.api.dal.FileInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class ChromecastNetworkUriFactory {
    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;

    /**
     * Injection must run here, because apiClientWrapper stays null until injectMembersWithoutViews
     * fills it and create depends on it.
     */
    ChromecastNetworkUriFactory(Context context){
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    public Observable<String> create(FileInfo fileInfo) {
        final GetFileUrlGateway getFileUrlGateway = new GetFileUrlGateway(fileInfo.getPath(), apiClientWrapper);
        // The gateway reports failure inside the emitted result rather than as an Rx error, so the
        // result is unpacked here: a non-null value is emitted, otherwise the stored error is
        // raised through the stream.
        return getFileUrlGateway.execute().flatMap((Function<DomainGatewayResult<String>, ObservableSource<String>>) result -> {
            if (result.getResult() != null) {
                return Observable.just(result.getResult());
            }
            return Observable.error(result.getError());
        });
    }
}
