/*
 * Produces a DeleteImagesGateway for a list of image ids, with each gateway using the same API
 * client wrapper.
 */
package com.belnonex.hidrive.api.himedia.bll.delete.images

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.himedia.bll.delete.images.DeleteImagesGateway

class DeleteImagesGatewayFactory(private val apiClientWrapper: ApiClientWrapper) {

    fun create(imagesIds: List<String>): DeleteImagesGateway {
        return DeleteImagesGateway(imagesIds, apiClientWrapper)
    }
}
