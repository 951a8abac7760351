package com.belnonex.hidrive.api.bll.quota

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrieving information about quota zones (quota of the complete account
 * or the user directory)
 */
interface QuotaService {

    /**
     * Retrieves information about certain capacities of an account (around 'zones')
     *
     * @param scope the scope of the zones to list, all or user
     */
    @GET("zone")
    fun getZone(@Query("scope") scope: String): Observable<List<QuotaResponse>>

    /**
     * Each value is the literal sent as the scope query parameter of getZone, mirrored by
     * QuotaGateway.SCOPE_ALL and SCOPE_USER.
     */
    enum class Scope private constructor(val scope: String) {
        ALL("all"),
        USER("user");
    }
}
