/*
 * Callback that receives a single value of type T.
 */
package com.sellalin.zuzik.player.interfaces;

public interface ParamAction<T> {
    void execute(T t);
}
