/*
 * Each create call builds a CopyGateway over the shared ApiClientWrapper.
 */
package com.belnonex.hidrive.core.api.bll.filesystem.copy

import com.belnonex.hidrive.api.bll.OnExist
import com.belnonex.hidrive.api.bll.filesystem.copy.CopyGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

class CopyGatewayFactoryImpl(
    private val apiClientWrapper: ApiClientWrapper
) : CopyGatewayFactory {

    override fun create(sourcePath: String, destinationPath: String): CopyGateway<RemoteFileInfo> {
        // Exactly one source goes in, which matches CopyEntityResponseTransformer: it returns a
        // success only when one entry was copied and none failed. OnExist.AUTONAME is passed as
        // the on-exist setting.
        val remotePaths: ArrayList<String> = arrayListOf(sourcePath)
        return CopyGateway(
            remotePaths,
            destinationPath,
            apiClientWrapper,
            OnExist.AUTONAME,
            CopyEntityResponseTransformer()
        )
    }
}
