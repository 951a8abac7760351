/*
 * Declares the one member picture types share: a read-only integer id.
 */
package com.dorrero.develop.scanbotlibrary.entity

interface IPicture {

    val id: Int
}
