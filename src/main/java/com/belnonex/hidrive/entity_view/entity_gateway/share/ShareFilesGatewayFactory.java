/*
 * Builds ShareFilesGateway instances from dependencies that RoboGuice injects, plus a share-link
 * filter passed in by the caller. The same three objects are reused for every gateway this factory
 * creates.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.share;

import android.content.Context;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.sellalin.zuzik.itemsview.gateway.GatewayFactory;
import com.google.inject.Inject;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.IShareLinksManager;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.ShareLinkFilter;
import com.belnonex.hidrive.core.utils.availability.Availability;

import java.util.List;

import roboguice.RoboGuice;

public class ShareFilesGatewayFactory implements GatewayFactory<List<ShareLinkEntity>> {

    private final ShareLinkFilter<ShareLinkEntity> shareLinkFilter;
    @Inject
    @Network
    private Availability networkAvailability;
    @Inject
    private IShareLinksManager shareLinksManager;

    /**
     * Injection runs first in the constructor, so the injected fields are set before create can
     * hand them on.
     */
    public ShareFilesGatewayFactory(Context context,
                                    ShareLinkFilter<ShareLinkEntity> shareLinkFilter) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.shareLinkFilter = shareLinkFilter;
    }

    @Override
    public Gateway<List<ShareLinkEntity>> create() {
        return new ShareFilesGateway(shareLinksManager, shareLinkFilter, networkAvailability);
    }

    /**
     * Offset and limit are ignored, so this yields the same unpaged gateway as create().
     */
    @Override
    public Gateway<List<ShareLinkEntity>> create(int offset, int limit) {
        return new ShareFilesGateway(shareLinksManager, shareLinkFilter, networkAvailability);
    }

}
