/*
 * Answers whether gallery sharing is enabled by mapping the first features-loader state to a
 * boolean; the loader field is injected in the constructor.
 */
package com.belnonex.hidrive.mvp.pictureviewer.availability;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.manager.interfaces.FeatureLoaderState;
import com.belnonex.hidrive.core.manager.interfaces.IFeaturesLoader;
import com.belnonex.hidrive.core.utils.availability.RxAvailability;

import io.reactivex.Single;

import roboguice.RoboGuice;

public class GalleryAvailability implements RxAvailability {

    @Inject
    IFeaturesLoader<FeatureLoaderState> featuresLoader;

    public GalleryAvailability(Context context) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public Single<Boolean> available() {
        // Only the first emitted state is used; an empty stream makes the Single fail.
        return featuresLoader.stateObservable().take(1)
            .singleOrError()
            .map(state -> {
                if (state instanceof FeatureLoaderState.Loaded) {
                    return ((FeatureLoaderState.Loaded) state).features.getShareGalleryEnabled();
                }
                // Any state other than Loaded counts as unavailable.
                return false;
            });
    }
}
