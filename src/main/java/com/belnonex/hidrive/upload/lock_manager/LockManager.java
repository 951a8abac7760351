/*
 * Contract for checking, setting and clearing a lock on an entity.
 */
package com.belnonex.hidrive.upload.lock_manager;

public interface LockManager<Entity> {
    boolean isLocked(Entity entity);

    void lock(Entity entity);

    void unlock(Entity entity);
}
