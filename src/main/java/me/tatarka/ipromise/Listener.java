package me.tatarka.ipromise;

/**
 * Receives the value of a promise once it is resolved.
 */
public interface Listener<T> {
    void receive(T result);
}
