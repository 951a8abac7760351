package com.belnonex.free

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

object HiDriveFreeCookiesJar : CookieJar {

    private val storage = HashMap<HttpUrl, List<Cookie>>()

    override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
        // Keyed by exact url, so a later response from that url replaces its cookies rather than
        // merging.
        storage[url] = cookies
    }

    // Stored cookies are sent with every request whose url they match
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return storage.values.flatten().filter { it.matches(url) }
    }
}
