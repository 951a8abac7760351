/*
 * Implements the provider by returning the generated Android string resource ID
 * R.string.application_name.
 */
package com.belnonex.hidrive.utils

import com.belnonex.hidrive.R

class ApplicationNameProviderImpl : ApplicationNameProvider {
    override fun getApplicationNameResId(): Int {
        return R.string.application_name
    }
}
