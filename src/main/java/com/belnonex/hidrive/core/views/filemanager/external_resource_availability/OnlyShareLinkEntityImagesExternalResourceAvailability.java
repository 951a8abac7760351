package com.belnonex.hidrive.core.views.filemanager.external_resource_availability;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ExternalResourceAvailability;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;

/**
 * A share link has a thumbnail when the file it shares has one, as the given file availability
 * decides.
 */
public class OnlyShareLinkEntityImagesExternalResourceAvailability implements ExternalResourceAvailability<ShareLinkEntity> {

    private final ExternalResourceAvailability<FileInfo> fileInfoAvailability;

    public OnlyShareLinkEntityImagesExternalResourceAvailability(ExternalResourceAvailability<FileInfo> fileInfoAvailability) {
        this.fileInfoAvailability = fileInfoAvailability;
    }

    @Override
    public boolean isAvailable(ShareLinkEntity item) {
        return item != null && item.getFile() != null && fileInfoAvailability.isAvailable(item.getFile());
    }
}
