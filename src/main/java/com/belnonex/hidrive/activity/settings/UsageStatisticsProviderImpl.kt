/*
 * Fixed implementation that always enables the statistics UI and defaults to true.
 */
package com.belnonex.hidrive.activity.settings

class UsageStatisticsProviderImpl: UsageStatisticProvider {
    override fun featureEnabled() = true

    override fun defaultValue() = true
}
