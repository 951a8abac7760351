/*
 * Contract for building a thumbnail gateway for one file, at a requested size and thumbnail mode.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hidrive.api.bll.ThumbnailMode;
import com.belnonex.hidrive.core.api.dal.FileInfo;

public interface EncryptedAndCachedGetThumbnailGatewayFactory {
    EncryptedAndCachedGetThumbnailGateway create(FileInfo fileInfo, int width, int height, ThumbnailMode thumbnailMode);
}
