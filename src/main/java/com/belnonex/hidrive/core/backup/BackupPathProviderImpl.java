/*
 * Resolves the backup directory as the private folder of the account data returned by the AppMe
 * gateway. Each subscription creates a fresh gateway, blocks on its first result on the
 * subscribing thread, then emits either the folder path or the gateway's error.
 */
package com.belnonex.hidrive.core.backup;

import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.api.bll.app.AppMeGatewayFactory;
import com.belnonex.hidrive.core.api.dal.AppMe;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class BackupPathProviderImpl implements BackupPathProvider {
    private AppMeGatewayFactory appMeGatewayFactory;

    public BackupPathProviderImpl(AppMeGatewayFactory appMeGatewayFactory) {
        this.appMeGatewayFactory = appMeGatewayFactory;
    }

    @Override
    public Single<String> getBackupDirPath() {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(final SingleEmitter<String> emitter) throws Exception {
                // An exception thrown here, such as from blockingFirst, is routed by Single.create
                // to the subscriber as an error instead of escaping.
                DomainGatewayResult<AppMe> result = appMeGatewayFactory.create().execute().blockingFirst();

                // By doing blocking call we lose scheduler notion. We check is the subscription disposed just to be sure that someone is still listening for result.
                if (!emitter.isDisposed()) {
                    // A null result selects the error path, which emits whatever error the gateway
                    // result carries.
                    if (result.getResult() != null) {
                        emitter.onSuccess(result.getResult().getPrivateFolder());
                    } else {
                        emitter.onError(result.getError());
                    }
                }
            }
        });
    }
}
