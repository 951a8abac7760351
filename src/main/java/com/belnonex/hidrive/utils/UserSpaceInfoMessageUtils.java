/*
 * Builds user-facing storage-usage texts from an IUserSpaceInfo for settings screens and
 * notifications. Each public method formats the used space through
 * HiDriveSpecificStringUtils.getSizeInString, which picks binary units and formats with Locale.US.
 * The two settings variants share getUserSpace, and the large one adds getPercentableQuota on a
 * second line.
 */
package com.belnonex.hidrive.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dal.userinfo.IUserSpaceInfo;
import com.belnonex.hidrive.core.utils.LocaleUtils;

/**
 * Class contains methods for getting human-readable user space info.
 */

public class UserSpaceInfoMessageUtils {

    private UserSpaceInfoMessageUtils() {
        // Throwing here blocks instantiation even through reflection, since the class only offers
        // static helpers.
        throw new AssertionError();
    }

    public static String getUserSpaceSmallSettingsMessage(@NonNull final Context context,
                                                          @NonNull final IUserSpaceInfo userSpaceInfo) {
        return getUserSpace(context, userSpaceInfo);
    }

    public static String getUserSpaceLargeSettingsMessage(@NonNull final Context context,
                                                          @NonNull final IUserSpaceInfo userSpaceInfo) {
        // %n inserts the platform line separator, so the used/quota text and the percentage text
        // show on separate lines.
        return String.format(LocaleUtils.getDefault(), "%s%n%s", getUserSpace(context, userSpaceInfo),
                getPercentableQuota(context, userSpaceInfo));
    }

    public static String getUserSpaceSmallNotificationMessage(@NonNull final Context context,
                                                              @NonNull final IUserSpaceInfo userSpaceInfo) {
        // The cast to int truncates rather than rounds, so a percentage of 79.9 is shown as 79.
        return String.format(
                context.getString(R.string.notification_user_space_message_small),
                HiDriveSpecificStringUtils.getSizeInString(userSpaceInfo.getUsedSpace(), context),
                (int)userSpaceInfo.getUserSpacePercentages());
    }

    public static String getUserSpaceBigNotificationMessage(@NonNull final Context context,
                                                            @NonNull final IUserSpaceInfo userSpaceInfo) {
        return String.format(
                context.getString(R.string.notification_user_space_message_big),
                HiDriveSpecificStringUtils.getSizeInString(userSpaceInfo.getUsedSpace(), context),
                (int)userSpaceInfo.getUserSpacePercentages());
    }

    private static String getUserSpace(@NonNull final Context context,
                                       @NonNull final IUserSpaceInfo userSpaceInfo) {
        // A used space of 1536 bytes is above Kb, so it is shown as 1.5 through the kb mask. A
        // used space of -1 gives an empty size part.
        return String.format(LocaleUtils.getDefault(), "%s %s %s",
                HiDriveSpecificStringUtils.getSizeInString(userSpaceInfo.getUsedSpace(), context),
                context.getString(R.string.of), userSpaceInfo.getQuotaString());
    }

    private static String getPercentableQuota(@NonNull final Context context,
                                              @NonNull final IUserSpaceInfo userSpaceInfo) {
        // Prints two decimals and a literal percent sign, so 12.3 becomes "(12.30% " followed by
        // the R.string.used text and ")".
        return String.format(LocaleUtils.getDefault(), "(%.2f%% %s)",
                userSpaceInfo.getUserSpacePercentages(),
                context.getString(R.string.used));
    }

}
