/*
 * Null-object text mapper with one shared instance whose lookup returns 0 for any item type.
 */
package com.belnonex.hidrive.core.views.contextbar.toolbar;

import com.belnonex.hidrive.core.views.contextbar.toolbar.interfaces.ToolbarTextMapper;

public class NullToolbarTextMapper implements ToolbarTextMapper {

    public static NullToolbarTextMapper INSTANCE = new NullToolbarTextMapper();

    /**
     * Private, so the static INSTANCE is the only object created here.
     */
    private NullToolbarTextMapper(){

    }

    @Override
    public int findTextResId(ToolbarItemType toolbarItemType) {
        return 0;
    }
}
