// Stand-in for the passcode SDK (com.dorrero.develop.passwordprotectionsdk), which no registry
// serves. Written from its callers (PasswordProtectionController, PasswordProtectionFragmentImpl):
// the app keeps and checks the PIN itself; the SDK decides when to lock and shows the app's PIN
// fragment over the activity in front.
package com.dorrero.develop.passwordprotectionsdk.result_handler;

/**
 * Told how an unlock ended.
 */
public interface PasswordProtectionResultHandler {
    void onAccessGranted();

    void onAccessDenied();
}
