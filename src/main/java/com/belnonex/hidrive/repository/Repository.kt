package com.belnonex.hidrive.repository

import com.belnonex.hidrive.core.optional.Optional

/**
 * Holds one value of type T: write puts it in, read gives it back (absent when there is none).
 */
interface Repository<T> {
    fun write(data: T)

    fun read(): Optional<T>
}
