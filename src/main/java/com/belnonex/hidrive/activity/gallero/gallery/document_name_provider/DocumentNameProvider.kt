/*
 * Provides the name given to a new gallery document.
 */
package com.belnonex.hidrive.activity.gallero.gallery.document_name_provider

interface DocumentNameProvider {

    val name: String
}
