// Stand-in for the passcode SDK (com.dorrero.develop.passwordprotectionsdk), which no registry
// serves. Written from its callers (PasswordProtectionController, PasswordProtectionFragmentImpl):
// the app keeps and checks the PIN itself; the SDK decides when to lock and shows the app's PIN
// fragment over the activity in front.
package com.dorrero.develop.passwordprotectionsdk.fragment;

public interface PasswordProtectionFragmentFactory {
    PasswordProtectionFragment create();
}
