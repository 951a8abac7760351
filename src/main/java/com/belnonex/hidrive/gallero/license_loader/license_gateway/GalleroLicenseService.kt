package com.belnonex.hidrive.gallero.license_loader.license_gateway

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

internal interface GalleroLicenseService {
    /**
     * The licence file lives on its own host, so the whole URL is given.
     */
    @GET
    fun license(@Url url: String): Observable<ResponseBody>
}
