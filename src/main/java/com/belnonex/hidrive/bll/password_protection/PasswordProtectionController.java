/*
 * Sets up the password-protection SDK for the application and turns protection on and off.
 * initialize passes the SDK the Application and a Configuration built here: a fixed list of
 * activities the SDK leaves out, a factory for the protection fragment, and a handler for the
 * check's result. When access is denied, the handler logs out from the activity that the SDK's
 * tracker reports on top. When access is granted, it does nothing.
 */
package com.belnonex.hidrive.bll.password_protection;

import android.app.Activity;
import android.app.Application;

import com.karumi.dexter.DexterActivity;
import com.belnonex.hidrive.activity.HidriveReceiverActivity;
import com.belnonex.hidrive.activity.LoginActivity;
import com.belnonex.hidrive.activity.PendingIntentLauncherActivity;
import com.belnonex.hidrive.activity.StartActivity;
import com.belnonex.hidrive.activity.welcome.WelcomeActivity;
import com.belnonex.hidrive.bll.LogOut;
import com.belnonex.hidrive.password.PasswordProtectionFragmentImpl;
import com.belnonex.hidrive.password.SetPinCodeActivity;
import com.dorrero.develop.passwordprotectionsdk.PasswordProtectionSdk;
import com.dorrero.develop.passwordprotectionsdk.activity.PasswordProtectionActivityTracker;
import com.dorrero.develop.passwordprotectionsdk.configuration.Configuration;
import com.dorrero.develop.passwordprotectionsdk.result_handler.PasswordProtectionResultHandler;

import java.util.Arrays;
import java.util.List;

public final class PasswordProtectionController {

  private PasswordProtectionSdk passwordProtectionSdk = PasswordProtectionSdk.getInstance();
  /**
   * Arrays.asList gives a fixed-size list, so adding to or removing from it throws
   * UnsupportedOperationException. Entries can only be changed here.
   */
  private List<Class<? extends Activity>> activitiesToExclude = Arrays.asList(
      StartActivity.class,
      PendingIntentLauncherActivity.class,
      WelcomeActivity.class,
      HidriveReceiverActivity.class,
      SetPinCodeActivity.class,
      DexterActivity.class,
      LoginActivity.class
  );
  private PasswordProtectionResultHandler passwordProtectionResultHandler = new PasswordProtectionResultHandler() {
    @Override
    public void onAccessDenied() {
      Activity topActivity = PasswordProtectionActivityTracker.get().getTopActivity();
      // With no tracked top activity there is nothing to log out from, so the denial has no
      // effect.
      if (topActivity != null) {
        LogOut.from(topActivity).logout();
      }
    }

    @Override
    public void onAccessGranted() {

    }
  };

  public void initialize(Application application) {
    passwordProtectionSdk.init(application,
                               buildConfigurations());
  }

  /**
   * Each call builds a new Configuration from the same shared list and handler. The fragment
   * factory creates a new PasswordProtectionFragmentImpl each time the SDK invokes it.
   */
  private Configuration buildConfigurations() {
    return new Configuration.Builder()
        .setActivitiesToExclude(activitiesToExclude)
        .setFragmentFactory(PasswordProtectionFragmentImpl::new)
        .setPasswordProtectionResultHandler(passwordProtectionResultHandler)
        .build();
  }

  public void enablePasswordProtection() {
    passwordProtectionSdk.enablePasswordProtection();
  }

  public void disablePasswordProtection() {
    passwordProtectionSdk.disablePasswordProtection();
  }
}
