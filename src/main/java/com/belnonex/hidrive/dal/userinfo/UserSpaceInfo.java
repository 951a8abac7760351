/*
 * Wraps one storage quota entry and derives usage figures from it. The static factory scans a
 * quota list for the entry named "root" and for the entry named "root/users/" plus the stored user
 * name, and prefers the root entry when both exist. The formatted size string comes only from the
 * root entry, so it stays empty when only the per-user entry is found. An instance answers
 * percentage, threshold and size queries from the chosen quota.
 */
package com.belnonex.hidrive.dal.userinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.dal.interfaces.IQuota;
import com.belnonex.hidrive.core.dal.userinfo.IUserSpaceInfo;
import com.belnonex.hidrive.utils.HiDriveSpecificStringUtils;

import java.util.List;

public class UserSpaceInfo implements IUserSpaceInfo {

    /**
     * Usage percentage that must be exceeded before an account update is suggested; exactly 90
     * percent does not trigger it.
     */
    private static final float SIZE_TO_ASK_FOR_UPDATE_ACCOUNT = 90;

    private String quotaString = "";
    private IQuota quota;

    @Nullable
    public static UserSpaceInfo tryCreateUserSpaceInfo(@NonNull List<IQuota> quotaList) {
        IQuota rootUserQuota = null;
        IQuota sharedUserQuota = null;
        String quotaString = "";
        for (IQuota iQuota : quotaList) {
            // If the list holds several "root" entries, the last one wins for both the quota and
            // its size string.
            if ("root".equals(iQuota.getName())) {
                quotaString = HiDriveSpecificStringUtils.getSizeInString(iQuota.getQuota(),
                        AppContextWrapper.create().getContext());
                rootUserQuota = iQuota;
            }
            if (("root/users/" + PreferenceSettingsManager.getUserName()).equals(iQuota.getName())) {
                sharedUserQuota = iQuota;
            }
        }
        // The root entry takes priority; null tells the caller that neither entry was present.
        if (rootUserQuota != null) {
            return new UserSpaceInfo(rootUserQuota, quotaString);
        } else if (sharedUserQuota != null) {
            return new UserSpaceInfo(sharedUserQuota, quotaString);
        } else {
            return null;
        }
    }

    public UserSpaceInfo(@NonNull IQuota quota, @NonNull String quotaString) {
        this.quota = quota;
        this.quotaString = quotaString;
    }

    @Override
    public float getUserSpacePercentages() {
        // The cast to float before dividing avoids integer truncation: used 45 and available 5
        // give 45 / 50 * 100 = 90. If both are zero the result is NaN, and NaN never exceeds the
        // threshold.
        return (float) quota.getUsedSpace() /
                (quota.getUsedSpace() + quota.getAvailableSpace()) * 100;
    }

    @Override
    public boolean shouldAskForUpdateAccount(){
        return getUserSpacePercentages() > SIZE_TO_ASK_FOR_UPDATE_ACCOUNT;
    }

    @Override
    public long getUsedSpace() {
        return quota.getUsedSpace();
    }

    @Override
    public long getQuota() {
        return quota.getQuota();
    }

    @Override
    public String getQuotaString() {
        return quotaString;
    }
}
