/*
 * Gives the core login module the Intent that opens this app's LoginActivity, built by that
 * activity's own factory method.
 */
package com.belnonex.hidrive.login;

import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.activity.LoginActivity;
import com.belnonex.hidrive.core.login.interfaces.LoginActivityFactory;

public class HiDriveLoginActivityFactory implements LoginActivityFactory {
    @Override
    public Intent createIntent(Context context) {
        return LoginActivity.createIntent(context);
    }
}
