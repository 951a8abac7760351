/*
 * Chooses a composer for each document. A ".jpg" name suffix selects the JPEG path and any other
 * name selects the simple path. On either path, a positive size yields a dummy composer that
 * throws.
 */
package io.gallero.sdk.docprocessing.compose

import io.gallero.sdk.entity.Document

class BaseComposerFactory(
    private val simpleComposer: SimpleComposer,
    private val jpegComposer: JpegComposer): ComposerFactory {
    override fun composerForDocument(document: Document): Composer = when {
        // The suffix check is case-sensitive, so a name ending in ".JPG" goes to the simple
        // composer.
        document.name.endsWith(".jpg") -> buildJpegOrDummyComposer(document)
        else -> buildSimpleOrDummyComposer(document)
    }

    private fun buildSimpleOrDummyComposer(document: Document): Composer = when {
        document.size > 0 -> ComposerFactory.DummyComposer()
        else -> simpleComposer
    }

    private fun buildJpegOrDummyComposer(document: Document): Composer = when {
        document.size > 0 -> ComposerFactory.DummyComposer()
        else -> jpegComposer
    }
}
