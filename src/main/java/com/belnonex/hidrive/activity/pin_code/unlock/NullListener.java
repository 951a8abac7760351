/*
 * No-op listener that UnlockPinCodeModel uses whenever no presenter is attached.
 */
package com.belnonex.hidrive.activity.pin_code.unlock;

class NullListener implements Unlock.Model.Listener {
    @Override
    public void onUpdate(Unlock.State state) {
        // Intentionally left blank
    }
}
