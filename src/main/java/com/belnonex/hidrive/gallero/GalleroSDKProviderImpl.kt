/*
 * Creates the SDK from the context through galleroSdkInitializer on the first get, then returns
 * that same instance on every later call.
 */
package com.belnonex.hidrive.gallero

import android.content.Context

import com.dorrero.develop.scanbotlibrary.GalleroSDKProvider

import io.gallero.sdk.GalleroSDK

class GalleroSDKProviderImpl(context: Context) : GalleroSDKProvider {
    private val galleroSDK by lazy { galleroSdkInitializer(context) }
    override fun get(): GalleroSDK = galleroSDK
}
