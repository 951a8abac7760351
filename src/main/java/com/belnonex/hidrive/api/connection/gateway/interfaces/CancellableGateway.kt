/*
 * Extends Gateway for the same entity type with a cancel operation.
 */
package com.belnonex.hidrive.api.connection.gateway.interfaces

interface CancellableGateway<Entity> : Gateway<Entity> {
	fun cancel()
}
