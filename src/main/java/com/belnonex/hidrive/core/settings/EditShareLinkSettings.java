/*
 * Immutable flags filled from a Builder whose fields start false, so each permission is off unless
 * its setter is passed true. build copies the builder's current values, so one builder can make
 * several settings objects, and later builder changes don't reach objects already built.
 */
package com.belnonex.hidrive.core.settings;

/**
 * Which parameters of a share link the user may edit. Built with {@link Builder}; everything is
 * off unless allowed.
 */
public class EditShareLinkSettings {

    public final boolean allowWritableParameter;
    public final boolean allowValidityInDays;
    public final boolean allowMaximumDownloads;

    /**
     * Copies the three flags; the builder itself isn't kept.
     */
    private EditShareLinkSettings(Builder builder) {
        this.allowWritableParameter = builder.allowWritableParameter;
        this.allowValidityInDays = builder.allowValidityInDays;
        this.allowMaximumDownloads = builder.allowMaximumDownloads;
    }

    public static class Builder {

        private boolean allowWritableParameter;
        private boolean allowValidityInDays;
        private boolean allowMaximumDownloads;

        public Builder allowWritableParameter(boolean allow) {
            this.allowWritableParameter = allow;
            return this;
        }

        public Builder allowValidityInDays(boolean allow) {
            this.allowValidityInDays = allow;
            return this;
        }

        public Builder allowMaximumDownloads(boolean allow) {
            this.allowMaximumDownloads = allow;
            return this;
        }

        public EditShareLinkSettings build() {
            return new EditShareLinkSettings(this);
        }
    }
}
