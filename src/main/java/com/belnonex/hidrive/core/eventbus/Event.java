/*
 * Marker type with no members for values carried by the bus.
 */
package com.belnonex.hidrive.core.eventbus;

public interface Event {
}
