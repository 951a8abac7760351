/*
 * Adds full-screen actions to the audio player presenter: delete and its confirmation, volume,
 * move and favorite.
 */
package com.belnonex.hidrive.core.mvp.audioplayer.interfaces;

public interface IFullScreenAudioPlayerPresenter<V extends IFullScreenAudioPlayerView> extends IAudioPlayerPresenter<V> {
    void onDeleteClicked();

    void onVolumeButtonClicked();

    void onVolumeChanged(double volume);

    void onMoveClicked();

    void onDeleteConfirmed();

    void onFavoritClicked();
}
