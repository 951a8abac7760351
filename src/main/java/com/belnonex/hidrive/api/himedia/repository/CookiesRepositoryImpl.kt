/*
 * Holds cookies in memory in a copy-on-write list that is safe for concurrent reads and writes.
 * saveCookies appends and keeps duplicates, and getCookies returns the live list, not a copy.
 */
package com.belnonex.hidrive.api.himedia.repository

import com.belnonex.hidrive.api.connection.cookie.CookiesRepository

import java.util.concurrent.CopyOnWriteArrayList

import okhttp3.Cookie

class CookiesRepositoryImpl : CookiesRepository {
    private val cookies = CopyOnWriteArrayList<Cookie>()

    override fun saveCookies(cookies: List<Cookie>) {
        this.cookies.addAll(cookies)
    }

    override fun getCookies(): List<Cookie> {
        return cookies
    }

    override fun clearCookies() {
        cookies.clear()
    }

}
