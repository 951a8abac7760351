package com.belnonex.hidrive.gallero

import com.belnonex.hidrive.core.interfaces.predicate.Predicate
import com.belnonex.hidrive.core.utils.FileUtils

/**
 * Whether a scanned document may be saved under the given name: the same rule as for new folders
 * (not blank, not "." or "..", no path separator or other invalid character).
 */
class ValidFileNamePredicate : Predicate<String> {
    override fun satisfied(value: String): Boolean = FileUtils.isValidName(value)
}
