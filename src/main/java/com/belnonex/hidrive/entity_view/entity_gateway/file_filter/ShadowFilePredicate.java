/*
 * Keeps a file only when the injected decorator does not mark it as a shadow file.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.file_filter;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.app.ContextWrapper;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;

import roboguice.RoboGuice;

public class ShadowFilePredicate {

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    public ShadowFilePredicate(ContextWrapper contextWrapper) {
        // Injection runs in the constructor because the decorator field stays null until members
        // are injected, and satisfied dereferences it.
        RoboGuice.getInjector(contextWrapper.getContext()).injectMembersWithoutViews(this);
    }

    public boolean satisfied(FileInfo fileInfo) {
        return !fileInfoDecorator.isShadowFile(fileInfo);
    }

}
