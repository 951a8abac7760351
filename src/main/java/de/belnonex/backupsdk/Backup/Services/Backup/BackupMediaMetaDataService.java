/*
 * Backs up media items into a server-side metadata file by packing them into ZIP archives of
 * bounded size and uploading each archive in turn. processMediaMetaData handles two shortcut cases
 * directly and otherwise hands off to createZipUploads. createZipUploads splits the server items
 * into chunks and chains one promise per chunk, so each chunk is zipped and uploaded only after
 * the previous one settles. append decides per item whether its file goes into the ZIP. Totals
 * build up in _reportSection and _status across chunks, while the four counters hold one chunk's
 * figures and are reset after each chunk.
 */
package de.belnonex.backupsdk.Backup.Services.Backup;

import de.belnonex.backupsdk.App.LogLevel;
import de.belnonex.backupsdk.Backup.Exceptions.NotEnoughStorageSpaceForBackupAvailableException;
import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.MediaItem;
import de.belnonex.backupsdk.Backup.Models.MediaMetaData;
import de.belnonex.backupsdk.Backup.Models.Version;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.IFileIOService;
import de.belnonex.backupsdk.Backup.Repositories.Media.IMediaRepository;
import de.belnonex.backupsdk.Backup.Services.Caching.ICachingService;
import de.belnonex.backupsdk.Backup.Services.DeviceUID.IDeviceService;
import de.belnonex.backupsdk.Backup.Services.DuplicateColletor.DuplicateInformation;
import de.belnonex.backupsdk.Backup.Services.DuplicateColletor.IDuplicateCollector;
import de.belnonex.backupsdk.Backup.Services.Notification.INotificationService;
import de.belnonex.backupsdk.Backup.Services.Zip.IZipService;
import de.belnonex.backupsdk.Backup.Services.Zip.Zip;
import de.belnonex.backupsdk.HDAdapter.ILogger;
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus;
import de.belnonex.backupsdk.HDAdapter.Models.ReportSection;
import de.belnonex.backupsdk.HDAdapter.Services.IRemoteIOService;
import de.belnonex.backupsdk.Utils.PathUtils;
import de.belnonex.backupsdk.Utils.PromiseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.tatarka.ipromise.CancelToken;
import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;
import me.tatarka.ipromise.func.Chain;
import me.tatarka.ipromise.func.Map;

/**
 * Runs a single backup at a time: _reportSection and _status are overwritten at the start of each
 * processMediaMetaData call and mutated from the promise callbacks.
 */
public class BackupMediaMetaDataService extends BackupBaseService implements IBackupMediaMetaDataService {

    //region Fields

    private IMediaRepository _mediaRepository;

    /**
     * The four counters below hold one chunk's upload outcome between the upload callback and
     * resetSuccessAndFailedValues; they are always zero between chunks.
     */
    private int _successFiles;
    private int _failedFiles;
    private long _successBytes;
    private long _failedBytes;
    /**
     * Running total for the whole call, built up by one add per chunk and finally by the duplicate
     * counts.
     */
    private ReportSection _reportSection;
    private FileStatus _status;

    //endregion

    //region LifeCycle

    public BackupMediaMetaDataService(IDeviceService deviceService, IFileIOService fileService, IRemoteIOService httpService, IMediaRepository mediaRepository, INotificationService broadcast, IZipService zipService,
                                      ICachingService cache, IDuplicateCollector duplicateCollector, ILogger logger) {
        super(deviceService, httpService, broadcast, fileService, zipService, cache, duplicateCollector, logger);

        _mediaRepository = mediaRepository;
    }

    //endregion

    //region public Methods

