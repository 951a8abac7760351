/*
 * Keeps OkHttp cookies in memory, keyed by response url. Both methods lock the shared singleton,
 * so saving and loading never interleave.
 */
package com.belnonex.free

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

object HiDriveFreeCookiesJar : CookieJar {

    private val storage = HashMap<HttpUrl, List<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
        for (entry in storage.entries) {
            // Drops each older cookie with the same name, domain and path under any url, so a
            // later response replaces it.
            entry.setValue(entry.value.filter { old -> cookies.none { it.name() == old.name() && it.domain() == old.domain() && it.path() == old.path() } })
        }
        storage[url] = cookies
    }

    // Stored cookies are sent with every request whose url they match
    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Cookies already past their expiry time are skipped but stay stored.
        return storage.values.flatten().filter { it.matches(url) && it.expiresAt() > System.currentTimeMillis() }
    }
}
