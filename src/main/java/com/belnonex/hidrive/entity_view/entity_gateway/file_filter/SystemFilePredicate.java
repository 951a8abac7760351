/*
 * Lets every file through when the system-folder setting is on; otherwise it keeps only files not
 * reported as hidden.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.file_filter;

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.api.dal.FileInfo;

public class SystemFilePredicate {

    public boolean satisfied(FileInfo fileInfo) {
        return PreferenceSettingsManager.showSystemFolder() || !fileInfo.isHidden();
    }

}
