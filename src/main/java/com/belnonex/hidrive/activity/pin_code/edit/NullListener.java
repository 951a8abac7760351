/*
 * No-op listener that EditPinCodeModel uses whenever no presenter is attached.
 */
package com.belnonex.hidrive.activity.pin_code.edit;

class NullListener implements Edit.Model.Listener {
    @Override
    public void onUpdate(Edit.Model.State state) {

    }
}
