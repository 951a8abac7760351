/*
 * Restarts migration when a RETRY_MIGRATION broadcast arrives while the network is available. Both
 * the network check and the migration model come from the RoboGuice injector for the receiving
 * context.
 */
package com.belnonex.hidrive.migration.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.utils.availability.Availability;

import roboguice.RoboGuice;

public class MigrationReceiver extends BroadcastReceiver {
    public final static String RETRY_MIGRATION = "RETRY_MIGRATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The network check runs first. The null check keeps equals from throwing on broadcasts
        // that carry no action.
        if (isNetworkAvailable(context) && intent.getAction() != null && intent.getAction().equals(RETRY_MIGRATION)) {
            retryMigration(context);
        }
    }

    private boolean isNetworkAvailable(Context context) {
        Injector injector = RoboGuice.getInjector(context);
        // The Network qualifier selects the network-specific Availability binding rather than an
        // unqualified one.
        Availability network = injector.getInstance(Key.get(Availability.class, Network.class));
        return network.available();
    }

    private void retryMigration(Context context) {
        Injector injector = RoboGuice.getInjector(context);
        MigrationModel migrationModel = injector.getInstance(MigrationModel.class);
        migrationModel.startMigration();
    }
}
