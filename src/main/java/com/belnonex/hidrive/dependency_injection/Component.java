/*
 * Declares a two-method lifecycle contract, init and release, which implementing classes must
 * provide.
 */
package com.belnonex.hidrive.dependency_injection;

public interface Component {
    void init();

    void release();
}
