/*
 * Media service for audio; it adds nothing to IMediaService.
 */
package de.belnonex.backupsdk.Backup.Services.Media;

public interface IAudioService extends IMediaService {
}
