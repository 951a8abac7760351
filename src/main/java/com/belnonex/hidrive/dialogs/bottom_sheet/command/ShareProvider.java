/*
 * Supplies the text to send when sharing and tells whether sharing may proceed.
 */
package com.belnonex.hidrive.dialogs.bottom_sheet.command;

public interface ShareProvider<T> {

    String getTextToShare();

    boolean isShareValid();
}
