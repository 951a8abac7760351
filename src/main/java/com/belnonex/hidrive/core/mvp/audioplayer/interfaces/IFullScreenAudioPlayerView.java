/*
 * Adds a delete-files dialog for FileInfo entries and volume on and off states to the audio player
 * view.
 */
package com.belnonex.hidrive.core.mvp.audioplayer.interfaces;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.List;

public interface IFullScreenAudioPlayerView<P extends IFullScreenAudioPlayerPresenter> extends IAudioPlayerView<P> {
    void showDeleteFilesDialog(List<FileInfo> mediaInfoList);

    void setVolumeOn();

    void setVolumeOff();
}
