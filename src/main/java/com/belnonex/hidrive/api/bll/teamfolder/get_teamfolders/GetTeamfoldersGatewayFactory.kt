/*
 * Builds the team folder list gateway by asking the directory gateway factory for the provider's
 * team folder path and wrapping that directory gateway in GetTeamfoldersGateway.
 */
package com.belnonex.hidrive.api.bll.teamfolder.get_teamfolders

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.provider.HidrivePathProvider

class GetTeamfoldersGatewayFactory(private val apiClientWrapper: ApiClientWrapper,
                                   private val pathProvider: HidrivePathProvider){
    /**
     * Each call builds a new directory factory and a new gateway, and nothing is cached between
     * calls.
     */
    fun create(): Gateway<List<FileInfo>> =
        GetDirectoryGatewayFactoryImpl(apiClientWrapper).create(
                pathProvider.teamfolderPath,
                true
        ).let { gateway: Gateway<RemoteFileInfo> ->
            GetTeamfoldersGateway(gateway)
        }
}
