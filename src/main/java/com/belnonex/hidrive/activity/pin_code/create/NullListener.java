/*
 * A no-op listener that the model uses when none is attached.
 */
package com.belnonex.hidrive.activity.pin_code.create;

class NullListener implements Create.Model.Listener {
    @Override
    public void onUpdate(Create.Model.State state) {

    }

    @Override
    public void differentPinCodesError() {

    }
}
