/*
 * Retrofit request for app/me that asks for exactly the fields AppMeResponse declares and emits
 * the parsed answer.
 */
package com.belnonex.hidrive.api.bll.app

import io.reactivex.Observable
import retrofit2.http.GET

interface AppMeService {
    @GET("app/me?fields=created,developer,homepage,id,may_publish,name,private_folder,private_folder_id,publication_url,refresh_token,status")
    fun appMe(): Observable<AppMeResponse>
}
