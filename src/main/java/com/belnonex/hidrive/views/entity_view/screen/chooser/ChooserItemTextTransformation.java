/*
 * Maps a ChooserItemType to the string resource id of its label, MY_FILES to all_files and
 * PUBLIC_FILES to public_files, through a static EnumMap built once when the class loads.
 */
package com.belnonex.hidrive.views.entity_view.screen.chooser;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;

import java.util.EnumMap;
import java.util.Map;

public class ChooserItemTextTransformation implements Transformation<ChooserItemType, Integer> {

    private static final Map<ChooserItemType, Integer> textsResourcesIds = new EnumMap<>(ChooserItemType.class);
    static {
        textsResourcesIds.put(ChooserItemType.MY_FILES, R.string.all_files);
        textsResourcesIds.put(ChooserItemType.PUBLIC_FILES, R.string.public_files);
    }

    @Override
    public Integer transform(ChooserItemType input) {
        Integer result = textsResourcesIds.get(input);
        // A type without an entry, or a null input, returns 0 instead of null, so callers unboxing
        // the result to int do not throw.
        return result != null ? result : 0;
    }
}
