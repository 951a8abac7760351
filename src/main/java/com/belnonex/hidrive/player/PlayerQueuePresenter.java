/*
 * Keeps the player's queue in step with file deletions and moves published on the event bus. The
 * listener is added by onStart and removed by onStop, so the queue only reacts between those
 * calls. The queue is the set of files in the folder of the file now playing. Deleting that folder
 * clears the queue. Deleting a file in it drops that file, skipping ahead first if it was playing,
 * or releases the model when at most one entry is left. Moving a file out of that folder drops it
 * from the list.
 */
package com.belnonex.hidrive.player;

import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayer.player_source_release_strategy.DoNotReleaseIfExistsSourceInfoReleaseStrategy;
import com.sellalin.zuzik.multipleplayer.player_source_release_strategy.ReleaseSourceInfoReleaseStrategy;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.eventbus.Event;
import com.belnonex.hidrive.core.eventbus.EventBus;
import com.belnonex.hidrive.core.eventbus.EventBusListener;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.event_bus_event.file.FileDeletedEvent;
import com.belnonex.hidrive.event_bus_event.file.FileMovedEvent;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.utils.PathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class PlayerQueuePresenter {

    private final MultiplePlayer.Model<FileInfo, PlayerMode.Mode> model;
    private final EventBus eventBus;

    private final EventBusListener eventBusListener = new EventBusListener() {
        @Override
        public void onEvent(Event event) {
            Cast.cast(event, FileDeletedEvent.class, new ParamAction<FileDeletedEvent>() {
                @Override
                public void execute(FileDeletedEvent event) {
                    // model.getState().get() is called further down, so events that arrive while
                    // the model has no state are ignored.
                    if (!model.getState().isPresent()) {
                        return;
                    }

                    if (event.file.isDirectory()) {
                        handleDeletedFolder(event);
                    } else {
                        handleDeletedFile(event);
                    }
                }
            });
            Cast.cast(event, FileMovedEvent.class, new ParamAction<FileMovedEvent>() {
                @Override
                public void execute(FileMovedEvent event) {
                    if (!model.getState().isPresent()) {
                        return;
                    }

                    MultiplePlaybackState multiplePlaybackState = model.getState().get();
                    // Nothing is playing, so there is no current folder to compare against and the
                    // move is ignored.
                    if (!multiplePlaybackState.currentPlaybackState.isPresent()) {
                        return;
                    }

                    PlaybackState<FileInfo> playbackState = (PlaybackState<FileInfo>) multiplePlaybackState.currentPlaybackState.get();
                    FileInfo currentFile = playbackState.sourceInfo;
                    FileInfo source = event.from;
                    FileInfo destination = event.to;

                    // The queue is taken to be the directory of the file now playing. A move
                    // counts as leaving the queue when its source is in that directory and its
                    // destination is not.
                    boolean fileMovedFromQueue = filesFromSameDirectory(currentFile, source);
                    boolean fileMovedToQueue = filesFromSameDirectory(currentFile, destination);
                    if (fileMovedFromQueue && !fileMovedToQueue) {
                        // The new list is built on a copy and only reaches the model through
                        // setSourceInfos.
                        List<FileInfo> sourceInfoList = new ArrayList<FileInfo>(multiplePlaybackState.currentSourceInfos);
                        // indexOf relies on FileInfo.equals; a moved file that is not in the list
                        // gives -1 and the queue is left as it is.
                        int srcFileIndex = sourceInfoList.indexOf(source);
                        if (srcFileIndex >= 0) {
                            sourceInfoList.remove(srcFileIndex);
                            /* The current file's source is released only if the current file itself was moved,
                            otherwise it is kept within the queue */
                            model.setSourceInfos(sourceInfoList, currentFile.equals(source) ? new ReleaseSourceInfoReleaseStrategy<FileInfo>() : new DoNotReleaseIfExistsSourceInfoReleaseStrategy<FileInfo>());
                        }
                    }
                }

                // Both paths go through PathUtils.extractPath before comparing, so a move from
                // /music/b.mp3 to /music/c.mp3 counts as both from and to the queue and changes
                // nothing.
                private boolean filesFromSameDirectory(FileInfo first, FileInfo second) {
                    return PathUtils.extractPath(first.getPath()).equals(PathUtils.extractPath(second.getPath()));
                }
            });
        }
    };

    @Inject
    public PlayerQueuePresenter(MultiplePlayer.Model<FileInfo, PlayerMode.Mode> model, EventBus eventBus) {
        this.model = model;
        this.eventBus = eventBus;
    }

    public void onStart() {
        eventBus.addListener(eventBusListener);
    }

    public void onStop() {
        eventBus.removeListener(eventBusListener);
    }

    /**
     * Installs an empty list with the release strategy, which ends playback of the current source;
     * it is also reached when the playing file's folder is deleted.
     */
    public void clearQueue() {
        //do not stop playback if it is already stopped
        if (model.getState().isPresent() && model.getState().get().currentPlaybackState.isPresent()) {
            model.setSourceInfos(Collections.<FileInfo>emptyList(), new ReleaseSourceInfoReleaseStrategy<FileInfo>());
        }
    }

    private void handleDeletedFolder(FileDeletedEvent event) {
        MultiplePlaybackState multiplePlaybackState = model.getState().get();
        if (!multiplePlaybackState.currentPlaybackState.isPresent()) {
            return;
        }

        PlaybackState<FileInfo> playbackState = (PlaybackState<FileInfo>) multiplePlaybackState.currentPlaybackState.get();
        FileInfo currentFile = playbackState.sourceInfo;
        FileInfo deletedFolder = event.file;

        // The deleted folder's own path must equal the playing file's extracted path exactly.
        // Deleting /music while /music/rock/a.mp3 plays compares /music/rock with /music, so the
        // queue is kept.
        if (PathUtils.extractPath(currentFile.getPath()).equals(deletedFolder.getPath())) {
            clearQueue();
        }
    }

    private void handleDeletedFile(FileDeletedEvent event) {
        MultiplePlaybackState multiplePlaybackState = model.getState().get();
        if (!multiplePlaybackState.currentPlaybackState.isPresent()) {
            return;
        }
        PlaybackState<FileInfo> playbackState = (PlaybackState<FileInfo>) multiplePlaybackState.currentPlaybackState.get();
        FileInfo currentFile = playbackState.sourceInfo;
        FileInfo deletedFile = event.file;

        // Deletions outside the playing file's folder leave the queue alone.
        if (!PathUtils.extractPath(currentFile.getPath()).equals(PathUtils.extractPath(deletedFile.getPath()))) {
            return;
        }

        List<FileInfo> sourceInfoList = new ArrayList<FileInfo>(multiplePlaybackState.currentSourceInfos);
        // With two or more entries, only a deleted file that is actually in the list changes
        // anything.
        if (sourceInfoList.size() > 1) {
            int fileIndex = sourceInfoList.indexOf(deletedFile);
            if (fileIndex >= 0) {
                sourceInfoList.remove(fileIndex);
                // If the deleted file is the one playing, playNext runs while the model still
                // holds the old list, and the shortened list is set afterwards.
                if (currentFile.equals(deletedFile)) {
                    model.playNext();
                }
                model.setSourceInfos(sourceInfoList, new DoNotReleaseIfExistsSourceInfoReleaseStrategy<FileInfo>());
            }
        } else {
            // With one entry or none, the whole model is released without checking which file in
            // the folder was deleted.
            model.release();
        }
    }
}
