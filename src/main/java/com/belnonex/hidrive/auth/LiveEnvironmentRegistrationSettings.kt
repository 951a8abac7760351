/*
 * Supplies fixed registration values: a URL read from string resources, constant captcha
 * dimensions and a white background color.
 */
package com.belnonex.hidrive.auth

import com.belnonex.hidrive.R
import com.belnonex.hidrive.base.AppContextWrapper

class LiveEnvironmentRegistrationSettings : RegistrationSettings {

    /**
     * Looks the string up on every call rather than caching it.
     */
    override fun registrationUrl(): String =
        AppContextWrapper.create().context.getString(R.string.registration_url)

    override fun getCaptchaWidth() = 117

    override fun getCaptchaHeight() = 24

    override fun getBackgroundColor() = "#FFFFFF"

}
