/*
 * Walks the remote tree depth first. Each call blocks on one directory request, stores that
 * listing in the cache and then recurses into each child folder. Its dependencies come from the
 * RoboGuice injector of the context passed in.
 */
package com.belnonex.hidrive.cameraupload.preparator;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.DefaultWithoutRetry;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.utils.RxUtil;

import roboguice.RoboGuice;

/**
 * Reads a remote folder and all its subfolders from the server into the file cache, so that the
 * camera upload can tell which device files are already there.
 */
public class RemoteFileStructure {

    @Inject
    @DefaultWithoutRetry
    private ApiClientWrapper apiClientWrapper;

    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;

    public RemoteFileStructure(Context context) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    public void recursiveCacheDirectory(String path) {
        final DomainGatewayResult<RemoteFileInfo> result = RxUtil.blockingGet(
                new GetDirectoryGatewayFactoryImpl(apiClientWrapper).create(path, false).execute());
        // A failed or empty request ends this branch quietly. That folder and everything below it
        // stay uncached, while sibling folders are still read.
        if (result == null || result.getResult() == null) {
            return;
        }
        final RemoteFileInfo directory = result.getResult();
        cachedRemoteFileMgr.buildMissingTreeAndInsertDir(directory);
        // Each folder costs one blocking request on the calling thread. The recursion goes as deep
        // as the folder tree does.
        for (FileInfo child : directory.getChilds()) {
            if (child.isDirectory()) {
                recursiveCacheDirectory(child.getFullPath());
            }
        }
    }
}
