package com.belnonex.hidrive.activity.settings

interface UsageStatisticProvider {

    /**
     * Tells whether UI components related to usage statistics are enabled
     */
    fun featureEnabled(): Boolean

    fun defaultValue(): Boolean
}
