/*
 * Listens to the model only between onAppear and onDisappear, and redraws on each model update, on
 * a new view and on a new source. Drawing compares this presenter's source with the model's
 * current source using equals. On a match it shows the view as active with its progress; otherwise
 * it shows it as inactive.
 */
package com.sellalin.zuzik.multipleplayermvp.presenter;

import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.player.interfaces.PlaybackState;

/**
 * While appeared, follows the model and shows the view as active, with the playing progress,
 * when the model's current source equals this presenter's source.
 */
public class MultiplePlayerActiveSourcePresenter<SourceInfo> implements MultiplePlayer.ActiveSourcePresenter<SourceInfo> {

    private final MultiplePlayer.Model<SourceInfo, ?> model;
    private MultiplePlayer.ActiveSourceView<SourceInfo> view;
    private SourceInfo sourceInfo;
    /**
     * Guards display, so a view that is set but not shown receives no calls.
     */
    private boolean appeared;

    /**
     * Raw types let one adapter listener serve a model whose mode type is unknown here.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private final MultiplePlayer.Model.Listener listener = new ModelListenerAdapter() {
        @Override
        public void onUpdate(MultiplePlaybackState state) {
            display();
        }
    };

    public MultiplePlayerActiveSourcePresenter(MultiplePlayer.Model<SourceInfo, ?> model) {
        this.model = model;
    }

    @Override
    public void setView(MultiplePlayer.ActiveSourceView<SourceInfo> view) {
        this.view = view;
        display();
    }

    @Override
    public void setSourceInfo(SourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
        display();
    }

    @Override
    public void onCreate() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAppear() {
        appeared = true;
        ((MultiplePlayer.Model) model).addListener(listener);
        // Draws at once, since the listener reacts only to later updates.
        display();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDisappear() {
        // With the listener removed, the view keeps its last display until the next appear.
        appeared = false;
        ((MultiplePlayer.Model) model).removeListener(listener);
    }

    @Override
    public void onDestroy() {
        // Dropping the view makes later display calls return early, even while appeared.
        view = null;
    }

    private void display() {
        if (view == null || !appeared) {
            return;
        }
        final PlaybackState<SourceInfo> current = currentPlaybackState();
        if (current != null && sourceInfo != null && sourceInfo.equals(current.sourceInfo)) {
            view.displayAsActiveSource();
            // A missing duration shows as 0. Example: at 30,000 ms with no known maximum, the view
            // gets setProgress(30000, 0).
            view.setProgress(current.currentTimeInMilliseconds, current.maxTimeInMilliseconds.or(0));
        } else {
            view.displayAsInactiveSource();
        }
    }

    /**
     * Returns null when there is no playback or no current source, which display shows as
     * inactive.
     */
    private PlaybackState<SourceInfo> currentPlaybackState() {
        if (!model.getState().isPresent()) {
            return null;
        }
        return model.getState().get().currentPlaybackState.or((PlaybackState<SourceInfo>) null);
    }
}
