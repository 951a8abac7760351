package com.belnonex.hidrive.api.bll.permission

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrieving information about permissions of objects (folders, files)
 */
interface PermissionInfoService {

    /**
     * Retrieves *PermissionInfoResponse* for the given path
     */
    @GET("permission")
    fun getPermission(@Query("path") pathToCheck: String): Observable<PermissionInfoResponse>
}
