/*
 * Media service for videos; it adds nothing to IMediaService.
 */
package de.belnonex.backupsdk.Backup.Services.Media;

public interface IVideoService extends IMediaService {
}
