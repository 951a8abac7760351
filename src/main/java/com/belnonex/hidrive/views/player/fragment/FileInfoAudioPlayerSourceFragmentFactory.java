package com.belnonex.hidrive.views.player.fragment;

import androidx.fragment.app.Fragment;

import com.belnonex.hidrive.core.api.dal.FileInfo;

/**
 * An audio file's page shows its cover and name.
 */
public class FileInfoAudioPlayerSourceFragmentFactory implements PlayerSourceFragmentFactory<FileInfo> {
    @Override
    public Fragment create(FileInfo fileInfo) {
        return AudioPlayerSourceFragment.newInstance(fileInfo);
    }
}
