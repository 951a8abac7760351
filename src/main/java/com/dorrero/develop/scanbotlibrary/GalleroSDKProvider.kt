package com.dorrero.develop.scanbotlibrary

import io.gallero.sdk.GalleroSDK

/**
 * Hands out the scanner SDK, set up once.
 */
interface GalleroSDKProvider {
    fun get(): GalleroSDK
}
