/*
 * Holds the settings screen's pin-code state and turns results from the pin-code create and edit
 * activities into actions. The constructor fills the injected tracker and controller through the
 * application's injector. handle builds a composite of two result handlers on each call and lets
 * it decide whether the given request belongs to either. A created pin enables protection. An edit
 * result opens a dialog whose choices either remove the passcode or ask the observing screen,
 * through a live event, to start pin creation again.
 */
package com.belnonex.hidrive.activity.settings.view_model;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.inject.Inject;
import com.belnonex.hidrive.activity.activity_result_handler.pin_code.CreatePinCodeActivityResultHandler;
import com.belnonex.hidrive.activity.activity_result_handler.pin_code.EditPinCodeActivityResultHandler;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.bll.password_protection.PasswordProtectionController;
import com.belnonex.hidrive.core.activity.result_handler.CompositeActivityResultHandler;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.dialogs.wrappers.ChoosePasswordOperationDialogWrapper;
import com.belnonex.hidrive.tracking.settings.PinProtectionSettingsEventTracker;

import roboguice.RoboGuice;

public class SettingsViewModel extends AndroidViewModel {

    /**
     * Each change request posts a new wrapper around a plain Object, so the payload carries no
     * data and only the arrival of a new event matters.
     */
    public MutableLiveData<ViewModelSingleEvent<Object>> startCreatePinCodeActivityLiveData = new MutableLiveData<>();
    /**
     * Within this class it is written only after deactivation, reporting whether a passcode is
     * still stored.
     */
    public MutableLiveData<Boolean> isPasscodeSetLiveData = new MutableLiveData<>();

    @Inject
    PinProtectionSettingsEventTracker pinProtectionSettingsEventTracker;
    @Inject
    PasswordProtectionController passwordProtectionController;

    public SettingsViewModel(Application application) {
        super(application);
        // Must run before handle is called, since the handler lambdas dereference the injected
        // fields.
        RoboGuice.getInjector(application).injectMembersWithoutViews(this);

    }

    /**
     * Returns the composite's answer, whether one of the two pin-code handlers took the request;
     * each handler's second action is the null action, so that branch does nothing.
     */
    public boolean handle(Context context, int requestCode, int resultCode, Intent data) {
        return new CompositeActivityResultHandler(
                new CreatePinCodeActivityResultHandler(() -> {
                    passwordProtectionController.enablePasswordProtection();
                }, NullAction.INSTANCE), new EditPinCodeActivityResultHandler(() ->
                new ChoosePasswordOperationDialogWrapper(context, new ChoosePasswordOperationDialogWrapper.ChoosePasswordOperationListener() {
                    @Override
                    public void onDeactivatePasswordClick() {
                        pinProtectionSettingsEventTracker.trackPinProtectionOff();
                        // The passcode is removed before isSetPasscode is read below, so the
                        // published value reflects the removal.
                        PreferenceSettingsManager.removePasscodeFromPreferences();
                        passwordProtectionController.disablePasswordProtection();
                        isPasscodeSetLiveData.setValue(PreferenceSettingsManager.isSetPasscode());
                    }

                    @Override
                    public void onChangePasswordClick() {
                        pinProtectionSettingsEventTracker.trackPinProtectionChanged();
                        startCreatePinCodeActivityLiveData.setValue(new ViewModelSingleEvent<>(new Object()));
                    }
                }).show(), NullAction.INSTANCE))
                .handleResult(context, requestCode, resultCode, data);
    }

}
