/*
 * Builds Upload instances, each with a fresh EntityProviderFactory. The one-argument overload
 * supplies the default job factory and the remote-override predicate; the other overload takes
 * both from the caller.
 */
package com.belnonex.hidrive.bll;

import android.content.Context;

import com.belnonex.hidrive.bll.override_file_predicate.RemoteFileOverridePredicate;
import com.belnonex.hidrive.core.interfaces.predicate.RxPredicate;

public class UploadFactory {

    public Upload create(Context context) {
        return new Upload(context,
                new EntityProviderFactory(),
                new DefaultUploadJobFactory(context),
                new RemoteFileOverridePredicate());
    }

    public Upload create(Context context,
                         UploadJobFactory uploadJobFactory,
                         RxPredicate<String> remoteFileOverridePredicate) {
        return new Upload(context,
                new EntityProviderFactory(),
                uploadJobFactory,
                remoteFileOverridePredicate);
    }
}
