/*
 * Declares a lookup from an integer resource id to its text.
 */
package com.belnonex.hidrive.bll.clipboard.message_factory.resource_provider;

public interface StringResourceProvider {
    String getString(int resId);
}
