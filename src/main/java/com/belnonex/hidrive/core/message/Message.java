/*
 * Something that can be displayed on demand; show is its only operation.
 */
package com.belnonex.hidrive.core.message;

public interface Message {
    void show();
}
