package com.belnonex.hidrive.core.optional;

/**
 * Supplies a value on demand, e.g. a lazily created dependency or the fallback of
 * {@link Optional#or(Supplier)}.
 */
public interface Supplier<T> {

    T get();
}
