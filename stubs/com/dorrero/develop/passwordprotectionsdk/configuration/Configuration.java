// Stand-in for the passcode SDK (com.dorrero.develop.passwordprotectionsdk), which no registry
// serves. Written from its callers (PasswordProtectionController, PasswordProtectionFragmentImpl):
// the app keeps and checks the PIN itself; the SDK decides when to lock and shows the app's PIN
// fragment over the activity in front.
package com.dorrero.develop.passwordprotectionsdk.configuration;

import android.app.Activity;

import com.dorrero.develop.passwordprotectionsdk.fragment.PasswordProtectionFragmentFactory;
import com.dorrero.develop.passwordprotectionsdk.result_handler.PasswordProtectionResultHandler;

import java.util.Collections;
import java.util.List;

/**
 * What the SDK locks (every activity but the excluded ones), how (the fragment) and whom it tells.
 */
public final class Configuration {

    /**
     * The app locks when it comes back after at least this long in the background.
     */
    public static final long LOCK_TIMEOUT_MILLIS = 30_000L;

    public final List<Class<? extends Activity>> activitiesToExclude;
    public final PasswordProtectionFragmentFactory fragmentFactory;
    public final PasswordProtectionResultHandler resultHandler;

    private Configuration(Builder builder) {
        this.activitiesToExclude = builder.activitiesToExclude;
        this.fragmentFactory = builder.fragmentFactory;
        this.resultHandler = builder.resultHandler;
    }

    public static final class Builder {
        private List<Class<? extends Activity>> activitiesToExclude = Collections.emptyList();
        private PasswordProtectionFragmentFactory fragmentFactory;
        private PasswordProtectionResultHandler resultHandler;

        public Builder setActivitiesToExclude(List<Class<? extends Activity>> activitiesToExclude) {
            this.activitiesToExclude = activitiesToExclude;
            return this;
        }

        public Builder setFragmentFactory(PasswordProtectionFragmentFactory fragmentFactory) {
            this.fragmentFactory = fragmentFactory;
            return this;
        }

        public Builder setPasswordProtectionResultHandler(PasswordProtectionResultHandler resultHandler) {
            this.resultHandler = resultHandler;
            return this;
        }

        public Configuration build() {
            if (fragmentFactory == null || resultHandler == null) {
                throw new IllegalStateException("A fragment factory and a result handler are required");
            }
            return new Configuration(this);
        }
    }
}
