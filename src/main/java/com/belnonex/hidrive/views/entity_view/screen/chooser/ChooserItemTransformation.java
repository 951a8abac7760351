/*
 * Converts a chooser choice into the Source that RemoteTargetOperationsActivity uses: MY_FILES
 * becomes REMOTE_FILES and PUBLIC_FILES becomes TEAM_FOLDERS.
 */
package com.belnonex.hidrive.views.entity_view.screen.chooser;

import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsActivity;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;

public class ChooserItemTransformation implements Transformation<ChooserItemType, RemoteTargetOperationsActivity.Source> {
    @Override
    public RemoteTargetOperationsActivity.Source transform(ChooserItemType input) {
        switch (input) {
            case MY_FILES: return RemoteTargetOperationsActivity.Source.REMOTE_FILES;
            case PUBLIC_FILES: return RemoteTargetOperationsActivity.Source.TEAM_FOLDERS;
        }
        // Reached only by an enum constant with no case above. A null input fails earlier, at the
        // switch, with a NullPointerException.
        throw new RuntimeException(getClass().getSimpleName() + " Unknown value " + input);
    }
}
