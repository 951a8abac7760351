/*
 * Creates message builders; each factory shown here returns a new builder on every call.
 */
package com.belnonex.hidrive.core.message;

public interface MessageBuilderFactory {

    MessageBuilder create();
}
