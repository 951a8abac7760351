/*
 * Creates remote listing gateways for one path, taking every other input from injected services.
 * createForPublicFiles turns team-folder filtering on and createForRemoteFiles turns it off. Each
 * create call transforms the stored path again and reads the sort type from the display
 * preferences at that moment, so each gateway uses the sort setting that was current when it was
 * created.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.remote;

import android.content.Context;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.sellalin.zuzik.itemsview.gateway.GatewayFactory;
import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.entity_view.entity_view_display_params_provider.PreferenceEntityViewDisplayParamsProvider;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import java.util.List;

import roboguice.RoboGuice;

public class RemoteFilesGatewayFactory implements GatewayFactory<List<FileInfo>> {

    private final String path;
    private final boolean teamfolder;
    /**
     * Applied to path on every create call rather than once at construction; its result becomes
     * the gateway's directory path.
     */
    private final Transformation<String, String> localPathTransformation;
    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;
    @Inject
    @Network
    private Availability networkAvailability;
    @Inject
    private HidrivePathProvider pathProvider;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private PreferenceEntityViewDisplayParamsProvider entityViewDisplayParamsProvider;

    /**
     * Plain remote listing with team-folder filtering off.
     */
    public static RemoteFilesGatewayFactory createForRemoteFiles(Context context, String path,
                                                          Transformation<String, String> localPathTransformation) {
        return new RemoteFilesGatewayFactory(context, path, false, localPathTransformation);
    }

    /**
     * Turns on team-folder filtering, which hides the cache user folder directory from listings.
     */
    public static RemoteFilesGatewayFactory createForPublicFiles(Context context, String path,
                                                      Transformation<String, String> localPathTransformation) {
        return new RemoteFilesGatewayFactory(context, path, true, localPathTransformation);
    }

    /**
     * Private, so callers can set the team-folder flag only through the two static methods.
     */
    private RemoteFilesGatewayFactory(Context context, String path, boolean teamfolder,
                                      Transformation<String, String> localPathTransformation) {
        // Members are injected before anything else so all five injected fields are set before any
        // create call passes them to a gateway.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.path = path;
        this.teamfolder = teamfolder;
        this.localPathTransformation = localPathTransformation;
    }

    @Override
    public Gateway<List<FileInfo>> create() {
        return new RemoteFilesGateway(localPathTransformation.transform(path), pathProvider,
                cachedRemoteFileMgr, apiClientWrapper, getSortType(), networkAvailability, teamfolder);
    }

    @Override
    public Gateway<List<FileInfo>> create(int offset, int limit) {
        // Same inputs as create plus the paging window, which the gateway forwards to the manager.
        return new RemoteFilesGateway(localPathTransformation.transform(path), pathProvider,
                cachedRemoteFileMgr, apiClientWrapper, getSortType(), networkAvailability, teamfolder,
                offset, limit);
    }

    private SortType getSortType() {
        return entityViewDisplayParamsProvider.getEntityViewDisplayParams().getSortType();
    }

}
