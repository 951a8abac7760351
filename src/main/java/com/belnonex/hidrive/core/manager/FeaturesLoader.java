/*
 * Publishes the loading state of the feature set as a stream that starts at NotLoaded and moves to
 * Loaded or ErrorLoading. refresh watches network connectivity and, on each online signal, fetches
 * features through the gateway, whose result comes back through handleDomainGatewayResult; offline
 * signals and stream errors become ErrorLoading. All subscriptions live in one
 * CompositeDisposable, which refresh and onDestroy clear before new work starts or the state is
 * reset.
 */
package com.belnonex.hidrive.core.manager;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.belnonex.hidrive.core.api.bll.features.FeaturesGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.Features;
import com.belnonex.hidrive.core.manager.interfaces.FeatureLoaderState;
import com.belnonex.hidrive.core.manager.interfaces.IFeaturesLoader;
import com.belnonex.hidrive.core.receiver.NetworkStateChangeObserver;
import com.belnonex.hidrive.core.utils.network.NetworkStateBundle;
import com.belnonex.hidrive.core.utils.network.NoInternetConnectionException;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class FeaturesLoader implements IFeaturesLoader<FeatureLoaderState>, DomainGatewayHandler<Features> {

    private final NetworkStateChangeObserver networkStateChangeObserver;
    private final ApiClientWrapper apiClientWrapper;
    /**
     * Holds both the network subscription and every gateway request it starts, so a single clear
     * cancels all work of the current refresh.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * A BehaviorSubject replays its latest value, so a late subscriber to stateObservable still
     * receives the current state, starting with NotLoaded.
     */
    private final BehaviorSubject<FeatureLoaderState> featureLoaderState = BehaviorSubject.createDefault(new FeatureLoaderState.NotLoaded());

    public FeaturesLoader(NetworkStateChangeObserver networkStateChangeObserver, ApiClientWrapper apiClientWrapper) {
        this.networkStateChangeObserver = networkStateChangeObserver;
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public Observable<FeatureLoaderState> stateObservable() {
        return featureLoaderState;
    }

    @Override
    public void refresh() {
        // clear disposes the subscriptions of any earlier refresh but, unlike dispose, leaves the
        // container usable for the new ones added below.
        compositeDisposable.clear();
        compositeDisposable.add(networkStateChangeObserver.stateObservable()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<NetworkStateBundle>() {
                               @Override
                               public void accept(NetworkStateBundle networkStateBundle) {
                                   // Each online emission starts another gateway request; if the
                                   // network stream reports online several times, several requests
                                   // run and each result is published.
                                   if (networkStateBundle.isOnline()) {
                                       compositeDisposable.add(new FeaturesGatewayFactoryImpl(apiClientWrapper)
                                               .create()
                                               .execute()
                                               .subscribeOn(Schedulers.io())
                                               .subscribe(new Consumer<DomainGatewayResult<Features>>() {
                                                   @Override
                                                   public void accept(DomainGatewayResult<Features> featuresDomainGatewayResult) throws Exception {
                                                       handleDomainGatewayResult(featuresDomainGatewayResult);
                                                   }
                                               }));
                                   } else {
                                       featureLoaderState.onNext(new FeatureLoaderState.ErrorLoading(new NoInternetConnectionException()));
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // An error in the network state stream ends that subscription, so
                                // no further connectivity changes are seen until refresh is called
                                // again.
                                featureLoaderState.onNext(new FeatureLoaderState.ErrorLoading(throwable));
                            }
                        }
                )
        );


        // Resets the state to NotLoaded for this refresh; network and gateway results are
        // delivered on io scheduler threads and replace it.
        featureLoaderState.onNext(new FeatureLoaderState.NotLoaded());
    }

    @Override
    public void onDestroy() {
        compositeDisposable.clear();
        // Resetting after cancelling means observers no longer hold features or errors from the
        // stopped work.
        featureLoaderState.onNext(new FeatureLoaderState.NotLoaded());
    }

    @Override
    public void handleDomainGatewayResult(DomainGatewayResult<Features> featuresDomainGatewayResult) {
        // An error takes priority and only its message is kept, wrapped in a RuntimeException;
        // when both error and result are null, nothing is emitted and the current state stays.
        if (featuresDomainGatewayResult.getError() != null) {
            handleFeaturesGatewayError(featuresDomainGatewayResult.getError().getMessage());
        } else if (featuresDomainGatewayResult.getError() != null) {
            handleFeaturesGatewayError(featuresDomainGatewayResult.getError().getMessage());
        } else {
            if (featuresDomainGatewayResult.getResult() != null) {
                handleFeaturesGatewayResult(featuresDomainGatewayResult.getResult());
            }
        }
    }

    private void handleFeaturesGatewayResult(Features result) {
        featureLoaderState.onNext(new FeatureLoaderState.Loaded(result));
    }

    private void handleFeaturesGatewayError(String error) {
        featureLoaderState.onNext(new FeatureLoaderState.ErrorLoading(new RuntimeException(error)));
    }
}
