/*
 * Declares a one-method callback that receives a value of type T.
 */
package com.belnonex.hidrive.core.utils.thread.interfaces;

public interface ICallBack<T> {
    void callBack(T value);
}
