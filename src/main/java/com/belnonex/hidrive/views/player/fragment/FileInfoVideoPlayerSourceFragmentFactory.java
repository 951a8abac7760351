package com.belnonex.hidrive.views.player.fragment;

import androidx.fragment.app.Fragment;

import com.belnonex.hidrive.core.api.dal.FileInfo;

/**
 * A video file's page shows the video, or its cover while it is cast.
 */
public class FileInfoVideoPlayerSourceFragmentFactory implements PlayerSourceFragmentFactory<FileInfo> {
    @Override
    public Fragment create(FileInfo fileInfo) {
        return VideoPlayerSourceFragment.newInstance(fileInfo);
    }
}
