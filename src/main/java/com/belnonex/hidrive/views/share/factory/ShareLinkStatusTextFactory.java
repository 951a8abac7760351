/*
 * Builds the status line for a share link from its download and validity counters. An inactive
 * link, one that is invalid with no downloads left, overrides every other status. Otherwise a
 * limited link with zero downloads left shows the max-downloads text, and every other link falls
 * through to the validity text.
 */
package com.belnonex.hidrive.views.share.factory;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;

import java.util.Locale;

public class ShareLinkStatusTextFactory implements StatusTextFactory<ShareLinkEntity> {

	private final Context context;

	public ShareLinkStatusTextFactory(Context context) {
		this.context = context;
	}

	@Override
	public String getStatus(ShareLinkEntity entity) {
		String statusText = isMaxDownloadsReached(entity) ? context.getString(R.string.share_max_downloads_reached_title) : getSharelinkValidityString(entity);

		return isShareLinkInactive(entity) ? context.getString(R.string.share_inactive_title) : statusText;
	}

	private boolean isMaxDownloadsReached(ShareLinkEntity item) {
		return !item.isUnlimitedDownloads() && item.getDownloadRemaining() == 0;
	}

	private String getSharelinkValidityString(ShareLinkEntity entity){
			// Unlimited, or seven or more valid days, reads as active. For example, 3 days fills
			// the days format with 3, exactly 1 day reads as expiring today, and 0 or less reads
			// as expired.
			return entity.isUnlimitedTimeToLive() || entity.getValidDays() >= 7 ? context.getString(R.string.share_active_title)
					:entity.getValidDays() > 1 ? String.format(Locale.US, context.getString(R.string.share_active_for_days_title), entity.getValidDays())
					: entity.getValidDays() == 1 ? context.getString(R.string.share_expires_today_title) :context.getString(R.string.share_validity_expired_title);
	}

	private boolean isShareLinkInactive(ShareLinkEntity item) {
		return !item.isSharelinkValid() && item.getDownloadRemaining() == 0;
	}
}
