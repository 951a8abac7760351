/*
 * Reports the backup feature as available through the Availability interface.
 */
package com.belnonex.hidrive.backup.feaute_availability

import com.belnonex.hidrive.core.utils.availability.Availability

class BackupFeatureAvailability : Availability {

    /**
     * Nothing is checked; every call returns true.
     */
    override fun available() = true
}
