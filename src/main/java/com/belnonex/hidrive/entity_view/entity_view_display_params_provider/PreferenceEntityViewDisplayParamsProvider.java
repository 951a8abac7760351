/*
 * Reads entity-view display parameters from the preference settings. The screen-size check is
 * repeated on every request, so the value it passes reflects the current configuration.
 */
package com.belnonex.hidrive.entity_view.entity_view_display_params_provider;

import android.content.Context;
import android.content.ContextWrapper;

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.utils.interfaces.IScreenConfiguration;
import com.belnonex.hidrive.core.utils.thumbnails.EntityViewDisplayParamsProvider;

public class PreferenceEntityViewDisplayParamsProvider implements EntityViewDisplayParamsProvider {

    private final Context context;
    private IScreenConfiguration screenConfiguration;

    public PreferenceEntityViewDisplayParamsProvider(Context context,
                                                     IScreenConfiguration screenConfiguration) {
        // Only the application context is kept, so this provider does not hold on to the Activity
        // or other short-lived context it was built with.
        this.context = new ContextWrapper(context).getApplicationContext();
        this.screenConfiguration = screenConfiguration;
    }

    @Override
    public EntityViewDisplayParams getEntityViewDisplayParams() {
        // The flag passed is true when the screen is not large, and false on large screens.
        return PreferenceSettingsManager.getEntityViewDisplayParams(!screenConfiguration.large(context));
    }
}
