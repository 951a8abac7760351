/*
 * View contract for the audio player. The presenter pushes file and track details, elapsed time,
 * progress and volume into it, and toggles button state and drawables. setPresenter and
 * setListener connect it to its presenter and host, and getContext exposes its Android context.
 */
package com.belnonex.hidrive.core.mvp.audioplayer.interfaces;

import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.core.api.dal.FileInfo;

/**
 * P is bound to the presenter type so that setPresenter accepts only a matching presenter.
 */
public interface IAudioPlayerView<P extends IAudioPlayerPresenter> {

    void startActivityForResult(Intent intent, int requestCode);

    /**
     * One overload shows name, extension and size; the other shows artist and album metadata
     * instead of an extension.
     */
    void updateUI(String fileName, String fileExtension, int fileSize);

    void updateUI(String fileName, String artistName, String albumName, int fileSize);

    void close();

    void showToast(int toastMessageId);

    void setListener(AudioPlayerListener listener);

    void initializeUI();

    void displayTrackInfo(String artistName, String trackName);

    void setElapsedText(String text);

    /**
     * Lets the presenter read back the total-time label it previously set.
     */
    String getTotalTimeText();

    void setProgress(int progress);

    void setNextButtonEnabledClickable(boolean state);

    void setPlayPauseButtonEnabledClickable(boolean state);

    void setPlayPauseButtonPauseDrawable();

    void setPlayPauseButtonPlayDrawable();

    void setRandomActiveDrawable();

    void setRepeatActiveDrawable();

    void setRepeatInactiveDrawable();

    void setTitleSelected(boolean selected);

    /**
     * Lets the presenter query the previous button's state as well as set it.
     */
    boolean isPreviousButtonClickable();

    void setPreviousButtonEnabledClickable(boolean state);

    void setProgressBarVisible(boolean isVisible);

    void setCurrentVolume(double currentVolume);

    void setPresenter(P presenter);

    Context getContext();

    void setNavigationStrategy(FileInfo file);

    void displayFileInfo(FileInfo file);

    void clearFileInfo();

    void setRandomInactiveDrawable();
}
