/*
 * Maps toolbar item types to the string resource IDs used as their labels, in the same way the
 * image mapper maps icons. A static table is filled once at class load and read by findTextResId,
 * which returns 0 for any type without a label. The two tables only partly share keys: SEARCH,
 * PAUSE_ALL_JOBS and OFFLINE_PIN_AUDIO_PLAYER have an icon but no label, so they get 0 here.
 */
package com.belnonex.hidrive.views.contextbar.strategy.configuration.toolbar_mappers;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.contextbar.toolbar.interfaces.ToolbarTextMapper;

import java.util.EnumMap;
import java.util.Map;

public class MediacenterToolbarTextMapper implements ToolbarTextMapper {
    /**
     * The table is static and holds the same contents for every instance; nothing changes it after
     * the static block.
     */
    private static final Map<ToolbarItemType, Integer> textsResourcesIds;

    static {
        // Each put replaces any earlier value for the same key. When a type appears twice in this
        // block, the later line decides its label, so reordering lines can change what that type
        // shows.
        textsResourcesIds = new EnumMap<>(ToolbarItemType.class);
        textsResourcesIds.put(ToolbarItemType.DOWNLOAD, R.string.download);
        textsResourcesIds.put(ToolbarItemType.SCAN_TO_FILE, R.string.gallero_scan_to_file);
        textsResourcesIds.put(ToolbarItemType.FAVORITE, R.string.more_menu_favorite);
        textsResourcesIds.put(ToolbarItemType.REMOVE_FROM_FAVORITE, R.string.more_menu_remove_from_favorite);
        textsResourcesIds.put(ToolbarItemType.SOCIAL_SHARE, R.string.more_menu_share);
        textsResourcesIds.put(ToolbarItemType.DELETE, R.string.delete);
        textsResourcesIds.put(ToolbarItemType.MOVE, R.string.move);
        textsResourcesIds.put(ToolbarItemType.SLIDESHOW, R.string.more_menu_start_slideshow);
        textsResourcesIds.put(ToolbarItemType.RENAME, R.string.rename);
        textsResourcesIds.put(ToolbarItemType.COPY, R.string.copy_menu_item);
        textsResourcesIds.put(ToolbarItemType.ADD_PICTURE_WITH_CAMERA, R.string.add_picture_with_album_menu_item);
        textsResourcesIds.put(ToolbarItemType.DELETE_ALBUM, R.string.delete_album_menu_item);
        textsResourcesIds.put(ToolbarItemType.SELECT_ALL, R.string.more_menu_select_all);
        textsResourcesIds.put(ToolbarItemType.DESELECT_ALL, R.string.more_menu_deselect_all);
        textsResourcesIds.put(ToolbarItemType.GRID_VIEW, R.string.more_grid_view);
        textsResourcesIds.put(ToolbarItemType.LIST_VIEW, R.string.more_list_view);
        textsResourcesIds.put(ToolbarItemType.REFRESH, R.string.more_reload);
        textsResourcesIds.put(ToolbarItemType.UPLOAD, R.string.fab_upload_file);
        textsResourcesIds.put(ToolbarItemType.NEW_FOLDER, R.string.more_new_folder);
        textsResourcesIds.put(ToolbarItemType.NEW_ENCRYPTED_FOLDER, R.string.create_new_encrypted_folder);
        textsResourcesIds.put(ToolbarItemType.SELECT_MODE, R.string.more_select_mode);
        textsResourcesIds.put(ToolbarItemType.HELP, R.string.more_help);
        textsResourcesIds.put(ToolbarItemType.SETTINGS, R.string.more_settings);
        textsResourcesIds.put(ToolbarItemType.ADD_IMAGE_TO_ALBUM, R.string.more_menu_add_to_gallery);
        textsResourcesIds.put(ToolbarItemType.NEW_ALBUM, R.string.new_album);
        textsResourcesIds.put(ToolbarItemType.CAMERA, R.string.camera);
        textsResourcesIds.put(ToolbarItemType.SLIDESHOW, R.string.more_menu_start_slideshow);
        textsResourcesIds.put(ToolbarItemType.STOP_SLIDESHOW, R.string.more_menu_stop_slideshow);
        textsResourcesIds.put(ToolbarItemType.ROTATE_LEFT, R.string.more_menu_rotate_left);
        textsResourcesIds.put(ToolbarItemType.ROTATE_RIGHT, R.string.more_menu_rotate_right);
        textsResourcesIds.put(ToolbarItemType.PICTURE_INFO, R.string.more_menu_metainfo);
        textsResourcesIds.put(ToolbarItemType.INFO, R.string.more_menu_metainfo);
        textsResourcesIds.put(ToolbarItemType.SORT, R.string.sort);
        // The cancel, resume and clear-history job actions have labels here. The two pause items
        // have only icons.
        textsResourcesIds.put(ToolbarItemType.CANCEL_ALL_JOBS, R.string.cancel_all_jobs);
        textsResourcesIds.put(ToolbarItemType.RESUME_ALL_JOBS, R.string.resume_all_jobs);
        textsResourcesIds.put(ToolbarItemType.INFO, R.string.show_details);
        textsResourcesIds.put(ToolbarItemType.OPEN_WITH, R.string.open_with);
        textsResourcesIds.put(ToolbarItemType.ADAPT_SHARE_SETTINGS, R.string.adapt_share_links);
        textsResourcesIds.put(ToolbarItemType.CLEAR_JOBS_HISTORY, R.string.clear_jobs_history);
        textsResourcesIds.put(ToolbarItemType.SIMULATE_FAKE_ERROR, R.string.simulate_fake_error);
        textsResourcesIds.put(ToolbarItemType.SIMULATE_TOKEN_EXPIRED, R.string.simulate_token_expired);
        textsResourcesIds.put(ToolbarItemType.SIMULATE_HIMEDIA_TOKEN_EXPIRED, R.string.simulate_himedia_token_expired);
        // START_BACKUP and RESTORE_BACKUP have labels but no icon entry, so the image lookup
        // returns 0 for them.
        textsResourcesIds.put(ToolbarItemType.START_BACKUP, R.string.backup_settings_start_backup_button);
        textsResourcesIds.put(ToolbarItemType.RESTORE_BACKUP, R.string.backup_details_restore_backup_button);
    }

    @Override
    public int findTextResId(ToolbarItemType toolbarItemType) {
        Integer integer = textsResourcesIds.get(toolbarItemType);
        // EnumMap.get returns null for a missing key or a null argument. This line turns that into
        // 0, Android's no-resource ID, instead of unboxing null into a NullPointerException.
        return integer != null ? integer : 0;
    }
}
