/*
 * Three states a feature load can be in: not loaded, loaded with a Features value, or failed with
 * a Throwable.
 */
package com.belnonex.hidrive.core.manager.interfaces;

import com.belnonex.hidrive.core.api.dal.Features;

public interface FeatureLoaderState {
    class NotLoaded implements FeatureLoaderState {
    }

    class Loaded implements FeatureLoaderState {

        public final Features features;

        /**
         * Fields are final, so a new state object is needed for each change.
         */
        public Loaded(Features features) {
            this.features = features;
        }
    }

    class ErrorLoading implements FeatureLoaderState {

        public final Throwable error;

        public ErrorLoading(Throwable error) {
            this.error = error;
        }
    }
}
