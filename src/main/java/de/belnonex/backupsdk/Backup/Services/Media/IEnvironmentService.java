/*
 * Gives the fallback restore folder for audio, video and image files.
 */
package de.belnonex.backupsdk.Backup.Services.Media;

public interface IEnvironmentService {

    String getDefaultAudioFolder();

    String getDefaultVideoFolder();

    String getDefaultImageFolder();
}
