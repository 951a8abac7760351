/*
 * Pairs a numeric id with an original and a modified picture.
 */
package com.dorrero.develop.scanbotlibrary.entity

data class GalleroPicture(
    val id: Int,
    val originalPicture: OriginalPicture,
    val modifiedPicture: ModifiedPicture
)
