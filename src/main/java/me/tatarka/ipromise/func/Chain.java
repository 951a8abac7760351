package me.tatarka.ipromise.func;

/**
 * Turns the value of a promise into the next promise of a chain.
 */
public interface Chain<T, R> {
    R chain(T value);
}
