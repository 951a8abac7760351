package com.belnonex.hidrive.core.utils;

/**
 * Thrown when an object (usually the context hosting a view or fragment) does not implement an
 * interface that its client needs.
 */
public class InterfaceNotImplementedException extends RuntimeException {

    public InterfaceNotImplementedException(Object object, Class<?> requiredInterface) {
        super((object == null ? "null" : object.getClass().getName())
                + " must implement " + requiredInterface.getName());
    }
}
