package com.belnonex.hidrive.settings

/**
 * Display params are kept across sessions only while the same account logs back in.
 */
interface SessionIndependentPreferenceModel {
    /**
     * Stores the id of the current account
     * in [SessionIndependentPreferenceSettingManager]
     */
    fun save()

    /**
     * Compares the stored last account id to the current account id,
     * clears the display params if they differ and then clears the stored id
     */
    fun restore()
}
