package com.belnonex.hidrive.api.connection.apiclient

import retrofit2.Retrofit

/**
 * ApiClientWrapper
 * Wrapper for passing retrofit object to gateway
 */
data class ApiClientWrapper(val client: Retrofit)
