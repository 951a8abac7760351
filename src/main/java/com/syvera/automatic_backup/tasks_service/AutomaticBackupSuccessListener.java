/*
 * Records the current time as the last automatic backup time whenever a backup state stream
 * reports that a backup finished, whether it was created or failed. It works as an RxJava Action1
 * subscriber and writes through the repository it was first built with.
 */
package com.syvera.automatic_backup.tasks_service;

import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.backup_sdk_model.SummaryBundle;

import java.util.Calendar;

import rx.functions.Action1;

public final class AutomaticBackupSuccessListener implements Action1<BackupSdkModel.State> {

    private static AutomaticBackupSuccessListener INSTANCE;

    private final AutomaticBackupParamsRepository paramsRepository;

    private AutomaticBackupSuccessListener(AutomaticBackupParamsRepository paramsRepository) {
        this.paramsRepository = paramsRepository;
    }

    /**
     * Only the first call constructs the instance; later calls return that same object and ignore
     * their repository argument.
     */
    public static AutomaticBackupSuccessListener create(AutomaticBackupParamsRepository paramsRepository) {
        if (INSTANCE == null) {
            INSTANCE = new AutomaticBackupSuccessListener(paramsRepository);
        }
        return INSTANCE;
    }

    @Override
    public void call(BackupSdkModel.State state) {
        SummaryBundle summary = state.getSummary();
        // Both checks must pass, so a Created or Failed state whose summary is not a backup leaves
        // the stored time unchanged.
        boolean eligibleForCall = SummaryBundle.isBackup(summary) && isSuccessOrFailState(state);
        if (eligibleForCall) {
            paramsRepository.setLastAutomaticBackupTime(Calendar.getInstance().getTimeInMillis());
        }
    }

    private boolean isSuccessOrFailState(BackupSdkModel.State state) {
        boolean success = state instanceof BackupSdkModel.State.CreateBackup.Created;
        boolean failure = state instanceof BackupSdkModel.State.CreateBackup.Failed;
        return success || failure;
    }
}
