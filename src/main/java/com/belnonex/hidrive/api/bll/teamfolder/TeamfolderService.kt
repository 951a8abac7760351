/*
 * Declares the Retrofit endpoints for team folders, each returning an RxJava Observable: one
 * folder by path, its users by path, and the full list.
 */
package com.belnonex.hidrive.api.bll.teamfolder

import com.belnonex.hidrive.api.bll.teamfolder.get.GetTeamfolderResponse
import com.belnonex.hidrive.api.bll.teamfolder.users.TeamfolderUserResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface TeamfolderService {

    @GET("teamfolder")
    fun getTeamfolder(@Query("path") path: String): Observable<GetTeamfolderResponse>

    @GET("teamfolder/users")
    fun getTeamfolderUsers(@Query("path") path: String): Observable<List<TeamfolderUserResponse>>

    /**
     * Same path as getTeamfolder, but with no path query, and the body is parsed as a list.
     */
    @GET("teamfolder")
    fun getTeamfolders(): Observable<List<GetTeamfolderResponse>>
}
