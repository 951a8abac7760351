/*
 * Maps each media type to a folder named Restore inside the matching public external storage
 * directory for music, movies or pictures.
 */
package de.belnonex.backupsdk.Backup.Services.Media;

import android.os.Environment;

import de.belnonex.backupsdk.Utils.PathUtils;

/**
 * Bundles the android environment related functions.
 */
public class EnvironmentService implements IEnvironmentService {
    @Override
    public String getDefaultAudioFolder() {
        return getDefaultFolder(Environment.DIRECTORY_MUSIC);
    }

    @Override
    public String getDefaultVideoFolder() {
        return getDefaultFolder(Environment.DIRECTORY_MOVIES);
    }

    @Override
    public String getDefaultImageFolder() {
        return getDefaultFolder(Environment.DIRECTORY_PICTURES);
    }


    private String getDefaultFolder(String environmentType) {
        // For a public pictures directory P, the result is P combined with Restore by
        // PathUtils.combine.
        String defaultFolder = Environment.getExternalStoragePublicDirectory(environmentType).toString();
        return PathUtils.combine(defaultFolder, "Restore");
    }

}
