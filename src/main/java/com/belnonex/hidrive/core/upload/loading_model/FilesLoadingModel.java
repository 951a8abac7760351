/*
 * Runs actions against a FilesService subtype and releases the connection held to that service.
 */
package com.belnonex.hidrive.core.upload.loading_model;

import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

public interface FilesLoadingModel<Service extends FilesService> {
    void execute(ParamAction<Service> action);

    void release();
}
