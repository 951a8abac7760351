// Stand-in for com.fernandocejas.arrow.functions.Function of the Arrow library (Fernando Cejas),
// which no registry serves. Written from the app's callers: one method, apply.
package com.fernandocejas.arrow.functions;

/**
 * Turns a value of type F into a value of type T.
 */
public interface Function<F, T> {
    T apply(F input);
}
