/*
 * Shows one video source of the player as a page. It either draws the video onto this page's
 * SurfaceView or, in Chromecast mode, shows the cast cover, title and loading spinner. Three flags
 * drive the surface: active (this file is the player's current source), surfaceReady (the surface
 * exists) and videoAttached (the player was given this surface). attachVideo runs when either of
 * the first two becomes true and hands over the surface only when both hold and the mode is not
 * Chromecast; detachVideo takes the surface back when it goes or the page stops. The player model
 * listener and the ChromecastVideoPresenter keep the cover and the visibilities in step with the
 * mode.
 */
package com.belnonex.hidrive.views.player.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.chromecast.ChromecastVideoModel;
import com.belnonex.hidrive.chromecast.ChromecastVideoPresenter;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.views.player.view.ChromecastVideoView;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.multipleplayermvp.presenter.MultiplePlayerActiveSourcePresenter;

import java.util.List;

import roboguice.RoboGuice;

/**
 * The page of one video file. While its file is the one playing, the video is drawn on this page's
 * surface; in Chromecast mode the page shows the cast cover and title instead.
 */
public class VideoPlayerSourceFragment extends Fragment implements ChromecastVideoView {
    private static final String SOURCE_INFO = "SOURCE_INFO";

    @Inject
    private MultiplePlayer.Model<FileInfo, PlayerMode.Mode> playerModel;
    @Inject
    private ChromecastVideoModel chromecastVideoModel;

    private FileInfo fileInfo;
    private MultiplePlayer.ActiveSourcePresenter<FileInfo> activeSourcePresenter;
    private ChromecastVideoPresenter chromecastVideoPresenter;
    private SurfaceView surfaceView;
    private ImageView ivCover;
    private ProgressBar pbCover;
    private TextView tvCastTitle;
    private boolean active;
    /**
     * Set and cleared only by surfaceCallback; attachVideo needs it to be true.
     */
    private boolean surfaceReady;
    /**
     * Keeps the player from being given the same surface twice and keeps detachVideo from clearing
     * a surface this page never set.
     */
    private boolean videoAttached;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            surfaceReady = true;
            // If the page became active before its surface existed, this is where the video gets
            // attached.
            attachVideo();
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            surfaceReady = false;
            // The player's video view is cleared when the surface goes, so the player is not left
            // holding a destroyed surface.
            detachVideo();
        }
    };

    private final MultiplePlayer.ActiveSourceView<FileInfo> activeSourceView = new MultiplePlayer.ActiveSourceView<FileInfo>() {
        @Override
        public void displayAsActiveSource() {
            // Only the change from inactive to active tells the Chromecast presenter about the new
            // source; repeated active calls just refresh the mode and the attachment.
            if (!active) {
                active = true;
                chromecastVideoPresenter.onVideoSourceChanged(fileInfo);
            }
            displayMode();
            attachVideo();
        }

        @Override
        public void displayAsInactiveSource() {
            active = false;
            // The flags are reset without clearing the player's video view, so the next activation
            // attaches this surface again.
            videoAttached = false;
        }

        @Override
        public void setProgress(int position, int duration) {
        }
    };

    private final MultiplePlayer.Model.Listener<FileInfo, PlayerMode.Mode> modeListener = new MultiplePlayer.Model.Listener<FileInfo, PlayerMode.Mode>() {
        @Override
        public void onSourceInfosChanged(List<FileInfo> originalSourceInfos, List<FileInfo> currentSourceInfos) {
        }

        @Override
        public void onUpdate(MultiplePlaybackState<FileInfo, PlayerMode.Mode> state) {
            // Every state update re-applies the visibilities, so a switch to or from Chromecast
            // while this page is shown takes effect without a change of source.
            displayMode();
        }

        @Override
        public void onError(Throwable throwable) {
        }
    };

    public static VideoPlayerSourceFragment newInstance(FileInfo fileInfo) {
        final VideoPlayerSourceFragment fragment = new VideoPlayerSourceFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable(SOURCE_INFO, fileInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoboGuice.getInjector(requireContext()).injectMembersWithoutViews(this);
        fileInfo = (FileInfo) requireArguments().getSerializable(SOURCE_INFO);
        activeSourcePresenter = new MultiplePlayerActiveSourcePresenter<>(playerModel);
        activeSourcePresenter.setSourceInfo(fileInfo);
        activeSourcePresenter.onCreate();
        chromecastVideoPresenter = new ChromecastVideoPresenter(chromecastVideoModel, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_video_player_source, container, false);
        surfaceView = root.findViewById(R.id.svVideo);
        ivCover = root.findViewById(R.id.ivCover);
        pbCover = root.findViewById(R.id.pbCover);
        tvCastTitle = root.findViewById(R.id.tvCastTitle);
        surfaceView.getHolder().addCallback(surfaceCallback);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view and the Chromecast presenter are set up, and the mode listener is added, before
        // onAppear can report this page as active.
        activeSourcePresenter.setView(activeSourceView);
        chromecastVideoPresenter.onCreate();
        playerModel.addListener(modeListener);
        activeSourcePresenter.onAppear();
    }

    @Override
    public void onStop() {
        activeSourcePresenter.onDisappear();
        playerModel.removeListener(modeListener);
        chromecastVideoPresenter.onDestroy();
        // The surface is handed back here as well as in surfaceDestroyed; videoAttached keeps the
        // second call from clearing it again.
        detachVideo();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        activeSourcePresenter.onDestroy();
        super.onDestroy();
    }

    private boolean chromecastMode() {
        // With no player state yet this is false, and the page behaves as in normal playback.
        return playerModel.getState().isPresent() && playerModel.getState().get().mode == PlayerMode.Mode.CHROMECAST;
    }

    private void displayMode() {
        // Returns until onCreateView has found the views.
        if (surfaceView == null) {
            return;
        }
        final boolean chromecast = chromecastMode();
        // INVISIBLE rather than GONE keeps the surface's space in the layout while the cover is
        // shown.
        surfaceView.setVisibility(chromecast ? View.INVISIBLE : View.VISIBLE);
        ivCover.setVisibility(chromecast ? View.VISIBLE : View.GONE);
        tvCastTitle.setVisibility(chromecast ? View.VISIBLE : View.GONE);
        if (chromecast) {
            chromecastVideoPresenter.displayCover();
        }
    }

    /**
     * The video goes to this page's surface once the surface exists and this file is the one playing.
     */
    private void attachVideo() {
        if (active && surfaceReady && !videoAttached && !chromecastMode()) {
            videoAttached = true;
            final SurfaceHolder holder = surfaceView.getHolder();
            playerModel.videoViewSetter(setter -> setter.setVideoView(holder));
        }
    }

    private void detachVideo() {
        if (videoAttached) {
            videoAttached = false;
            playerModel.videoViewSetter(setter -> setter.setVideoView(null));
        }
    }

    @Override
    public void showTitle(String title) {
        tvCastTitle.setText(title);
    }

    @Override
    public void onVideoCoverLoaded(FileInfo fileInfo, Bitmap decodeResult) {
        // A cover for any other file is ignored, and a failed decode (null) leaves the current
        // image in place.
        if (this.fileInfo.equals(fileInfo) && decodeResult != null) {
            ivCover.setImageBitmap(decodeResult);
        }
    }

    @Override
    public void showProgress() {
        pbCover.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopProgress() {
        pbCover.setVisibility(View.GONE);
    }
}
