/*
 * Minimal create, update and delete contract for a single entity type.
 */
package com.belnonex.hidrive.db.room.entity;

public interface Dao<Entity> {

    void create(Entity entity);

    void update(Entity entity);

    void delete(Entity entity);
}
