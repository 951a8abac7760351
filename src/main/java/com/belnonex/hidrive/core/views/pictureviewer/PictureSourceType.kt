/*
 * Serializable closed set of picture sources; only the received-shares case carries data, an
 * entity id.
 */
package com.belnonex.hidrive.core.views.pictureviewer

import java.io.Serializable

sealed class PictureSourceType : Serializable {

    class FILES : PictureSourceType()

    class RECEIVED_SHARES(
        val receivedShareEntityId: String
    ) : PictureSourceType()

    class RECEIVED_SHARE_IMAGE : PictureSourceType()
}