    @Override
    public Promise<Result<ReportSection, Exception>> processMediaMetaData(final Backup backup, MediaMetaData metaData, final MediaMetaData mediaMetaData, final String metaDataFolderName, final String metaDataFileName,
                                                                          FileStatus cancelStatus, final CancelToken cancelToken) {


        try {
            // One-element arrays let the anonymous chain classes below reach values that Java
            // requires to be effectively final.
            final Zip[] zip = {null};
            final MediaMetaData[] _mediaMetaData = {mediaMetaData};

            // With no server metadata only the backup JSON is zipped and uploaded; the upload
            // result is ignored and the caller receives a null report section either way.
            if (metaData == null) {// no metadata  file exists at server, or old metadata not on server :(

                zip[0] = zipService.generateZip(fileIOService.getFilePath(uid + ".zip"));

                appendBackupJson(backup, zip[0]);//append version infos

                return uploadAndInflateZip(cancelToken).then(new Chain<Result<Boolean, Exception>, Promise<Result<ReportSection, Exception>>>() {
                    @Override
                    public Promise<Result<ReportSection, Exception>> chain(Result<Boolean, Exception> item) {
                        return PromiseUtils.done(null, cancelToken);
                    }
                });

            } else if (metaData.items.size() == 0) {//metaData file at server exists and has no MediaItems. Add MediaItem list from mediaMetaData

                // Server metadata exists but is empty, so the whole local mediaMetaData is written
                // into the ZIP as is, with no per-item file handling.
                zip[0] = zipService.generateZip(fileIOService.getFilePath(uid + ".zip"));

                appendMetaDataJson(mediaMetaData, metaDataFileName, zip[0]);

                appendBackupJson(backup, zip[0]);//append version infos

                return uploadAndInflateZip(cancelToken).then(new Chain<Result<Boolean, Exception>, Promise<Result<ReportSection, Exception>>>() {
                    @Override
                    public Promise<Result<ReportSection, Exception>> chain(Result<Boolean, Exception> item) {
                        return PromiseUtils.done(null, cancelToken);
                    }
                });

            }

            // Reset for each call so report totals from an earlier run do not leak into this one.
            _reportSection = ReportSection.empty();

            _status = cancelStatus;

            // Logs the file name without its ".json" suffix, e.g. "photos.json" gives "processing
            // photos 12 ...".
            logger.log(LogLevel.Info, "processing " + metaDataFileName.replace(".json", "") + " " + metaData.items.size() + " ...");

            return createZipUploads(backup, metaData, mediaMetaData, metaDataFolderName, metaDataFileName, cancelToken).then(new Chain<Result<Object, Exception>, Promise<Result<ReportSection, Exception>>>() {
                @Override
                public Promise<Result<ReportSection, Exception>> chain(Result<Object, Exception> item) {

                    // An error from any chunk, such as running out of storage space, fails the
                    // whole call, and duplicate information is then not added.
                    if (item.isError())
                        return PromiseUtils.fail(item.getError());

                    addDuplicateIformationToReport();

                    return PromiseUtils.done(_reportSection, cancelToken);
                }
            });
        } catch (IOException exception) {
            return PromiseUtils.done(null, cancelToken);
        }
    }

    //endregion

    //region private Methods

    private void addDuplicateIformationToReport() {
        // Runs once after every chunk has settled, so the duplicate totals cover all items passed
        // to append in this call.
        final DuplicateInformation duplicate = _duplicateCollector.getDuplicateInformation();

        _reportSection = _reportSection.add(new ReportSection(0, 0, 0, 0, duplicate.count, duplicate.bytes));
    }

    /**
     * Sums the bytes of every item in the chunk; with a ZIP limit of 100 and items of 40, 40 and
     * 30 bytes it returns false, false, then true at 110 bytes.
     */
    private boolean isChunkFull(Collection<MediaItem> chunk) {
        long zipBytes = 0;

        for (MediaItem mediaItem : chunk) {
            zipBytes += mediaItem.bytes;
        }

        return zipBytes >= remoteIOService.getZipSize();
    }

    private void resetSuccessAndFailedValues() {
        _successBytes = 0;
        _failedBytes = 0;
        _successFiles = 0;
        _failedFiles = 0;
    }

