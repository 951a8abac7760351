/*
 * Callbacks a settings screen uses to report content changes and back navigation, plus
 * ShowUploadScreenHandler's members.
 */
package com.belnonex.hidrive.activity.settings;

import com.belnonex.hidrive.views.upload.ShowUploadScreenHandler;

public interface SettingsContainer extends ShowUploadScreenHandler {
    void onSettingsContentChanged(String content);

    void onSettingsViewNavigateBack();
}
