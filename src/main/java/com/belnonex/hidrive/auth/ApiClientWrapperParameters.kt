/*
 * Holds the user agent, builder logging level and connection timeout together as one immutable
 * value.
 */
package com.belnonex.hidrive.auth

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapperBuilder

data class ApiClientWrapperParameters (
    val userAgent: String,
    val loggingLevel: ApiClientWrapperBuilder.LoggingLevel,
    val connectionTimeout: Long
)
