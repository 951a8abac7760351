/*
 * Names the six loading states a wrapped background job can have.
 */
package com.belnonex.hidrive.core.upload;

public enum JobLoadingStatus {
    IN_QUEUE, IN_PROGRESS, LOADED, FAILED, CANCELED, PAUSED
}
