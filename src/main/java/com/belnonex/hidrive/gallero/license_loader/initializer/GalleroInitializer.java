/*
 * Contract for an initialization step that reports its outcome as a boolean.
 */
package com.belnonex.hidrive.gallero.license_loader.initializer;

public interface GalleroInitializer {
	boolean initialize();
}
