/*
 * Tracks locked string keys in a thread-safe copy-on-write set, ignoring null keys, which always
 * report unlocked.
 */
package com.belnonex.hidrive.upload.lock_manager

import java.util.concurrent.CopyOnWriteArraySet

class EditedPdfFileInMemoryLockManager : LockManager<String> {

  private val lockedEntities = CopyOnWriteArraySet<String>()

  /**
   * Locks are not counted, so relocking changes nothing and one unlock releases.
   */
  override fun lock(entity: String?) {
    entity?.let(lockedEntities::add)
  }

  override fun unlock(entity: String?) {
    entity?.let(lockedEntities::remove)
  }

  override fun isLocked(entity: String?): Boolean = entity?.let(lockedEntities::contains) ?: false

}
