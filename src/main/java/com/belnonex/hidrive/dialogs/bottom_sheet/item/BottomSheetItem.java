/*
 * Holds the icon, title and icon alpha that one bottom-sheet entry displays, and runs its Action
 * when the entry is chosen. getType always reports ITEM.
 */
package com.belnonex.hidrive.dialogs.bottom_sheet.item;

import android.graphics.drawable.Drawable;

import com.belnonex.hidrive.core.interfaces.actions.Action;

public class BottomSheetItem implements IBottomSheetItem{

    private Drawable icon;
    private String title;
    private Action command;
    /**
     * Defaults to fully opaque; only the four-argument constructor sets another value.
     */
    private float iconAlpha=1f;

    public BottomSheetItem(Drawable icon, String title, float iconAlpha,  Action command) {
        this.icon = icon;
        this.title = title;
        this.command = command;
        this.iconAlpha=iconAlpha;
    }

    public BottomSheetItem(Drawable icon, String title, Action command) {
        this.icon = icon;
        this.title = title;
        this.command = command;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public float getIconAlpha() {
        return iconAlpha;
    }

    /**
     * Delegates straight to the stored command; a null command given to a constructor would throw
     * here.
     */
    public void execute() {
        command.execute();
    }

    @Override
    public SheetItemType getType() {
        return SheetItemType.ITEM;
    }
}
