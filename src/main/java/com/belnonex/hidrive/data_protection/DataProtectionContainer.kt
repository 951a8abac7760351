package com.belnonex.hidrive.data_protection

import com.belnonex.hidrive.data_protection.overview.DataProtectionOverviewFragment
import com.belnonex.hidrive.data_protection.settings.DataProtectionSettingsFragment

/**
 * The host of the consent fragments: it hears the overview's and the settings' choices.
 */
interface DataProtectionContainer :
    DataProtectionOverviewFragment.DataProtectionOverviewListener,
    DataProtectionSettingsFragment.DataProtectionSettingsListener
