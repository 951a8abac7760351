/*
 * Presenter contract for the audio player: a view of type V forwards playback button clicks,
 * seek-bar events and window and configuration changes here. Closing is reported outward through a
 * registered PlayerCloseListener.
 */
package com.belnonex.hidrive.core.mvp.audioplayer.interfaces;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.mvp.base.IPresenter;

import java.util.ArrayList;

public interface IAudioPlayerPresenter<V extends IAudioPlayerView> extends IPresenter<V> {

    void onPlayPauseButtonClicked();

    void onPreviousButtonClicked();

    void onRandomButtonClicked();

    void onNextButtonClicked();

    void onStartTrackingTouch(int seekBarProgress);

    void onProgressChanged(int seekBarProgress, boolean fromUser);

    void onRepeatButtonClicked();

    /**
     * Receives the whole list together with the path of the file to play.
     */
    void playFileWithPath(ArrayList<FileInfo> list, final String path);

    void onConfigurationChanged();

    void onAttachedToWindow();

    void onDetachedFromWindow();

    /**
     * Registers the listener that is told when the player closes.
     */
    void setPlayerClosedListener(PlayerCloseListener listener);

    void onPlayerClosed();

    void onClose();
}
