/*
 * Drives an ExifInfoView from the player model so that it shows the metadata of the file currently
 * playing. Between onStart and onStop it listens to the model. Every model update calls
 * display(false), which loads only when the current file differs from the last one shown, while
 * onStart and favourite changes call display(true) to load even the same file again. The provider
 * for each load comes from ExifInfoProviderFactory, so pictures and other files get their metadata
 * from different sources.
 */
package com.belnonex.hidrive.views.player.presenter;

import android.content.Context;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.views.exif_info.ExifInfoView;
import com.belnonex.hidrive.views.picturegallery.ExifInfoProviderFactory;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;

import java.util.List;

/**
 * Keeps the player's info panel on the file playing: the panel loads the file's metadata when
 * another file starts, and again when the file's favourite status changed.
 */
public class ExifInfoPlayerPresenter {

    private final Context context;
    private final ExifInfoView exifInfoView;
    private final MultiplePlayer.Model<FileInfo, PlayerMode.Mode> playerModel;
    /**
     * Null until the first load; currentFile.equals(null) is false, so the first update always
     * loads.
     */
    private FileInfo displayedFile;

    private final MultiplePlayer.Model.Listener<FileInfo, PlayerMode.Mode> playerModelListener = new MultiplePlayer.Model.Listener<FileInfo, PlayerMode.Mode>() {
        @Override
        public void onSourceInfosChanged(List<FileInfo> originalSourceInfos, List<FileInfo> currentSourceInfos) {
        }

        @Override
        public void onUpdate(MultiplePlaybackState<FileInfo, PlayerMode.Mode> state) {
            display(false);
        }

        @Override
        public void onError(Throwable throwable) {
        }
    };

    public ExifInfoPlayerPresenter(Context context, ExifInfoView exifInfoView, MultiplePlayer.Model<FileInfo, PlayerMode.Mode> playerModel) {
        this.context = context;
        this.exifInfoView = exifInfoView;
        this.playerModel = playerModel;
    }

    public void onStart() {
        playerModel.addListener(playerModelListener);
        display(true);
    }

    public void onStop() {
        playerModel.removeListener(playerModelListener);
    }

    public void onFavoriteStatusChangedUpdated() {
        display(true);
    }

    private void display(boolean reload) {
        // Nothing is loaded, and displayedFile stays as it was, while the model has no state or no
        // current playback.
        if (!playerModel.getState().isPresent() || !playerModel.getState().get().currentPlaybackState.isPresent()) {
            return;
        }
        final FileInfo currentFile = playerModel.getState().get().currentPlaybackState.get().sourceInfo;
        // Example: repeated updates for the same track leave the panel alone, while the next track
        // is not equal to displayedFile and triggers a load.
        if (reload || !currentFile.equals(displayedFile)) {
            displayedFile = currentFile;
            exifInfoView.loadMetaInfo(currentFile, ExifInfoProviderFactory.createProvider(context, currentFile));
        }
    }
}
