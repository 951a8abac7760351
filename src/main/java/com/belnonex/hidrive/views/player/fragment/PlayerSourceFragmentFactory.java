package com.belnonex.hidrive.views.player.fragment;

import androidx.fragment.app.Fragment;

/**
 * Makes the page that PlayerSourcesView shows for one source of the playlist.
 */
public interface PlayerSourceFragmentFactory<SourceInfo> {
    Fragment create(SourceInfo sourceInfo);
}