    private Promise<Result<Object, Exception>> createZipUploads(final Backup backup, final MediaMetaData metaData, final MediaMetaData mediaMetadata, final String uploadFolder, final String metaDataFileName, final CancelToken cancelToken) {

        // Clears counters left over from a previous call before any chunk callback reads them.
        resetSuccessAndFailedValues();

        // Seed promise so the first chunk has something to chain onto.
        Promise<Result<Object, Exception>> chain = PromiseUtils.done(null, cancelToken);

        List<MediaItem> chunk = new ArrayList<>();

        for (int index = 0; index < metaData.items.size(); index++) {

            chunk.add(metaData.items.get(index));

            // A chunk is closed as soon as its byte sum reaches the limit or the last item is
            // added, so one item larger than the limit forms its own chunk and the final chunk may
            // be small.
            if (!isChunkFull(chunk) && index != metaData.items.size() - 1)
                continue;

            final List<MediaItem> finalReadyChunk = chunk;
            // A fresh list keeps the closed chunk captured by the closure below unchanged while
            // the loop fills the next one.
            chunk = new ArrayList<>();

            chain = chain.then(new Chain<Result<Object, Exception>, Promise<Result<Object, Exception>>>() {

                @Override
                public Promise<Result<Object, Exception>> chain(Result<Object, Exception> item) {

                    // Once an earlier chunk failed with an error, later chunks pass the error on
                    // without zipping anything.
                    if (item != null && item.isError())
                        return PromiseUtils.fail(item.getError());

                    ReportSection appendReportSection = ReportSection.empty();

                    Zip zip = null;

                    boolean error = false;

                    try {
                        zip = zipService.generateZip(fileIOService.getFilePath(uid + ".zip"));
                    } catch (Exception exception) {
                        logger.log(LogLevel.Warning, "error generating ZIP: " + exception.getMessage());
                        error = true;
                    }

                    if (!error) {
                        for (MediaItem mediaItem : finalReadyChunk) {
                            try {
                                //fille media items information into media metaData
                                Boolean success = append(mediaItem, mediaMetadata, uploadFolder, zip, backup.versionsOfMediaItems());

                                if (success == null || success) {
                                    appendReportSection = appendReportSection.add(ReportSection.file(true, mediaItem.bytes));
                                    logger.log(LogLevel.Debug, metaDataFileName.replace(".json", "") + " " +
                                            "(fingerprint= " + mediaItem.fingerprint + " " + mediaItem.bytes + " Bytes) appended to ZIP");
                                } else
                                    appendReportSection = appendReportSection.add(ReportSection.file(false, mediaItem.bytes));
                            } catch (NullPointerException exception) {
                                // The item is counted as failed, but the rest of the chunk is
                                // still processed.
                                appendReportSection = appendReportSection.add(ReportSection.file(false, mediaItem.bytes));

                                logger.log(LogLevel.Error, exception.getMessage());
                            } catch (NotEnoughStorageSpaceForBackupAvailableException e) {
                                // Lack of storage aborts the chain: the error skips all later
                                // chunks and surfaces from the final map.
                                return PromiseUtils.fail(new Exception(e));
                            }
                        }

                        try {
                            // Metadata and backup JSON are written after all items, so the
                            // metadata in the ZIP already includes this chunk's appended items.
                            appendMetaDataJson(mediaMetadata, metaDataFileName, zip);

                            appendBackupJson(backup, zip);//append version infos
                        } catch (Exception exception) {
                            logger.log(LogLevel.Warning, "error adding files to ZIP: " + exception.getMessage());
                            error = true;
                        }
                    }

                    if (error) { //on error reset the metadata items to previous state and reset reportsection value
                        long zipRerpotSectionFailedBytes = 0;

                        for (MediaItem mediaItem : finalReadyChunk)
                            zipRerpotSectionFailedBytes += mediaItem.bytes;

                        // Every item in the chunk is counted as failed, including items that
                        // append reported as successful, because the ZIP was not uploaded.
                        ReportSection reportSection = new ReportSection(0, finalReadyChunk.size(), 0, zipRerpotSectionFailedBytes, 0, 0);

                        // Removing the items from the cache as well makes append treat them as new
                        // on a later run, so their files get zipped again.
                        mediaMetadata.removeMediaItems(finalReadyChunk);

                        for (MediaItem mediaItem : finalReadyChunk) {//remove Item from chache
                            cachingService.removeItem(mediaItem.fingerprint);
                        }

                        _reportSection = _reportSection.add(new ReportSection(0, reportSection.failed, 0, reportSection.failedBytes, 0, 0));

                        _status = updateCurrentFileStatus(reportSection.failedBytes, reportSection.failed, _status);

                        resetSuccessAndFailedValues();

                        // Resolves without an error so the chain moves on and the next chunk is
                        // still attempted.
                        return PromiseUtils.done(null, cancelToken);

                    } else { // on success we upload media items as zip packages
                        final ReportSection chunkReport = appendReportSection;

                        // Per-item results stay in chunkReport until the upload outcome is known,
                        // because an upload that fails turns every success in this chunk into a
                        // failure.
                        return uploadAndInflateZip(cancelToken).then(new Chain<Result<Boolean, Exception>, Promise<Result<Object, Exception>>>() {
                            @Override
                            public Promise<Result<Object, Exception>> chain(Result<Boolean, Exception> result) {
                                if (result.isSuccess()) {
                                    _successFiles = chunkReport.success;
                                    _successBytes = chunkReport.successBytes;

                                    _failedFiles = chunkReport.failed;
                                    _failedBytes = chunkReport.failedBytes;

                                    // A successful promise whose value is false means the ZIP
                                    // failed to upload or inflate. For example, with chunkReport
                                    // at 2 successes of 10 and 20 bytes and 1 failure of 5 bytes,
                                    // the counters become 3 failed files and 35 failed bytes, with
                                    // 0 successes.
                                    if (!result.getSuccess()) {
                                        logger.log(LogLevel.Debug, metaDataFileName.replace(".json", "") + " Zip failed to upload/inflate");

                                        _failedBytes += _successBytes;
                                        _failedFiles += _successFiles;

                                        _successBytes = 0;
                                        _successFiles = 0;

                                        mediaMetadata.removeMediaItems(finalReadyChunk);

                                        for (MediaItem mediaItem : finalReadyChunk)//remove Item from chache
                                            cachingService.removeItem(mediaItem.fingerprint);
                                    }
                                } else {
                                    // An upload error counts the whole chunk as failed and
                                    // rolls its items back out of the metadata and cache.
                                    _failedFiles = chunkReport.success + chunkReport.failed;
                                    // Unlike the false-value case above, the counters are set from
                                    // chunkReport directly because they are still zero at this
                                    // point.
                                    _failedBytes = chunkReport.successBytes + chunkReport.failedBytes;

                                    mediaMetadata.removeMediaItems(finalReadyChunk);

                                    for (MediaItem mediaItem : finalReadyChunk)//remove Item from chache
                                        cachingService.removeItem(mediaItem.fingerprint);
                                }

                                // Adds this chunk's figures to the running total for the call;
                                // duplicate fields stay zero until the end.
                                _reportSection = _reportSection.add(new ReportSection(_successFiles, _failedFiles, _successBytes, _failedBytes, 0, 0));

                                // The file status advances by every file and byte in the chunk,
                                // whether it succeeded or failed.
                                _status = updateCurrentFileStatus(_successBytes + _failedBytes, _failedFiles + _successFiles, _status);

                                resetSuccessAndFailedValues();

                                return PromiseUtils.done(null, cancelToken);
                            }
                        });
                    }
                }
            });
        }

        // Reduces the chain to an error or a success holding null, because callers need only the
        // outcome while report data lives in _reportSection.
        return chain.then(new Map<Result<Object, Exception>, Result<Object, Exception>>() {
            @Override
            public Result<Object, Exception> map(Result<Object, Exception> input) {
                if (input.isError())
                    return Result.error(input.getError());
                else
                    return Result.success(null);
            }
        });
    }

