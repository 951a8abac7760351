package com.belnonex.hidrive.migration.model;

import io.reactivex.Observable;

/**
 * One migration run by MigrationModel: it is skipped when it cannot execute, otherwise its stages
 * are shown while it runs.
 */
public interface MigrationCommand {

    boolean canExecute();

    Observable<MigrationStage> execute();
}
