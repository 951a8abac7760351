package io.gallero.tiffwriter

/**
 * The SDK's TIFF writer as the SDK component hands it out; nothing in the app writes TIFF files
 * through it, so it offers no operations here.
 */
class TIFFWriter
