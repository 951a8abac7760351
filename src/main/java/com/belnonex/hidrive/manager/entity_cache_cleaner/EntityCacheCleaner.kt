package com.belnonex.hidrive.manager.entity_cache_cleaner

/**
 * Removes what is cached locally for an entity.
 */
interface EntityCacheCleaner<T> {

    fun clean(entity: T)
}
