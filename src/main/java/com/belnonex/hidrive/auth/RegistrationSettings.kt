/*
 * Supplies the registration URL, a background color string and the captcha width and height.
 */
package com.belnonex.hidrive.auth

interface RegistrationSettings {

    fun registrationUrl(): String

    fun getBackgroundColor(): String

    fun getCaptchaWidth(): Int

    fun getCaptchaHeight(): Int
}
