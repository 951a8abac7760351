/*
 * Do-nothing ParamAction, with one instance shared for every type argument.
 */
package com.sellalin.zuzik.navigationview.core.null_object;

import com.sellalin.zuzik.navigationview.core.interfaces.ParamAction;

public class NullParamAction<T> implements ParamAction<T> {

    private static final NullParamAction<Object> INSTANCE = new NullParamAction<Object>();

    /**
     * The unchecked cast holds because execute never touches its parameter, so the Object-typed
     * instance serves any T.
     */
    @SuppressWarnings("unchecked")
    public static <T> ParamAction<T> getInstance() {
        return (ParamAction<T>) INSTANCE;
    }

    private NullParamAction() {
    }

    @Override
    public void execute(T param) {
        // do nothing
    }
}