    private Boolean append(MediaItem mediaItem, MediaMetaData mediaMetaData, String uploadFolder, Zip zip, Version[] versions) throws NotEnoughStorageSpaceForBackupAvailableException {
        Boolean success = null;
        try {
            // The item's identity is the fingerprint with the highest version among the hashes the
            // repository returns for the backup's versions.
            String mediaMetaDataHash = Version.fingerprintWithHighestVersion(_mediaRepository.getMediaItemHash(mediaItem, versions));

            MediaItem cachedMetaItem = cachingService.getMediaItem(mediaMetaDataHash);

            // success stays null in both cached branches, which signals to the caller that no file
            // was added to the ZIP.
            if (cachedMetaItem == null) { //media file no cached
                success = true;

                // Only the first Android path is zipped, stored under the upload folder with the
                // item's remote file name.
                String localPath = mediaItem.androidPaths.iterator().next();
                mediaItem.fingerprint = mediaMetaDataHash;
                //Add file to zip
                zipService.append(zip, localPath, PathUtils.combine(uploadFolder, mediaItem.getRemoteFileName()), false);
                // The item goes into the cache only after zipService.append returns, so a failed
                // zip write leaves the cache unchanged.
                cachingService.addMediaItem(mediaMetaDataHash, mediaItem);

                mediaMetaData.appendMediaItem(mediaItem);
            } else {//media file cached
                // The file content is already known from the cache, so only a metadata entry is
                // added and nothing is zipped.
                if (mediaMetaData.containsMediaItem(mediaMetaDataHash) == null) {//file does not exist in meta data but in cache
                    mediaItem.fingerprint = mediaMetaDataHash;
                    mediaMetaData.appendMediaItem(mediaItem);
                } else {//item exists in cache and in metadata.
                    // The incoming item itself is not stored; its first path, date and size are
                    // merged into the cached item.
                    cachedMetaItem.androidPaths.add(mediaItem.androidPaths.iterator().next());

                    cachedMetaItem.modificationDate = mediaItem.modificationDate;
                    cachedMetaItem.bytes = mediaItem.bytes;
                }
            }

            // Reached only if nothing above threw an IOException, so the duplicate collector sees
            // every item that was zipped or merged.
            _duplicateCollector.addIfDuplicate(mediaItem, mediaMetaDataHash);
        } catch (IOException e) {
            // An IOException from hashing or zipping marks the item as failed without rethrowing,
            // and the chunk continues.
            success = false;
        }

        return success;
    }

    //endregion
}
