/*
 * Callbacks an upload view uses to reach its host: show the upload screen, go back, or apply a new
 * ICABConfigurationStrategy.
 */
package com.belnonex.hidrive.views.upload;

import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;

public interface UploadContainer extends ShowUploadScreenHandler {

    void onUploadViewNavigateBack();

    void onUploadContentChanged(ICABConfigurationStrategy strategy);
}
