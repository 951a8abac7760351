package com.belnonex.hidrive.api.connection.apiclient

import com.belnonex.hidrive.api.connection.cookie.CookiesJar
import com.belnonex.hidrive.api.connection.cookie.CookiesRepository
import com.belnonex.hidrive.api.connection.gateway.exceptions.MissingAccessTokenProviderException
import com.belnonex.hidrive.api.connection.gateway.interfaces.AccessTokenProvider
import com.belnonex.hidrive.api.connection.retrofit.AuthInterceptor
import com.belnonex.hidrive.api.connection.retrofit.Authenticator
import com.belnonex.hidrive.api.connection.retrofit.ErrorInterceptor
import com.belnonex.hidrive.api.connection.retrofit.UserAgentInterceptor
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager
import com.belnonex.hidrive.api.oauth.refresh_token.Token
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit client of one server: JSON bodies through Gson, RxJava 2 return types, the
 * User-Agent, the Bearer token of the access token provider, a token refresh on 401 through the
 * refresh token manager, the cookie store, and every failed response turned into an ApiException.
 * A timeout that is not set keeps OkHttp's default.
 */
class ApiClientWrapperBuilder(private val baseUrl: String) {

    enum class LoggingLevel(internal val level: HttpLoggingInterceptor.Level) {
        NONE(HttpLoggingInterceptor.Level.NONE),
        BASIC(HttpLoggingInterceptor.Level.BASIC),
        HEADERS(HttpLoggingInterceptor.Level.HEADERS),
        BODY(HttpLoggingInterceptor.Level.BODY)
    }

    private var userAgent: String? = null
    private var loggingLevel: LoggingLevel = LoggingLevel.NONE
    private var accessTokenProvider: AccessTokenProvider? = null
    private var refreshTokenManager: OAuthRefreshTokenManager<out Token>? = null
    private var cookiesRepository: CookiesRepository? = null
    private var readTimeoutInSeconds: Long? = null
    private var writeTimeoutInSeconds: Long? = null
    private var connectionTimeoutInSeconds: Long? = null
    private val interceptors = mutableListOf<Interceptor>()

    fun setUserAgent(userAgent: String) = apply { this.userAgent = userAgent }

    fun setLoggingLevel(loggingLevel: LoggingLevel) = apply { this.loggingLevel = loggingLevel }

    fun setAccessTokenProvider(accessTokenProvider: AccessTokenProvider) =
        apply { this.accessTokenProvider = accessTokenProvider }

    fun setRefreshTokenManager(refreshTokenManager: OAuthRefreshTokenManager<out Token>) =
        apply { this.refreshTokenManager = refreshTokenManager }

    fun setCookiesRepository(cookiesRepository: CookiesRepository) =
        apply { this.cookiesRepository = cookiesRepository }

    fun setReadTimeoutInSeconds(seconds: Long) = apply { readTimeoutInSeconds = seconds }

    fun setWriteTimeoutInSeconds(seconds: Long) = apply { writeTimeoutInSeconds = seconds }

    fun setConnectionTimeoutInSeconds(seconds: Long) = apply { connectionTimeoutInSeconds = seconds }

    /**
     * Run in the order given, after the User-Agent and the Bearer token are set.
     */
    fun addInterceptors(vararg interceptors: Interceptor) = apply { this.interceptors.addAll(interceptors) }

    /**
     * Throws MissingAccessTokenProviderException when a refresh token manager is set without an
     * access token provider: a refreshed token would never be sent.
     */
    fun build(): ApiClientWrapper {
        if (refreshTokenManager != null && accessTokenProvider == null) {
            throw MissingAccessTokenProviderException()
        }
        val clientBuilder = OkHttpClient.Builder()
        readTimeoutInSeconds?.let { clientBuilder.readTimeout(it, TimeUnit.SECONDS) }
        writeTimeoutInSeconds?.let { clientBuilder.writeTimeout(it, TimeUnit.SECONDS) }
        connectionTimeoutInSeconds?.let { clientBuilder.connectTimeout(it, TimeUnit.SECONDS) }
        userAgent?.let { clientBuilder.addInterceptor(UserAgentInterceptor(it)) }
        accessTokenProvider?.let { clientBuilder.addInterceptor(AuthInterceptor(it)) }
        interceptors.forEach { clientBuilder.addInterceptor(it) }
        // An application interceptor sees the response after the authenticator's retry, so a 401
        // only fails the call when the refresh did not help.
        clientBuilder.addInterceptor(ErrorInterceptor())
        refreshTokenManager?.let { clientBuilder.authenticator(Authenticator(it)) }
        cookiesRepository?.let { clientBuilder.cookieJar(CookiesJar(it)) }
        if (loggingLevel != LoggingLevel.NONE) {
            clientBuilder.addNetworkInterceptor(HttpLoggingInterceptor().setLevel(loggingLevel.level))
        }
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(clientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        return ApiClientWrapper(retrofit)
    }
}
