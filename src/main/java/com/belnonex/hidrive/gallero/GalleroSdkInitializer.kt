package com.belnonex.hidrive.gallero

import android.content.Context
import io.gallero.sdk.GalleroSDK

/**
 * The scanner SDK for the application; the SDK sets its shared parts up on the first call.
 */
fun galleroSdkInitializer(context: Context): GalleroSDK = GalleroSDK(context.applicationContext)
