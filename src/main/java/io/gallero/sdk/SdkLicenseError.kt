package io.gallero.sdk

/**
 * Reported by the frame handlers instead of a result when the licence does not cover them.
 */
class SdkLicenseError
