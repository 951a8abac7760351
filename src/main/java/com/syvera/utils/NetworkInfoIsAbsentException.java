/*
 * Package-private checked exception signalling that no active network information exists.
 */
package com.syvera.utils;

class NetworkInfoIsAbsentException extends Exception {

    NetworkInfoIsAbsentException() {
        super("NetworkInfoIsAbsentException");
    }
}
