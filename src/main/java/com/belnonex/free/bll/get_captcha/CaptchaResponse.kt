/*
 * Captcha reply; gd_image is null when the reply carries no image.
 */
package com.belnonex.free.bll.get_captcha

data class CaptchaResponse(val gd_image: String?)
