/*
 * Menu entries, each carrying a fixed integer key that findByKey maps back to the constant. The
 * keys are not the ordinals, since 7 is skipped after TEAM_FOLDER.
 */
package com.belnonex.hidrive.core.views.navigationpanel.interfaces;

public enum  MainMenuItems {
    FILES(0),
    FAVORITES(1),
    SHARE(2),
    SHARE_GALLERY(3),
    UPLOAD(4),
    SETTINGS(5),
    TEAM_FOLDER(6),
    UPDATE(8),
    LOGOUT(9),
    QUOTA(10),
    HELP_AND_FEEDBACK(11),
    BACKUP(12),
    SEARCH(13),
    RECEIVED_SHARES(14);

    private final int id;

    MainMenuItems(int id){
        this.id = id;
    }

    public int getNumber(){
        return id;
    }

    /**
     * Linear search over values(). For example, findByKey(8) returns UPDATE, while findByKey(7)
     * matches nothing and throws NullPointerException instead of returning null.
     */
    public static MainMenuItems findByKey(int id){
        for(MainMenuItems menuItems: MainMenuItems.values()){
            if(id==menuItems.id){
                return menuItems;
            }
        }
        throw new NullPointerException("Can't find main menu item type by id = " + id);
    }
}
