/*
 * Maps a ChooserItemType to a drawable resource id through a static EnumMap that is filled once
 * when the class loads. Both current types get the same folder icon.
 */
package com.belnonex.hidrive.views.entity_view.screen.chooser;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;

import java.util.EnumMap;
import java.util.Map;

public class ChooserItemImageTransformation implements Transformation<ChooserItemType, Integer> {

    private static final Map<ChooserItemType, Integer> imagesResourcesIds = new EnumMap<>(ChooserItemType.class);
    static {
        imagesResourcesIds.put(ChooserItemType.PUBLIC_FILES, R.drawable.folder_icon);
        imagesResourcesIds.put(ChooserItemType.MY_FILES, R.drawable.folder_icon);
    }

    @Override
    public Integer transform(ChooserItemType input) {
        // EnumMap returns null for a null key or a type with no entry, so those cases return 0
        // below.
        Integer result = imagesResourcesIds.get(input);
        return result != null ? result : 0;
    }
}
