/*
 * Retrofit definition of GET search. Path, pattern and fields are sent unchanged, so callers must
 * URL-encode them first.
 */
package com.belnonex.hidrive.api.bll.search

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchService {
    @GET("search")
    fun search(
            @Query("path", encoded = true) path: String,
            @Query("pattern", encoded = true) searchPattern: String,
            @Query("limit") limit: Int,
            @Query("fields", encoded = true) fields: String
    ): Call<SearchResult>
}
