/*
 * Read-only view of a named storage quota, with space figures as long values.
 */
package com.belnonex.hidrive.core.api.dal.interfaces;

@SuppressWarnings("unused")
public interface IQuota {

    String getName();

    long getQuota();

    long getAvailableSpace();

    long getUsedSpace();
}
