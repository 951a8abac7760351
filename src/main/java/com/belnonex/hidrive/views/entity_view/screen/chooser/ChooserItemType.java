/*
 * Lists the destinations a remote picker chooser can offer the user.
 */
package com.belnonex.hidrive.views.entity_view.screen.chooser;

public enum ChooserItemType {
    MY_FILES, PUBLIC_FILES
}
