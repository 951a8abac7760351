/*
 * Immutable pair of a backup operation type and whether it failed; failed is a boxed Boolean, so
 * it may be null as well as true or false.
 */
package com.syvera.general_settings_model.pojo;

import com.syvera.general.backup_sdk_model.OperationType;

public class ReloadDataBundle {
    public final OperationType operationType;
    public final Boolean failed;

    public ReloadDataBundle(OperationType operationType, Boolean failed) {
        this.operationType = operationType;
        this.failed = failed;
    }
}
