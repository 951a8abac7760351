/*
 * Turns an entity of the given type into a status string.
 */
package com.belnonex.hidrive.views.share.factory;

public interface StatusTextFactory<Entity> {
	String getStatus(Entity entity);
}
