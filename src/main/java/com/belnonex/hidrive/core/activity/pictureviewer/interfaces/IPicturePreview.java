/*
 * Picture view that shows a bitmap, reports scrollability in a direction, clears itself and
 * handles placeholders.
 */
package com.belnonex.hidrive.core.activity.pictureviewer.interfaces;

import android.graphics.Bitmap;

public interface IPicturePreview extends Placeholderable{
    void setImageBitmap(Bitmap bitmap);
    boolean canScroll(int direction);
    void clear();
}
