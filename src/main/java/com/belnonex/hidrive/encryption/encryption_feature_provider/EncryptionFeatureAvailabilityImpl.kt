/*
 * Reports whether the encryption feature is enabled as a one-shot Rx Single. On subscription it
 * checks local network availability and then fetches the feature set through a freshly created
 * gateway. The gateway result is mapped onto the caller's emitter as true, false or an error.
 */
package com.belnonex.hidrive.encryption.encryption_feature_provider

import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.core.api.bll.features.FeaturesGatewayFactory
import com.belnonex.hidrive.core.api.dal.Features
import com.belnonex.hidrive.core.utils.availability.Availability
import com.belnonex.hidrive.core.utils.availability.RxAvailability
import com.belnonex.hidrive.core.utils.network.NoInternetConnectionException

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EncryptionFeatureAvailabilityImpl @JvmOverloads constructor(
        private val networkAvailability: Availability,
        private val featuresGatewayFactory: FeaturesGatewayFactory,
        private val scheduler: Scheduler = Schedulers.computation()
) : RxAvailability {


    override fun available(): Single<Boolean> {
        // Nothing runs until subscription. The network check runs on the injected scheduler,
        // computation by default, while the gateway call is moved to the io scheduler.
        return Single.create<Boolean> { singleSubscriber ->
            loadEncryptionFeatureAvailability(singleSubscriber)
        }.subscribeOn(scheduler)

    }

    private fun loadEncryptionFeatureAvailability(singleSubscriber: SingleEmitter<Boolean>) {
        if (networkAvailability.available().not()) {
            // tryOnError reports the failure only while the subscriber is still active, so an
            // offline device ends the Single without creating a gateway.
            singleSubscriber.tryOnError(NoInternetConnectionException())
            return
        }

        // The result is observed on the Android main thread, so parseResult and the emitter
        // callbacks run there rather than on the injected scheduler.
        featuresGatewayFactory.create().execute()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    parseResult(result, singleSubscriber)
                }
    }

    private fun parseResult(result: DomainGatewayResult<Features>, singleSubscriber: SingleEmitter<Boolean>) {
        val error = result.getError()
        val data = result.result
        // An error wins over data. Each branch checks isDisposed, so nothing is emitted to a
        // subscriber that has gone away.
        if (error != null) {
            if (singleSubscriber.isDisposed.not()) {
                singleSubscriber.onError(Exception(error.message))
            }
        } else if (data != null) {
            if (singleSubscriber.isDisposed.not()) {
                if (data.encryptionFeatureEnabled) {
                    singleSubscriber.onSuccess(true)
                } else {
                    singleSubscriber.onSuccess(false)
                }
            }
        } else {
            // When the result has neither an error nor data, it is reported as an error, not as
            // false.
            if (singleSubscriber.isDisposed.not()) {
                singleSubscriber.onError(Exception("Result is empty"))
            }
        }
    }

}
