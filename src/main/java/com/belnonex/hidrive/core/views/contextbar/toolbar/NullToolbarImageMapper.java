/*
 * Null-object image mapper with one shared instance, created eagerly, whose lookup returns 0 for
 * every item type.
 */
package com.belnonex.hidrive.core.views.contextbar.toolbar;

import com.belnonex.hidrive.core.views.contextbar.toolbar.interfaces.ToolbarImageMapper;

public class NullToolbarImageMapper implements ToolbarImageMapper {

    public static NullToolbarImageMapper INSTANCE = new NullToolbarImageMapper();

    private NullToolbarImageMapper() {

    }

    @Override
    public int findImageResId(ToolbarItemType toolbarItemType) {
        // The argument is never read, so a null type also yields 0.
        return 0;
    }
}
