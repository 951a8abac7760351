/*
 * Adds an OCR model accessor to the Component contract, backed by the OCR component.
 */
package com.belnonex.hidrive.gallero

import com.belnonex.hidrive.dependency_injection.Component
import com.dorrero.develop.scanbotlibrary.redux.gallero_ocr.GalleroOcr

interface GalleroOcrComponent : Component {
    fun provideModel(): GalleroOcr.Model
}
