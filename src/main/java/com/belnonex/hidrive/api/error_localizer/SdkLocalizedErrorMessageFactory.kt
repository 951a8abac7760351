/*
 * Turns any Throwable into a user-facing message from string resources. getLocalizedMessage tests
 * the cases in this order: ApiException by its error code, then a connection or no-internet
 * problem, then missing WiFi, then a missing encryption key. Anything else gets the
 * unknown-exception text.
 */
package com.belnonex.hidrive.api.error_localizer

import android.content.Context

import com.belnonex.hidrive.R
import com.belnonex.hidrive.api.bll.pause_uploading.encryption.EncryptionKeyNotImportedException
import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode
import com.belnonex.hidrive.core.predicate.ConnectionProblemPredicate
import com.belnonex.hidrive.core.predicate.NoInternetConnectionPredicate
import com.belnonex.hidrive.core.predicate.NoWiFiConnectionPredicate

class SdkLocalizedErrorMessageFactory(private val context: Context) : LocalizedErrorMessageFactory {

    /**
     * The first matching branch wins. An ApiException never reaches the predicates, and an error
     * that fits both the connection and no-WiFi predicates gets connection_problem.
     */
    override fun getLocalizedMessage(error: Throwable): String = when {
        error is ApiException ->
            handleApiException(error)
        isConnectionProblem(error) -> context.getString(R.string.connection_problem)
        isNoWiFiConnectionProblem(error) -> context.getString(R.string.missing_wifi)
        error is EncryptionKeyNotImportedException -> context.getString(R.string.encryption_no_key_imported)
        else -> context.getString(R.string.unknown_exception)
    }

    /**
     * Only these five error codes have their own message. Any other code gets the same
     * unknown_exception text as an unmatched throwable.
     */
    private fun handleApiException(exception: ApiException): String =
            when (exception.errorCode) {
                ErrorCode.FORBIDDEN -> context.getString(R.string.access_denied)
                ErrorCode.NOT_FOUND -> context.getString(R.string.not_found)
                ErrorCode.CONFLICT -> context.getString(R.string.conflict)
                ErrorCode.INTERNAL_ERROR -> context.getString(R.string.internal_server_error)
                ErrorCode.INSUFFICIENT_STORAGE -> context.getString(R.string.insufficient_storage)
                else -> context.getString(R.string.unknown_exception)
            }

    /**
     * Fresh predicate instances are built on each call. The result is true if either the general
     * connection-problem predicate or the no-internet predicate matches.
     */
    private fun isConnectionProblem(error: Throwable): Boolean {
        val connectionProblemPredicate = ConnectionProblemPredicate()
        val noInternetConnectionPredicate = NoInternetConnectionPredicate()
        return connectionProblemPredicate.satisfied(error) || noInternetConnectionPredicate.satisfied(error)
    }

    /**
     * This check is reached only after the connection check has failed.
     */
    private fun isNoWiFiConnectionProblem(error: Throwable): Boolean {
        val noWiFiConnectionPredicate = NoWiFiConnectionPredicate()
        return noWiFiConnectionPredicate.satisfied(error)
    }
}
