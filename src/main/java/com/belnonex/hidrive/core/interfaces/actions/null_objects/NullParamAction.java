/*
 * Do-nothing ParamAction for places where a callback is required but no reaction is needed.
 */
package com.belnonex.hidrive.core.interfaces.actions.null_objects;

import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

public class NullParamAction<T> implements ParamAction<T> {

    @Override
    public void execute(T param) {

    }
}
