/*
 * Derives the team folder list from a listing of the team folders root directory. It unwraps the
 * inner gateway's result, keeps only children flagged as team folders, and wraps the filtered list
 * again.
 */
package com.belnonex.hidrive.api.bll.teamfolder.get_teamfolders

import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import io.reactivex.Observable

class GetTeamfoldersGateway(private val getRootTeamfoldersDirectoryGateway: Gateway<RemoteFileInfo>) :
    Gateway<List<FileInfo>> {

    override fun execute(): Observable<DomainGatewayResult<List<FileInfo>>> =
        getRootTeamfoldersDirectoryGateway.execute()
            .flatMap { teamfoldersRootFolderResponse ->
                teamfoldersRootFolderResponse.result?.let { item -> Observable.just<FileInfo>(item) }
                    ?: Observable.error<FileInfo>(teamfoldersRootFolderResponse.error)
            }
            .map { teamfoldersRootFolder ->
                teamfoldersRootFolder.childs
                    .filter { file ->
                        file.isTeamfolder
                    }
            }
            .map { teamfolders -> DomainGatewayResult<List<FileInfo>>(teamfolders) }
            .onErrorReturn { error -> DomainGatewayResult<List<FileInfo>>(error) }

}
