/*
 * Lists document categories, each with a lowercase key stored as mimeType, and maps keys back to
 * categories and categories to localized display names. The companion fills a lookup map once from
 * all values, so getByMimeType is one hash lookup that falls back to UNKNOWN for any unknown key.
 * Display names come from a string array resource indexed by ordinal, so that array's order must
 * match the order of the constants here.
 */
package io.gallero.sdk.entity

import android.content.Context

import io.gallero.sdk.common.R

import java.util.Locale

enum class DocumentType(val mimeType: String) {

    ACADEMIA("academia"),
    ACCOUNTING("accounting"),
    APPLICATION("application"),
    BUSINESS_CARD("businesscard"),
    CASE_FILE("casefile"),
    CERTIFICATE("certificate"),
    CONFIRMATION("confirmation"),
    CONTRACT("contract"),
    DELIVERY_NOTE("deliverynote"),
    DISCOUNT("discount"),
    FORM("form"),
    HEALTH("health"),
    HOME("home"),
    INFO("info"),
    INVOICE("invoice"),
    MANUAL("manual"),
    OFFER("offer"),
    ORDER("order"),
    PAYMENT_REMINDER("paymentreminder"),
    PAY_SLIP("payslip"),
    POLICY("policy"),
    POWER_OFF_ATTORNEY("powerofattorney"),
    PRESS_RELEASE("pressrelease"),
    RECEIPT("receipt"),
    REPORT("report"),
    STATEMENT("statement"),
    STUDIES("studies"),
    TAC("tac"),
    TAX("tax"),
    TERMINATION("termination"),
    TICKET("ticket"),
    UNKNOWN("unknown"),
    WILL("will");

    fun getDisplayName(context: Context): String = getDisplayNames(context)[this.ordinal]

    companion object {
        @JvmStatic
        fun getByMimeType(mimeType: String): DocumentType = mimeTypeToDocType[mimeType] ?: UNKNOWN

        private val mimeTypeToDocType: MutableMap<String, DocumentType> = hashMapOf()

        private var currentLocale: Locale? = null

        private var displayNames: List<String> = listOf()

        // Display names are reloaded only when the configured locale changes
        private fun getDisplayNames(context: Context): List<String> {
            val locale = context.resources.configuration.locale
            // Compares by reference, so an equal Locale held in a different object still reloads
            // the array.
            if (locale !== currentLocale) {
                currentLocale = locale
                displayNames = context.resources.getStringArray(R.array.document_types).toList()
            }
            return displayNames
        }

        /**
         * Runs when the companion is first initialized, filling the map that getByMimeType reads.
         */
        init {
            values().forEach { docType ->
                mimeTypeToDocType[docType.mimeType] = docType
            }
        }
    }
}
