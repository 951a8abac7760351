/*
 * Stores, loads and clears entity-view display parameters in the preference settings. Only load
 * depends on the screen, passing true for screens that are not large and false for large ones.
 */
package com.belnonex.hidrive.entity_view.entity_view_display_params_repository;

import android.content.Context;
import android.content.ContextWrapper;

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository;
import com.belnonex.hidrive.core.utils.interfaces.IScreenConfiguration;

public class HiDriveEntityViewDisplayParamsRepository implements EntityViewDisplayParamsRepository {

    private final Context context;
    private final IScreenConfiguration screenConfiguration;

    public HiDriveEntityViewDisplayParamsRepository(Context context,
                                                    IScreenConfiguration screenConfiguration) {
        // Only the application context is kept, because this context is used on every load call
        // and the repository may outlive the caller's context.
        this.context = new ContextWrapper(context).getApplicationContext();
        this.screenConfiguration = screenConfiguration;
    }

    @Override
    public void save(EntityViewDisplayParams params) {
        // Save takes no screen flag, so whatever is stored is written the same way for every
        // screen size.
        PreferenceSettingsManager.setEntityViewDisplayParams(params);
    }

    @Override
    public EntityViewDisplayParams load() {
        return PreferenceSettingsManager.getEntityViewDisplayParams(!screenConfiguration.large(context));
    }

    @Override
    public void clear() {
        PreferenceSettingsManager.clearEntityViewDisplayParams();
    }
    
}
