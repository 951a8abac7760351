/*
 * One-time migration that switches off usage statistics, error reports and settings event
 * tracking.
 */
package com.belnonex.hidrive.activity.settings;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.tracking.settings.SettingsEventTracker;

import roboguice.RoboGuice;

public class DeactivateUsageDataAndErrorReportsMigration {

    @Inject
    private SettingsEventTracker eventTracker;

    public DeactivateUsageDataAndErrorReportsMigration(Context context) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    public void migrate(){
        if(!PreferenceSettingsManager.hasDeactivateUsageDataAndErrorReports()) {
            PreferenceSettingsManager.setUsageStatisticsEnabled(false);
            PreferenceSettingsManager.setSendErrorReports(false);
            eventTracker.setEnabled(false);
            // The done flag is written last, so later calls skip the block. If an earlier step
            // throws, the flag stays unset and the migration runs again.
            PreferenceSettingsManager.setDeactivateUsageDataAndErrorReports(true);
        }
    }
}
