package com.belnonex.hidrive.core.exception;

import java.io.IOException;

/**
 *  Signals that there is not enough space.
 */
public class NotEnoughSpaceException extends IOException {
}
