/*
 * Keeps a ViewPager in step with an injected player model and turns the user's page changes into
 * source switches. The model listener is registered only between onStart and onStop and passes
 * each state to display. display copies the current playlist into sourceInfos when it differs and
 * moves the pager to the playing file. The page listener sends other selections back to the model.
 * init must run before onStart, because display uses the adapter that init builds.
 */
package com.belnonex.hidrive.views.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.views.player.fragment.PlayerSourceFragmentFactory;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/**
 * A pager over the playlist, one page per file, kept on the file playing. Swiping to another page
 * plays that file.
 */
public class PlayerSourcesView extends FrameLayout {

    /**
     * Filled in the constructor by the injector. It stays null in edit mode.
     */
    @Inject
    private MultiplePlayer.Model<FileInfo, PlayerMode.Mode> playerModel;

    private final ViewPager viewPager;
    /**
     * A copy of the model's current list. The adapter reads its count and items from here, so it
     * must change only together with notifyDataSetChanged.
     */
    private final List<FileInfo> sourceInfos = new ArrayList<>();
    /**
     * Null until init is called.
     */
    private SourcesAdapter adapter;
    /**
     * Set while the pager is moved to the file playing, so that move doesn't switch the file.
     */
    private boolean followingPlayer;

    private final MultiplePlayer.Model.Listener<FileInfo, PlayerMode.Mode> playerModelListener = new MultiplePlayer.Model.Listener<FileInfo, PlayerMode.Mode>() {
        @Override
        public void onSourceInfosChanged(List<FileInfo> originalSourceInfos, List<FileInfo> currentSourceInfos) {
        }

        @Override
        public void onUpdate(MultiplePlaybackState<FileInfo, PlayerMode.Mode> state) {
            display(state);
        }

        @Override
        public void onError(Throwable throwable) {
        }
    };

    private final ViewPager.OnPageChangeListener switchSourceListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Positions past the end of the copied list are skipped rather than read.
            if (!followingPlayer && position < sourceInfos.size()) {
                playerModel.switchToSourceInfo(sourceInfos.get(position));
            }
        }
    };

    public PlayerSourcesView(Context context) {
        this(context, null);
    }

    public PlayerSourcesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerSourcesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        // The fragment manager places page fragments into a container it finds by id, so the pager
        // needs one.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // In the layout editor the method returns before injection, so no page listener is added
        // and playerModel stays null.
        if (isInEditMode()) {
            return;
        }
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        viewPager.addOnPageChangeListener(switchSourceListener);
    }

    public void init(PlayerSourceFragmentFactory<FileInfo> fragmentFactory) {
        // The adapter needs the activity's support fragment manager, so the view must be hosted by
        // a FragmentActivity.
        final FragmentActivity activity = Cast.castOrError(getContext(), FragmentActivity.class);
        adapter = new SourcesAdapter(activity, fragmentFactory);
        viewPager.setAdapter(adapter);
    }

    public void onStart() {
        playerModel.addListener(playerModelListener);
        // Draws any state that already exists at once, instead of waiting for the next update.
        // With no state, the pager keeps what it had.
        if (playerModel.getState().isPresent()) {
            display(playerModel.getState().get());
        }
    }

    public void onStop() {
        playerModel.removeListener(playerModelListener);
    }

    public void addViewPagerOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void removeViewPagerOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.removeOnPageChangeListener(listener);
    }

    private void display(MultiplePlaybackState<FileInfo, PlayerMode.Mode> state) {
        // Cleared in the finally block, so an exception cannot leave page switching turned off.
        followingPlayer = true;
        try {
            // List equality compares the elements in order. An unchanged playlist skips the
            // rebuild, which would otherwise recreate every page because getItemPosition returns
            // POSITION_NONE.
            if (!sourceInfos.equals(state.currentSourceInfos)) {
                sourceInfos.clear();
                sourceInfos.addAll(state.currentSourceInfos);
                adapter.notifyDataSetChanged();
            }
            if (state.currentPlaybackState.isPresent()) {
                // indexOf gives -1 when the playing file is not in the list, and then the pager is
                // left where it is.
                final int position = sourceInfos.indexOf(state.currentPlaybackState.get().sourceInfo);
                if (position >= 0 && position != viewPager.getCurrentItem()) {
                    // Jumps without smooth scrolling. The onPageSelected call this triggers is
                    // ignored because followingPlayer is set.
                    viewPager.setCurrentItem(position, false);
                }
            }
        } finally {
            followingPlayer = false;
        }
    }

    private class SourcesAdapter extends FragmentStatePagerAdapter {
        private final PlayerSourceFragmentFactory<FileInfo> fragmentFactory;

        SourcesAdapter(FragmentActivity activity, PlayerSourceFragmentFactory<FileInfo> fragmentFactory) {
            // Only the current page's fragment is resumed. The other pages are held at the started
            // state.
            super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentFactory = fragmentFactory;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentFactory.create(sourceInfos.get(position));
        }

        @Override
        public int getCount() {
            return sourceInfos.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are made anew when the playlist changes.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
