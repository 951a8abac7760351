package com.belnonex.hidrive.api.dal

import com.google.gson.JsonElement

/**
 * An order of a free account: the form data as JSON, and the customer's country and language.
 */
data class OrderFreeAccount(
    val json: JsonElement,
    val country: String,
    val language: String
)
