package com.belnonex.hidrive.bll.files_loader;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

public class FullDirectoryFilesLoader implements FilesLoader {

    private final ApiClientWrapper apiClientWrapper;

    @Inject
    public FullDirectoryFilesLoader(@Default ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public Single<List<FileInfo>> load(String dirPath) {
        // A failed cast or a result count other than one yields an empty list. Other failures,
        // such as network or server errors, are passed on to the caller.
        return new GetDirectoryGatewayFactoryImpl(apiClientWrapper)
                .create(dirPath, true)
                .execute()
                .map(it -> it.getResult().getChilds())
                .singleOrError()
                .onErrorResumeNext(e -> e instanceof ClassCastException
                        || e instanceof NoSuchElementException
                        || e instanceof IllegalArgumentException
                        ? Single.just(Collections.<FileInfo>emptyList())
                        : Single.<List<FileInfo>>error(e));
    }
}
