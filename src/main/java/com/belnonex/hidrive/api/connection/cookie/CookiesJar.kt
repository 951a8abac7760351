/*
 * OkHttp cookie jar backed by CookiesRepository: a non-null cookie list from a response replaces
 * all stored cookies, and every request receives the full stored list whatever its URL.
 */
package com.belnonex.hidrive.api.connection.cookie

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookiesJar(private val cookiesRepository: CookiesRepository) : CookieJar {
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>?) {
        if (cookies != null) {
            cookiesRepository.clearCookies()
            cookiesRepository.saveCookies(cookies)
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return cookiesRepository.getCookies().toMutableList()
    }
}
