package io.gallero.sdk.persistence

import android.app.Application

/**
 * Storage for the images of scanned barcodes, handed out by the SDK; nothing in this app stores
 * barcode images, so it offers no operations here.
 */
class BarcodeFileStorage(private val application: Application)
