package com.belnonex.hidrive.player;

/**
 * Title and subtitle that describe a media item on a cast receiver.
 */
public interface TitleFactory {
    String getTitle();

    String getSubtitle();
}
