/*
 * Builds the main activity state for the remote entity view from a display bundle plus the file
 * info of the current path. Select mode drives the navigation button, colors and app bar mode as
 * in the favorites, public and share factories. The last boolean argument is worked out from the
 * current folder through EncryptionFolderPredicate.
 */
package com.belnonex.hidrive.activity.main_activity.main_activity_state_factory;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.main_activity.MainActivityState;
import com.belnonex.hidrive.activity.main_activity.NavigationButtonType;
import com.belnonex.hidrive.activity.main_activity.main_activity_state_factory.predicate.EncryptionFolderPredicate;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.views.filemanager.entity_view.AppBarMode;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;

public class RemoteEntityViewStateFactory implements MainActivityStateFactory {

    private final EntityViewDisplayBundle entityViewDisplayBundle;
    /**
     * May be empty, in which case create passes false for the last argument without consulting the
     * predicate.
     */
    private final Optional<FileInfo> currentPathFileInfo;
    /**
     * Only handed to the EncryptionFolderPredicate that each create call builds.
     */
    private final IFileInfoDecorator fileInfoDecorator;

    public RemoteEntityViewStateFactory(EntityViewDisplayBundle entityViewDisplayBundle, Optional<FileInfo> currentPathFileInfo, IFileInfoDecorator fileInfoDecorator) {
        this.entityViewDisplayBundle = entityViewDisplayBundle;
        this.currentPathFileInfo = currentPathFileInfo;
        this.fileInfoDecorator = fileInfoDecorator;
    }

    @Override
    public MainActivityState create() {
        // The && short-circuits, so get() runs only when a value is present, and a fresh predicate
        // is made on every call.
        return new MainActivityState(entityViewDisplayBundle.navigationBarTitle,
                entityViewDisplayBundle.inSelectMode ? NavigationButtonType.BACK : NavigationButtonType.MENU,
                true,
                entityViewDisplayBundle.inSelectMode ? R.color.accent_dark_color : R.color.primary_dark_color,
                entityViewDisplayBundle.inSelectMode ? R.color.accent_color : R.color.primary_color,
                entityViewDisplayBundle.cabConfigurationStrategy,
                entityViewDisplayBundle.inSelectMode ? AppBarMode.MOVABLE_BREADCRUMBS_MODE : AppBarMode.MOVABLE_NAVIGATION_BAR_MODE,
                currentPathFileInfo.isPresent() && new EncryptionFolderPredicate(fileInfoDecorator).satisfied(currentPathFileInfo.get()));
    }

}
