/*
 * Builds gateways for one fixed local path, handing each new gateway the local file manager and
 * the default API client obtained by member injection.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.local;

import android.content.Context;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.sellalin.zuzik.itemsview.gateway.GatewayFactory;
import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.ILocalFileManager;

import java.util.List;

import roboguice.RoboGuice;

public class LocalFilesGatewayFactory implements GatewayFactory<List<FileInfo>> {

    @Inject
    private ILocalFileManager localFileManager;
    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;

    private final String path;

    public LocalFilesGatewayFactory(Context context, String path) {
        // Injection runs before anything else so both injected fields are set before any create
        // call passes them to a gateway.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.path = path;
    }

    @Override
    public Gateway<List<FileInfo>> create() {
        // Each call returns a new gateway that shares this factory's manager, path and client.
        return new LocalFilesGateway(localFileManager, path, apiClientWrapper);
    }

    @Override
    public Gateway<List<FileInfo>> create(int offset, int limit) {
        // offset and limit are not applied to local files
        return new LocalFilesGateway(localFileManager, path, apiClientWrapper);
    }

}
