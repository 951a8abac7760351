/*
 * A listener whose start and finish callbacks do nothing, usable where a listener is required but
 * no reaction is wanted.
 */
package com.belnonex.hidrive.activity.selectmode;

import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;

public class CABCommandControllerListenerNullObject implements CABCommandControllerListener {

    @Override
    public void onCommandStart(ToolbarItemType type) {
        //do nothing
    }

    @Override
    public void onCommandFinish(ToolbarItemType type) {
        //do nothing
    }
}
