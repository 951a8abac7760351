/*
 * Mutable state for one navigation panel entry: the menu item it stands for, its icon and title
 * resource ids, and display flags for selection, hiding, visibility, click handling and alpha.
 * Regular entries come from the public constructors and are left visible and clickable. The static
 * factories build special entries: the quota, upload and backup entries start invisible, and the
 * quota entry also refuses clicks. Every field stays changeable through setters after
 * construction.
 */
package com.belnonex.hidrive.core.views.navigationpanel;

import com.belnonex.hidrive.core.views.navigationpanel.interfaces.MainMenuItems;

public class NavigationPanelItem {
    private MainMenuItems id;
    private int iconResId;
    private int selectedIconResId;
    private int titleResId;
    private boolean isSelected;
    private boolean fullSelection;
    /**
     * These defaults apply on every construction path: not hiding, visible, clickable and fully
     * opaque. isSelected and fullSelection start false.
     */
    private boolean isHiding = false;
    private boolean isVisible = true;
    private boolean canHandleClick = true;
    private float alpha = 1f;

    /**
     * Used only by the static factories, so the id stays null and the resource ids stay 0 until
     * they are set.
     */
    private NavigationPanelItem(){}

    public NavigationPanelItem(MainMenuItems id, int iconResId, int selectedIconResId, int titleResId) {
        this.id = id;
        this.iconResId = iconResId;
        this.selectedIconResId = selectedIconResId;
        this.titleResId = titleResId;
    }

    /**
     * getId returns null for this entry, and its icon and title ids are 0.
     */
    public static NavigationPanelItem createEmptyItem(){
        return new NavigationPanelItem();
    }

    /**
     * No icon or title is set, so both ids stay 0. The entry is invisible and ignores clicks,
     * while isHiding comes from the caller.
     */
    public static NavigationPanelItem createQuotaItem(boolean isHiding){
        NavigationPanelItem quotaItem = new NavigationPanelItem();
        quotaItem.setId(MainMenuItems.QUOTA);
        quotaItem.setIsHiding(isHiding);
        quotaItem.setIsVisible(false);
        quotaItem.setCanHandleClick(false);
        return quotaItem;
    }

    /**
     * Unlike the quota entry it keeps canHandleClick true, but it stays invisible until
     * setIsVisible(true) is called.
     */
    public static NavigationPanelItem createUploadsItem(boolean isHiding, int iconResId, int selectedIconResId, int titleResId){
        NavigationPanelItem item = new NavigationPanelItem();
        item.setId(MainMenuItems.UPLOAD);
        item.setIsHiding(isHiding);
        item.setIsVisible(false);
        item.setIconResId(iconResId);
        item.setTitleResId(titleResId);
        item.setSelectedIconResId(selectedIconResId);
        return item;
    }

    /**
     * Same settings as createUploadsItem, differing only in the BACKUP id.
     */
    public static NavigationPanelItem createBackupItem(boolean isHiding, int iconResId, int selectedIconResId, int titleResId){
        NavigationPanelItem item = new NavigationPanelItem();
        item.setId(MainMenuItems.BACKUP);
        item.setIsHiding(isHiding);
        item.setIsVisible(false);
        item.setIconResId(iconResId);
        item.setTitleResId(titleResId);
        item.setSelectedIconResId(selectedIconResId);
        return item;
    }

    /**
     * Delegates to the four-argument constructor, then overrides the default isHiding of false.
     */
    public NavigationPanelItem(MainMenuItems id, int iconResId, int selectedIconResId, int titleResId, boolean isHiding) {
        this(id, iconResId, selectedIconResId, titleResId);
        this.isHiding = isHiding;
    }

    public MainMenuItems getId() {
        return id;
    }

    public void setId(MainMenuItems id){
        this.id = id;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getSelectedIconResId() {
        return selectedIconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isFullSelection() {
        return fullSelection;
    }

    public void setFullSelection(boolean fullSelection) {
        this.fullSelection = fullSelection;
    }

    public boolean isHiding() {
        return isHiding;
    }

    public void setIsHiding(boolean hiding) {
        isHiding = hiding;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void setSelectedIconResId(int selectedIconResId){
        this.selectedIconResId = selectedIconResId;
    }

    public void setIconResId(int iconResId){
        this.iconResId=iconResId;
    }

    /**
     * Kept apart from isVisible. Of the code shown, only the quota factory turns it off.
     */
    public boolean canHandleClick() {
        return canHandleClick;
    }

    public void setCanHandleClick(boolean canHandleClick) {
        this.canHandleClick = canHandleClick;
    }
}
