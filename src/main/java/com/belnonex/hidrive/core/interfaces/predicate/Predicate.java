/*
 * Synchronous test on a value that returns true when the value satisfies it.
 */
package com.belnonex.hidrive.core.interfaces.predicate;

public interface Predicate<T> {
    boolean satisfied(T value);
}
