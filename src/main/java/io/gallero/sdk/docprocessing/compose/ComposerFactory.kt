/*
 * Defines how a composer is chosen for a document and supplies a placeholder composer.
 */
package io.gallero.sdk.docprocessing.compose

import io.gallero.sdk.entity.Document
import io.gallero.sdk.persistence.Page

import java.io.IOException

interface ComposerFactory {
    fun composerForDocument(document: Document): Composer


    class DummyComposer : Composer {
        override fun composeDocument(document: Document, pages: List<Page>, config: ComposerConfig) {
            // Every call fails with an IOException.
            throw IOException("Dummy composer")
        }
    }
}
