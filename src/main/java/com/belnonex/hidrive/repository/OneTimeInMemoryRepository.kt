/*
 * Holds at most one value. Each read returns it and resets the storage, so later reads see absent
 * until the next write.
 */
package com.belnonex.hidrive.repository

import com.belnonex.hidrive.core.optional.Optional

class OneTimeInMemoryRepository<T : Any> : Repository<T> {
    private var data: Optional<T> = Optional.absent()

    override fun write(data: T) {
        this.data = Optional.of(data)
    }

    override fun read() = data.also { data = Optional.absent() }
}
