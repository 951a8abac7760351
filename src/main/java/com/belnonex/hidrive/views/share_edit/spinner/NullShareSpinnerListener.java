/*
 * Listener whose two callbacks ignore every event; the private constructor makes the shared
 * INSTANCE the only object of this class.
 */
package com.belnonex.hidrive.views.share_edit.spinner;

class NullShareSpinnerListener implements ShareSpinnerListener {
    public static final NullShareSpinnerListener INSTANCE = new NullShareSpinnerListener();

    private NullShareSpinnerListener() {
    }

    @Override
    public void onSelectValue(long value) {
    }

    @Override
    public void onOpenMenu() {

    }
}
