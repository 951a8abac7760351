/*
 * Media service for images; it adds nothing to IMediaService.
 */
package de.belnonex.backupsdk.Backup.Services.Media;

public interface IImageService extends IMediaService {
}
