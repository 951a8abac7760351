/*
 * Reports the user's remaining account storage in bytes. It fetches user-scope quota data through
 * a quota gateway and subtracts used space from total quota, falling back to zero when no usable
 * quota data comes back.
 */
package com.belnonex.hidrive.backup.general;

import com.syvera.general.AccountSpaceLoader;
import com.belnonex.hidrive.api.bll.quota.QuotaGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway;
import com.belnonex.hidrive.core.api.bll.quota.QuotaGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.interfaces.IQuota;
import com.belnonex.hidrive.core.provider.interfaces.PathProvider;
import com.belnonex.hidrive.dal.userinfo.UserSpaceInfo;

import io.reactivex.Observable;

import java.util.List;

public class AccountSpaceLoaderImpl implements AccountSpaceLoader {
    private final ApiClientWrapper apiClientWrapper;
    private final PathProvider pathProvider;

    public AccountSpaceLoaderImpl(ApiClientWrapper apiClientWrapper, PathProvider pathProvider) {
        this.apiClientWrapper = apiClientWrapper;
        this.pathProvider = pathProvider;
    }

    @Override
    public Observable<Long> getFreeSpace() {
        QuotaGatewayFactoryImpl quotaGatewayFactory = new QuotaGatewayFactoryImpl(apiClientWrapper);
        Gateway<List<IQuota>> quotaGateway = quotaGatewayFactory.create(QuotaGateway.SCOPE_USER);
        // blockingFirst waits for the gateway's first emission. An error from the gateway is
        // thrown here instead of being delivered through the returned Observable.
        DomainGatewayResult<List<IQuota>> quotaResult = quotaGateway.execute().blockingFirst();
        if (quotaResult.getResult() != null) {
            UserSpaceInfo spaceInfo = UserSpaceInfo.tryCreateUserSpaceInfo(quotaResult.getResult());
            if (spaceInfo != null) {
                // Free space is quota minus used space. For example, a quota of 100 GB with 30 GB
                // used emits 70 GB. If used space exceeds the quota, the value is negative.
                return Observable.just(spaceInfo.getQuota() - spaceInfo.getUsedSpace());
            }
        }
        // Reached when the gateway result is null or no UserSpaceInfo could be built from it, so
        // the caller sees zero free space.
        return Observable.just(0L);
    }
}
