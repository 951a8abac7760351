package com.belnonex.hidrive.core.utils;

import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

/**
 * Type-checked casts for objects whose type is only known at runtime.
 */
public final class Cast {

    private Cast() {
    }

    /**
     * Runs {@code action} with {@code object} if it is an instance of {@code clazz}; otherwise does nothing.
     */
    public static <T> void cast(Object object, Class<T> clazz, ParamAction<T> action) {
        if (clazz.isInstance(object)) {
            action.execute(clazz.cast(object));
        }
    }

    /**
     * @return {@code object} as {@code clazz}, or {@code defaultValue} if it is no instance of it
     */
    public static <T> T castOrDefault(Object object, Class<T> clazz, T defaultValue) {
        return clazz.isInstance(object) ? clazz.cast(object) : defaultValue;
    }

    /**
     * @throws InterfaceNotImplementedException if {@code object} is no instance of {@code clazz}
     */
    public static <T> T castOrError(Object object, Class<T> clazz) {
        if (!clazz.isInstance(object)) {
            throw new InterfaceNotImplementedException(object, clazz);
        }
        return clazz.cast(object);
    }
}
