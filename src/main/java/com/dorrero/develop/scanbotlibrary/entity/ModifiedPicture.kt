/*
 * Implements the picture contract, holding only the id given at construction.
 */
package com.dorrero.develop.scanbotlibrary.entity

class ModifiedPicture(
    override val id: Int
) : IPicture
