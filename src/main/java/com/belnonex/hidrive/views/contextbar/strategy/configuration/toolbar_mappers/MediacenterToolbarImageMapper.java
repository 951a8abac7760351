/*
 * Maps toolbar item types to the drawable resource IDs used as their icons. The lookup table is
 * filled once when the class loads, and findImageResId reads it. Types with no entry yield 0. Some
 * types have a text label in MediacenterToolbarTextMapper but no entry here, such as RENAME, HELP
 * and SETTINGS, so they get 0 from this mapper.
 */
package com.belnonex.hidrive.views.contextbar.strategy.configuration.toolbar_mappers;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.contextbar.toolbar.interfaces.ToolbarImageMapper;

import java.util.EnumMap;
import java.util.Map;

public class MediacenterToolbarImageMapper implements ToolbarImageMapper {
    /**
     * The table is static and nothing changes it after the static block, so every instance gives
     * the same answer for a given type.
     */
    private static final Map<ToolbarItemType, Integer> imagesResourcesIds;

    static {
        // EnumMap indexes entries by enum ordinal. A key put twice keeps only its last value.
        imagesResourcesIds = new EnumMap<>(ToolbarItemType.class);
        imagesResourcesIds.put(ToolbarItemType.SELECT_MODE, R.drawable.nav_bar_select);
        imagesResourcesIds.put(ToolbarItemType.DOWNLOAD, R.drawable.ic_file_download_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.SCAN_TO_FILE, R.drawable.ic_scanner_white_24dp);
        // FAVORITE gets the unselected favorite drawable and REMOVE_FROM_FAVORITE gets the
        // selected one, so the icon matches whether the item is already a favorite.
        imagesResourcesIds.put(ToolbarItemType.FAVORITE, R.drawable.ic_menu_favorite_unselected);
        imagesResourcesIds.put(ToolbarItemType.REMOVE_FROM_FAVORITE, R.drawable.ic_menu_favorite_selected);
        imagesResourcesIds.put(ToolbarItemType.SOCIAL_SHARE, R.drawable.ic_share_white_24dp);
        // Sharing and removing a share use the same drawable, so only the item type tells the two
        // apart.
        imagesResourcesIds.put(ToolbarItemType.REMOVE_SOCIAL_SHARE, R.drawable.ic_share_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.DELETE, R.drawable.ic_delete_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.DELETE_ALBUM, R.drawable.ic_delete_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.MOVE, R.drawable.nav_bar_move_file);
        imagesResourcesIds.put(ToolbarItemType.COPY, R.drawable.nav_bar_copy);
        // SELECT_MODE, SELECT_ALL and DESELECT_ALL all reuse one drawable.
        imagesResourcesIds.put(ToolbarItemType.SELECT_ALL, R.drawable.nav_bar_select);
        imagesResourcesIds.put(ToolbarItemType.DESELECT_ALL, R.drawable.nav_bar_select);
        imagesResourcesIds.put(ToolbarItemType.UPLOAD, R.drawable.ic_file_upload_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.NEW_FOLDER, R.drawable.ic_create_new_folder_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.NEW_ENCRYPTED_FOLDER, R.drawable.ic_key_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.NEW_ALBUM, R.drawable.ic_library_add_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.CAMERA, R.drawable.ic_photo_camera_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.ADD_IMAGE, R.drawable.nav_bar_add_image_icon);
        imagesResourcesIds.put(ToolbarItemType.PICTURE_INFO, R.drawable.selector_preview_button_metainfo);
        imagesResourcesIds.put(ToolbarItemType.SLIDESHOW, R.drawable.nav_bar_play_slideshow);
        // The audio player's download item reuses the general download icon.
        imagesResourcesIds.put(ToolbarItemType.DOWNLOAD_AUDIO_PLAYER, R.drawable.ic_file_download_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.OFFLINE_PIN_AUDIO_PLAYER, R.drawable.ic_offline_pin_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.PAUSE_ALL_JOBS, R.drawable.ic_pause_white_36dp);
        imagesResourcesIds.put(ToolbarItemType.PAUSE_ALL_JOBS_INACTIVE, R.drawable.ic_material_pause_black);
        imagesResourcesIds.put(ToolbarItemType.SORT, R.drawable.ic_sort_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.GRID_VIEW, R.drawable.ic_toolbar_grid_mode_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.LIST_VIEW, R.drawable.ic_toolbar_list_mode_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.OPEN_WITH, R.drawable.ic_open_with_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.SEARCH, R.drawable.ic_search_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.SIMULATE_TOKEN_EXPIRED, R.drawable.ic_error_outline_white_24dp);
        imagesResourcesIds.put(ToolbarItemType.SIMULATE_HIMEDIA_TOKEN_EXPIRED, R.drawable.ic_error_outline_white_24dp);
    }

    @Override
    public int findImageResId(ToolbarItemType toolbarItemType) {
        Integer integer = imagesResourcesIds.get(toolbarItemType);
        // For a type with no entry, including a null argument, EnumMap.get returns null. Returning
        // 0 here avoids the NullPointerException that unboxing null would throw, and 0 is
        // Android's no-resource ID.
        return integer != null ? integer : 0;
    }
}
