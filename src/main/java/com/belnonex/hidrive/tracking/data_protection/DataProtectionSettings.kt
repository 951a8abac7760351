package com.belnonex.hidrive.tracking.data_protection

/**
 * The user's consent to data analysis: usage statistics and error reports together.
 */
interface DataProtectionSettings {
    var dataAnalyzingEnabled: Boolean
}
