/*
 * Single-method contract reporting whether some resource is currently available.
 */
package com.syvera.utils;

public interface Availability {
    boolean available();
}
