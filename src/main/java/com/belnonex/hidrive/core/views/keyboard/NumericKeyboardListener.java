/*
 * Callback that receives the Keys value of each key clicked on a NumericKeyboard.
 */
package com.belnonex.hidrive.core.views.keyboard;

public interface NumericKeyboardListener {
    void onKeyPressed(Keys key);
}
