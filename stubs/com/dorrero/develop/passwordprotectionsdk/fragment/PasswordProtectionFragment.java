// Stand-in for the passcode SDK (com.dorrero.develop.passwordprotectionsdk), which no registry
// serves. Written from its callers (PasswordProtectionController, PasswordProtectionFragmentImpl):
// the app keeps and checks the PIN itself; the SDK decides when to lock and shows the app's PIN
// fragment over the activity in front.
package com.dorrero.develop.passwordprotectionsdk.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorrero.develop.passwordprotectionsdk.result_handler.PasswordProtectionResultHandler;

/**
 * The lock screen, shown over the whole activity while the app is locked. Subclasses ask for the
 * PIN and report the outcome to passwordProtectionResultHandler.
 */
public abstract class PasswordProtectionFragment extends Fragment {

    protected PasswordProtectionResultHandler passwordProtectionResultHandler;

    public void setPasswordProtectionResultHandler(PasswordProtectionResultHandler handler) {
        this.passwordProtectionResultHandler = handler;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen below must not be reachable while locked.
        view.setClickable(true);
        view.setFocusable(true);
    }
}
