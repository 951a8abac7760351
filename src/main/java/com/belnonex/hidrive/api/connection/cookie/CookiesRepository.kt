/*
 * Contract for storing okhttp3 cookies: get them, save a list, or clear them.
 */
package com.belnonex.hidrive.api.connection.cookie

import okhttp3.Cookie

interface CookiesRepository {
    fun getCookies(): List<Cookie>
    fun saveCookies(cookies: List<Cookie>)
    fun clearCookies()
}
