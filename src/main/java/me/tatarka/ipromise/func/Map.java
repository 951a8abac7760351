package me.tatarka.ipromise.func;

/**
 * Turns the value of a promise into the value of the next promise.
 */
public interface Map<T, R> {
    R map(T value);
}
