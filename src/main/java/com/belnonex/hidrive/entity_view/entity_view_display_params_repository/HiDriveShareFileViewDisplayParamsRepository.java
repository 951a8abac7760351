/*
 * Stores, loads and clears the share view display parameters in the preference settings, using no
 * context or screen information.
 */
package com.belnonex.hidrive.entity_view.entity_view_display_params_repository;

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository;

public class HiDriveShareFileViewDisplayParamsRepository implements EntityViewDisplayParamsRepository {

    @Override
    public void save(EntityViewDisplayParams params) {
        PreferenceSettingsManager.setShareViewDisplayParams(params);
    }

    @Override
    public EntityViewDisplayParams load() {
        // The flag is fixed to true on every load, with no screen-size check.
        return PreferenceSettingsManager.getShareViewDisplayParams(true);
    }

    @Override
    public void clear() {
        PreferenceSettingsManager.clearShareViewDisplayParams();
    }
    
}
