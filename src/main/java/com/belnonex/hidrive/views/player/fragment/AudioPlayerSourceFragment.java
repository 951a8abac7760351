/*
 * Shows one audio source of the player as a page with its file's name, at full opacity while it is
 * the active source and at half opacity otherwise. The file travels in the fragment's arguments.
 * An ActiveSourcePresenter bound to the injected player model decides which look applies and calls
 * back into activeSourceView. The presenter's lifecycle follows the fragment's: it is created in
 * onCreate, shown between onStart and onStop, and destroyed in onDestroy.
 */
package com.belnonex.hidrive.views.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.multipleplayermvp.presenter.MultiplePlayerActiveSourcePresenter;

import roboguice.RoboGuice;

/**
 * The page of one audio file: its cover and name, dimmed while another file plays.
 */
public class AudioPlayerSourceFragment extends Fragment {
    private static final String SOURCE_INFO = "SOURCE_INFO";
    /**
     * Alpha that displayAsInactiveSource gives root; displayAsActiveSource sets it back to 1.
     */
    private static final float INACTIVE_ALPHA = 0.5f;

    @Inject
    private MultiplePlayer.Model<FileInfo, PlayerMode.Mode> playerModel;

    private MultiplePlayer.ActiveSourcePresenter<FileInfo> activeSourcePresenter;
    private View root;

    private final MultiplePlayer.ActiveSourceView<FileInfo> activeSourceView = new MultiplePlayer.ActiveSourceView<FileInfo>() {
        @Override
        public void displayAsActiveSource() {
            root.setAlpha(1f);
        }

        @Override
        public void displayAsInactiveSource() {
            root.setAlpha(INACTIVE_ALPHA);
        }

        // This page shows no progress, so position updates are ignored.
        @Override
        public void setProgress(int position, int duration) {
        }
    };

    public static AudioPlayerSourceFragment newInstance(FileInfo fileInfo) {
        final AudioPlayerSourceFragment fragment = new AudioPlayerSourceFragment();
        final Bundle arguments = new Bundle();
        // The file goes in the arguments, not a field, so it is still there when the framework
        // recreates the fragment from saved state.
        arguments.putSerializable(SOURCE_INFO, fileInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before the presenter is built, because the presenter is given
        // playerModel.
        RoboGuice.getInjector(requireContext()).injectMembersWithoutViews(this);
        activeSourcePresenter = new MultiplePlayerActiveSourcePresenter<>(playerModel);
        activeSourcePresenter.setSourceInfo((FileInfo) requireArguments().getSerializable(SOURCE_INFO));
        activeSourcePresenter.onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_audio_player_source, container, false);
        final FileInfo fileInfo = (FileInfo) requireArguments().getSerializable(SOURCE_INFO);
        ((TextView) root.findViewById(R.id.tvSourceName)).setText(fileInfo.getDecodedName());
        // The view is attached only after root is inflated, because activeSourceView's callbacks
        // set root's alpha.
        activeSourcePresenter.setView(activeSourceView);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        activeSourcePresenter.onAppear();
    }

    @Override
    public void onStop() {
        activeSourcePresenter.onDisappear();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        activeSourcePresenter.onDestroy();
        super.onDestroy();
    }
}
