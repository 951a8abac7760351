/*
 * Abstracts building a gateway that rotates the image at path. The destination may be null, and
 * the gateway yields the resulting RemoteFileInfo.
 */
package com.belnonex.hidrive.core.api.bll.file.image_rotate

import com.belnonex.hidrive.api.bll.file.image_rotate.RotateDirection
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

interface ImageRotateGatewayFactory {

    fun create(
        path: String,
        destination: String?,
        rotateDirection: RotateDirection
    ): Gateway<RemoteFileInfo>
}
