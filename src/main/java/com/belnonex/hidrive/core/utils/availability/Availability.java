/*
 * Single-method contract that reports synchronously whether something is currently available.
 */
package com.belnonex.hidrive.core.utils.availability;

public interface Availability {
    boolean available();
}
