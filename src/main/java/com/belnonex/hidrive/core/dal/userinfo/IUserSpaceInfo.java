/*
 * Contract for reading storage usage and quota figures, plus an account-update prompt flag.
 */
package com.belnonex.hidrive.core.dal.userinfo;

public interface IUserSpaceInfo {
    long getUsedSpace();

    long getQuota();

    boolean shouldAskForUpdateAccount();

    float getUserSpacePercentages();

    String getQuotaString();
}
