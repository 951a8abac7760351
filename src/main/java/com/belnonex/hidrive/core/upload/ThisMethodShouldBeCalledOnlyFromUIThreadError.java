/*
 * Declares an Error subclass with no members beyond its serialization version.
 */
package com.belnonex.hidrive.core.upload;

public class ThisMethodShouldBeCalledOnlyFromUIThreadError extends Error {
    private static final long serialVersionUID = 1L;

}
