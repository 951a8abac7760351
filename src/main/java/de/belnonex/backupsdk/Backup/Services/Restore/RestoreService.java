/*
 * Lists the backups stored on the remote side and restores a chosen one onto the Android device.
 * getAllBackups reads the remote root directory, downloads each folder's backup.json and collects
 * the parsed Backup objects. restoreBackup runs one promise chain per restore. It first replaces
 * the preview metadata of every enabled category with the full metadata downloaded into the same
 * Backup object, then restores contacts, calendars, images, audios and videos in that fixed order
 * and packs their report sections into a ProcessReport. Progress is kept in the currentFileStatus
 * field: updateFileStatus sets the totals, and getCurrentFileStatus advances the counters once per
 * handled file before each value goes to the notification service.
 */
package de.belnonex.backupsdk.Backup.Services.Restore;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.belnonex.backupsdk.App.IDirectory;
import de.belnonex.backupsdk.App.IMember;
import de.belnonex.backupsdk.App.LogLevel;
import de.belnonex.backupsdk.Backup.Exceptions.WrongOSFamilyException;
import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.Calendar.CalendarEntry;
import de.belnonex.backupsdk.Backup.Models.Contact.Contact;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;
import de.belnonex.backupsdk.Backup.Models.MediaItem;
import de.belnonex.backupsdk.Backup.Models.MediaMetaData;
import de.belnonex.backupsdk.Backup.Models.RestoreSettings;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.FileIOServiceException;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.IFileIOService;
import de.belnonex.backupsdk.Backup.Services.Caching.ICachingService;
import de.belnonex.backupsdk.Backup.Services.Calendar.ICalendarService;
import de.belnonex.backupsdk.Backup.Services.Contact.IContactService;
import de.belnonex.backupsdk.Backup.Services.Media.IAudioService;
import de.belnonex.backupsdk.Backup.Services.Media.IImageService;
import de.belnonex.backupsdk.Backup.Services.Media.IMediaService;
import de.belnonex.backupsdk.Backup.Services.Media.IVideoService;
import de.belnonex.backupsdk.Backup.Services.Notification.INotificationService;
import de.belnonex.backupsdk.HDAdapter.ILogger;
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus;
import de.belnonex.backupsdk.HDAdapter.Models.ProcessReport;
import de.belnonex.backupsdk.HDAdapter.Models.ReportSection;
import de.belnonex.backupsdk.HDAdapter.Models.RestoreMediaReportSection;
import de.belnonex.backupsdk.HDAdapter.Services.IRemoteIOService;
import de.belnonex.backupsdk.Migrations.IMigrations;
import de.belnonex.backupsdk.Utils.JsonUtils;
import de.belnonex.backupsdk.Utils.PathUtils;
import de.belnonex.backupsdk.Utils.PromiseUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.tatarka.ipromise.CancelToken;
import me.tatarka.ipromise.Listener;
import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;
import me.tatarka.ipromise.func.Chain;
import me.tatarka.ipromise.func.Map;

/**
 * All collaborators are injected through the constructor. The only state that changes during a
 * restore is currentFileStatus, and restoreBackup resets it at its start. A restore started while
 * another is still running on the same instance would therefore restart the first one's progress
 * counters.
 */
public class RestoreService implements IRestoreService
{
  final private IMigrations _migrations;
  final private IRemoteIOService remoteIOService;
  final private IFileIOService fileIOService;
  final private IContactService contactService;
  final private ICalendarService calendarService;
  final private IImageService imageService;
  final private IAudioService audioService;
  final private IVideoService videoService;
  final private INotificationService notificationService;
  final private ILogger logger;
  final private IAndroidFormatMapper androidFormatMapper;
  /**
   * Refreshed by restoreBackup with the media item versions once the full metadata has been
   * downloaded.
   */
  private ICachingService cachingService;
  /**
   * Progress of the running restore: total file count and bytes, plus processed file count and
   * bytes. It is null until updateFileStatus has run with clear set to true, and
   * getCurrentFileStatus must not be called before then.
   */
  private FileStatus currentFileStatus;

  /**
   * Stores the dependencies without any checks; a null argument shows up only when the matching
   * step first uses it.
   */
  public RestoreService(IRemoteIOService remoteIOService,
                        IFileIOService fileIOService,
                        IContactService contactService,
                        ICalendarService calendarService,
                        IImageService imageService,
                        IAudioService audioService,
                        IVideoService videoService,
                        INotificationService notificationService,
                        ICachingService cachingService,
                        IAndroidFormatMapper androidFormatMapper,
                        ILogger logger,
                        IMigrations migrations)
  {
    this.remoteIOService = remoteIOService;
    this.fileIOService = fileIOService;
    this.contactService = contactService;
    this.calendarService = calendarService;
    this.imageService = imageService;
    this.audioService = audioService;
    this.videoService = videoService;
    this.notificationService = notificationService;
    this.cachingService = cachingService;
    this.logger = logger;
    this.androidFormatMapper = androidFormatMapper;
    this._migrations = migrations;
  }

  /**
   * Resolves to every backup whose folder holds a readable backup.json. A folder whose file fails
   * to download or parse is skipped without failing the whole result. Only an error while listing
   * the root directory makes the returned promise fail.
   */
  public Promise<Result<List<Backup>, Exception>> getAllBackups()
  {
    // An empty path is passed to list the remote root, where each backup has its own folder.
    return this.remoteIOService.getDirectoryInfo("")
            .then(new Chain<Result<IDirectory, Exception>, Promise<Result<List<Backup>, Exception>>>()
            {
              @Override
              public Promise<Result<List<Backup>, Exception>> chain(Result<IDirectory, Exception> result)
              {
                // The listing error is forwarded unchanged, so callers see why the backups could
                // not be listed.
                if (result.isError())
                  return PromiseUtils.fail(result.getError());

                // Seeds the chain with an already resolved empty list. Each directory adds one
                // link, so the backup.json downloads run one after another and all of them append
                // to this same list.
                Promise<Result<List<Backup>, Exception>> listPromise = PromiseUtils.done(new ArrayList<Backup>());
                for (final IMember member : result.getSuccess().getMembers())
                {
                  // Only directories can hold a backup; plain files in the root are not parsed.
                  if (member.getType() == IMember.MemberType.Directory)
                  {
                    listPromise = listPromise.then(new Chain<Result<List<Backup>, Exception>, Promise<Result<List<Backup>, Exception>>>() {
                      @Override
                      public Promise<Result<List<Backup>, Exception>> chain(final Result<List<Backup>, Exception> backupResult) {
                        // The list taken from the previous link is passed on and filled in place.
                        // processMember always resolves to success, so getSuccess here gets the
                        // list rather than an error.
                        return processMember(member,backupResult.getSuccess());
                      }
                    });
                  }
                  // Runs for every member, files included, while the loop builds the chain. It
                  // therefore happens before the queued downloads have finished, and it does not
                  // wait for them.
                  _migrations.deleteZipIfExistsOutsideOfBackupFolder(member);
                }
                // With no directory members this is the resolved empty list from the seed.
                return listPromise;
              }
            });
  }

  /**
   * Restores the categories enabled in settings and resolves to a report with one section per
   * category. A category that is disabled, or whose metadata is missing, gets a null section.
   * Media downloads all share one cancel token made here.
   */
  public Promise<Result<ProcessReport, Exception>> restoreBackup(final Backup backup, final RestoreSettings settings)
  {
    // A fresh token per restore, so cancelling one restore does not affect another.
    final CancelToken cancelToken = new CancelToken();
    logger.log(LogLevel.Info, "Restore started for Backup: " + backup.toString());

    // backups of windows devices are not supported
    if (backup.osFamily.equals(Backup.DeviceFamily.windows)) {
      // The check runs before any progress state is touched or any download starts.
      return PromiseUtils.fail(new WrongOSFamilyException(),cancelToken);
    }

    // Sets the totals from the preview metadata and zeroes the processed counters. The full
    // metadata downloaded next can change counts and sizes, so the totals are recomputed after the
    // download while the processed counters are kept.
    updateFileStatus(backup, settings, true);

    // downloadMetaDatas mutates the given backup in place. For that reason the later steps use the
    // outer backup and not downloadedBackup, which is null when no category needed a metadata
    // download.
    return downloadMetaDatas(backup, settings,cancelToken)
            .then(new Result.ChainPromise<Backup, ReportSection, Exception>()
            {
              @Override
              protected Promise<Result<ReportSection, Exception>> success(Backup downloadedBackup)
              {
                // Runs after the metadata download so the cache sees the full media item lists
                // instead of the preview ones.
                cachingService.refresh(backup.versionsOfMediaItems(), settings);
                // Contacts go first; each later step reads the sections gathered so far and
                // appends its own.
                return restoreContacts(backup, settings);
              }
            })
            .then(new Chain<Result<ReportSection, Exception>, Promise<Result<ReportSection[], Exception>>>()
            {
              @Override
              public Promise<Result<ReportSection[], Exception>> chain(final Result<ReportSection, Exception> contactSection)
              {
                // Calendars are restored even if contacts failed, because the contact step logs
                // its errors and still resolves to success with a section.
                return restoreCalendars(backup, settings)
                        .then(new Map<Result<ReportSection, Exception>, Result<ReportSection[], Exception>>()
                        {
                          @Override
                          public Result<ReportSection[], Exception> map(Result<ReportSection, Exception> calendarSection)
                          {
                            // Slot 0 holds contacts and slot 1 holds calendars. Either is null
                            // when its category was skipped.
                            return Result.success(new ReportSection[]{contactSection.getSuccess(), calendarSection.getSuccess()});
                          }
                        });
              }
            })
            .then(new Chain<Result<ReportSection[], Exception>, Promise<Result<ReportSection[], Exception>>>()
            {
              @Override
              public Promise<Result<ReportSection[], Exception>> chain(final Result<ReportSection[], Exception> contactsAndCalendars)
              {
                // Images are restored only after contacts and calendars finish, so their progress
                // updates come after those two files.
                return restoreImages(backup, settings, cancelToken)
                        .then(new Map<Result<RestoreMediaReportSection, Exception>, Result<ReportSection[], Exception>>()
                        {
                          @Override
                          public Result<ReportSection[], Exception> map(Result<RestoreMediaReportSection, Exception> imageSection)
                          {
                            // Copies the two earlier slots and appends images as slot 2. The order
                            // must match the indexes read when the ProcessReport is built.
                            ReportSection[] contactsAndCalendarsReport = contactsAndCalendars.getSuccess();
                            return Result.success(new ReportSection[] {contactsAndCalendarsReport[0], contactsAndCalendarsReport[1], imageSection.getSuccess()});
                          }
                        });
              }
            })
            .then(new Chain<Result<ReportSection[], Exception>, Promise<Result<ReportSection[], Exception>>>()
            {
              @Override
              public Promise<Result<ReportSection[], Exception>> chain(final Result<ReportSection[], Exception> contactsCalendarsAndImages)
              {
                // Audios follow images and are appended as slot 3.
                return restoreAudios(backup, settings, cancelToken)
                        .then(new Map<Result<RestoreMediaReportSection, Exception>, Result<ReportSection[], Exception>>()
                        {
                          @Override
                          public Result<ReportSection[], Exception> map(Result<RestoreMediaReportSection, Exception> audioSection)
                          {
                            ReportSection[] contactsCalendarsAndImagesReport = contactsCalendarsAndImages.getSuccess();
                            return Result.success(new ReportSection[] {contactsCalendarsAndImagesReport[0], contactsCalendarsAndImagesReport[1],
                                    contactsCalendarsAndImagesReport[2], audioSection.getSuccess()});
                          }
                        });
              }
            })
            .then(new Chain<Result<ReportSection[], Exception>, Promise<Result<ReportSection[], Exception>>>()
            {
              @Override
              public Promise<Result<ReportSection[], Exception>> chain(final Result<ReportSection[], Exception> contactsCalendarsImagesAndAudios)
              {
                // Videos come last and fill slot 4, which gives the five-element array the final
                // step expects.
                return restoreVideos(backup, settings, cancelToken)
                        .then(new Map<Result<RestoreMediaReportSection, Exception>, Result<ReportSection[], Exception>>()
                        {
                          @Override
                          public Result<ReportSection[], Exception> map(Result<RestoreMediaReportSection, Exception> videoSection)
                          {
                            ReportSection[] contactsCalendarsImagesAndAudiosReport = contactsCalendarsImagesAndAudios.getSuccess();
                            return Result.success(new ReportSection[] {contactsCalendarsImagesAndAudiosReport[0], contactsCalendarsImagesAndAudiosReport[1],
                                    contactsCalendarsImagesAndAudiosReport[2], contactsCalendarsImagesAndAudiosReport[3], videoSection.getSuccess()});
                          }
                        });
              }
            })
            .then(new Result.Map<ReportSection[], ProcessReport, Exception>()
            {
              @Override
              protected ProcessReport success(ReportSection[] sections)
              {
                // Maps the array slots to report fields: 0 is contacts, 1 calendars, 2 images, 3
                // audios and 4 videos.
                ProcessReport report = new ProcessReport();
                report.contacts = sections[0];
                report.calendars = sections[1];
                report.images = sections[2];
                report.audios = sections[3];
                report.videos = sections[4];
                logger.log(LogLevel.Info, "Restore finished " + report.toString());
                return report;
              }
            });
  }

  /**
   * Downloads the folder's backup.json to a local temporary path, parses it and appends the result
   * to backupArray. It always resolves to success with the same list, whether or not a backup was
   * added.
   */
  private Promise<Result<List<Backup>, Exception>> processMember(final IMember member, final List<Backup> backupArray)
  {
    // Uses a token of its own rather than one shared with other calls, so a listing cannot be
    // cancelled as a whole through this call.
    return this.remoteIOService.downloadFile(PathUtils.combine(member.getFullName(), "backup.json"), PromiseUtils.generateCancelToken())
            .then(new Chain<Result<String, Exception>, Promise<Result<List<Backup>, Exception>>>()
            {
              @Override
              public Promise<Result<List<Backup>, Exception>> chain(final Result<String, Exception> pathForLocalBackupFile)
              {
                // A missing or unreadable backup.json means the folder is not a backup, so the
                // list is passed on unchanged.
                if (pathForLocalBackupFile.isError())
                  return PromiseUtils.done(backupArray);

                try
                {
                  // The downloaded result is a local file path, which is read and deserialized
                  // into a Backup.
                  Backup backup = JsonUtils.deserialize(Backup.class, fileIOService.read(pathForLocalBackupFile.getSuccess()));
                  backupArray.add(backup);
                }
                catch (FileIOServiceException | JsonSyntaxException e)
                {
                  // catch failed reading to move processing for other members
                }
                finally
                {
                  try
                  {
                    // The temporary copy is removed whether parsing worked or not, and a failed
                    // delete is ignored so it cannot stop the listing.
                    fileIOService.delete(pathForLocalBackupFile.getSuccess());
                  }
                  catch (FileIOServiceException e)
                  {
                  }
                }

                return PromiseUtils.done(backupArray);
              }
            });
  }

  /**
   * Runs one download per enabled category that has at least one item, in the order contacts,
   * calendars, images, audios, videos. Each download writes its full metadata into backup. The
   * promise resolves to backup, or to null if no category needed a download.
   */
  private Promise<Result<Backup, Exception>> downloadMetaDatas(final Backup backup, final RestoreSettings settings, final CancelToken cancelToken)
  {
    // A resolved null start lets each category add its link with the same code, whether it is the
    // first one or not.
    Promise<Result<Backup, Exception>> result = PromiseUtils.done(null, cancelToken);

    // A preview count of 0 skips the download entirely, so an empty category keeps its preview
    // metadata.
    if (settings.contacts && backup.contactsMetaData != null && backup.contactsMetaData.count > 0)
    {
      result = result.then(new Chain<Result<Backup, Exception>, Promise<Result<ItemsMetaData<Contact>, Exception>>>()
      {
        @Override
        public Promise<Result<ItemsMetaData<Contact>, Exception>> chain(Result<Backup, Exception> result)
        {
          // The previous link's result is ignored; each link only triggers the next download.
          // Metadata files live under the backup's device ID folder.
          return downloadContactMetaData(backup.deviceID, "contacts.json", backup.contactsMetaData,cancelToken);
        }
      }).then(new Chain<Result<ItemsMetaData<Contact>, Exception>, Promise<Result<Backup, Exception>>>()
      {
        @Override
        public Promise<Result<Backup, Exception>> chain(Result<ItemsMetaData<Contact>, Exception> result)
        {
          // downloadContactMetaData maps every outcome to success and falls back to the preview
          // metadata. The failure case here only happens if the promise itself ends in an error.
          if (result.isSuccess())
          {
            ItemsMetaData<Contact> contactsMetaData = result.getSuccess();
            // Convert contacts of Apple devices to the android format
            if (backup.osFamily == Backup.DeviceFamily.ios || backup.osFamily == Backup.DeviceFamily.macos)
            {
              if (contactsMetaData.items != null)
              {
                for (Contact contact : contactsMetaData.items)
                {
                  // Each contact is converted in place, before the metadata is stored on the
                  // backup.
                  androidFormatMapper.ChangeToAndroidFormat(contact);
                }
              }
            }
            // On the fallback path this stores the same preview object again, which may have no
            // items. restoreContacts then counts all contacts as failed.
            backup.contactsMetaData = contactsMetaData;

            logger.log(LogLevel.Info, "Contacts metadata successfully downloaded: " + backup.contactsMetaData.count);
          }
          // Passes the mutated backup on, so the next category's link and the final listener get
          // the same object.
          return PromiseUtils.done(backup, cancelToken);
        }
      });
    }

    // Calendars follow the same pattern as contacts, without any format conversion.
    if (settings.calendars && backup.calendarsMetaData != null && backup.calendarsMetaData.count > 0)
    {
      result = result.then(new Chain<Result<Backup, Exception>, Promise<Result<ItemsMetaData<CalendarEntry>, Exception>>>()
      {
        @Override
        public Promise<Result<ItemsMetaData<CalendarEntry>, Exception>> chain(Result<Backup, Exception> result)
        {
          return downloadCalendarMetaData(backup.deviceID, "calendars.json", backup.calendarsMetaData,cancelToken);
        }
      }).then(new Chain<Result<ItemsMetaData<CalendarEntry>, Exception>, Promise<Result<Backup, Exception>>>()
      {
        @Override
        public Promise<Result<Backup, Exception>> chain(Result<ItemsMetaData<CalendarEntry>, Exception> result)
        {
          if (result.isSuccess())
          {
            backup.calendarsMetaData = result.getSuccess();
            logger.log(LogLevel.Info, "Calendars metadata successfully downloaded: " + backup.calendarsMetaData.count);
          }
          return PromiseUtils.done(backup, cancelToken);
        }
      });
    }

    // For media, a failed download leaves a FailedToDownloadMediaMetaData in the field, which the
    // restore step recognizes by its type.
    if (settings.images && backup.imagesMetaData != null && backup.imagesMetaData.count > 0)
    {
      result = result.then(new Chain<Result<Backup, Exception>, Promise<Result<MediaMetaData, Exception>>>()
      {
        @Override
        public Promise<Result<MediaMetaData, Exception>> chain(Result<Backup, Exception> result)
        {
          return downloadMediaMetaData(backup.deviceID, "images.json", backup.imagesMetaData,cancelToken);
        }
      }).then(new Chain<Result<MediaMetaData, Exception>, Promise<Result<Backup, Exception>>>()
      {
        @Override
        public Promise<Result<Backup, Exception>> chain(Result<MediaMetaData, Exception> result)
        {
          if (result.isSuccess())
          {
            backup.imagesMetaData = result.getSuccess();
            logger.log(LogLevel.Info, "Images metadata successfully downloaded: " + backup.imagesMetaData.count);
          }
          return PromiseUtils.done(backup, cancelToken);
        }
      });
    }

    if (settings.audios && backup.audiosMetaData != null && backup.audiosMetaData.count > 0)
    {
      result = result.then(new Chain<Result<Backup, Exception>, Promise<Result<MediaMetaData, Exception>>>()
      {
        @Override
        public Promise<Result<MediaMetaData, Exception>> chain(Result<Backup, Exception> result)
        {
          return downloadMediaMetaData(backup.deviceID, "audios.json", backup.audiosMetaData,cancelToken);
        }
      }).then(new Chain<Result<MediaMetaData, Exception>, Promise<Result<Backup, Exception>>>()
      {
        @Override
        public Promise<Result<Backup, Exception>> chain(Result<MediaMetaData, Exception> result)
        {
          if (result.isSuccess())
          {
            backup.audiosMetaData = result.getSuccess();
            logger.log(LogLevel.Info, "Audios metadata successfully downloaded: " + backup.audiosMetaData.count);
          }
          return PromiseUtils.done(backup, cancelToken);
        }
      });
    }

    if (settings.videos && backup.videosMetaData != null && backup.videosMetaData.count > 0)
    {
      result = result.then(new Chain<Result<Backup, Exception>, Promise<Result<MediaMetaData, Exception>>>()
      {
        @Override
        public Promise<Result<MediaMetaData, Exception>> chain(Result<Backup, Exception> result)
        {
          return downloadMediaMetaData(backup.deviceID, "videos.json", backup.videosMetaData,cancelToken);
        }
      }).then(new Chain<Result<MediaMetaData, Exception>, Promise<Result<Backup, Exception>>>()
      {
        @Override
        public Promise<Result<Backup, Exception>> chain(Result<MediaMetaData, Exception> result)
        {
          if (result.isSuccess())
          {
            backup.videosMetaData = result.getSuccess();
            logger.log(LogLevel.Info, "Videos metadata successfully downloaded: " + backup.videosMetaData.count);
          }
          return PromiseUtils.done(backup, cancelToken);
        }
      });
    }

    // Runs once the whole chain has settled. It does not change the value that is returned.
    result.listen(new Listener<Result<Backup, Exception>>() {
      @Override
      public void receive(Result<Backup, Exception> result) {
        if (result.isError()) {
          logger.log(LogLevel.Error,"Error occurred during Download of Meta data files: " + result.getError().getMessage());
        } else {
          // Recomputes the totals from the now-full metadata and keeps the processed counters. For
          // example, a preview of 10 images may become 12 after the download, which changes the
          // overall count while the processed count stays the same.
          updateFileStatus(backup, settings, false);
        }
      }
    });

    return result;
  }

  /**
   * Always resolves to success. The result is either the parsed metadata or a placeholder built
   * from the preview, whose items stand for the files that could not be restored.
   */
  private Promise<Result<MediaMetaData, Exception>> downloadMediaMetaData(String deviceID, String metaDataFileName,
                                                                          final MediaMetaData previewMediaMetaData, CancelToken cancelToken)
  {
    return this.remoteIOService.downloadFile(PathUtils.combine(deviceID, metaDataFileName), cancelToken)
            .then(new Map<Result<String, Exception>, Result<MediaMetaData, Exception>>()
            {
              @Override
              public Result<MediaMetaData, Exception> map(Result<String, Exception> result)
              {
                MediaMetaData metaData = null;
                if (result.isSuccess())
                {
                  try
                  {
                    // The download result is a local file path, which is read and parsed as JSON.
                    metaData = deserializeMediaMetaData(MediaMetaData.class, result.getSuccess());
                  }
                  catch (Exception e)
                  {
                    // Reading the downloaded metadata failed, so report failed media items
                    return Result.success(new FailedToDownloadMediaMetaData(previewMediaMetaData));
                  }
                  finally
                  {
                    // Runs even when the catch block returns the placeholder, so the temporary
                    // file is removed on every path that had a download.
                    deleteTempFile(result.getSuccess());
                  }
                }
                else
                {
                  // Download failed, so report failed media items
                  metaData = new FailedToDownloadMediaMetaData(previewMediaMetaData);
                }

                return Result.success(metaData);
              }
            });
  }

  /**
   * Same flow as the media variant, except that on any failure the preview metadata is used as it
   * is instead of a placeholder.
   */
  private Promise<Result<ItemsMetaData<Contact>, Exception>> downloadContactMetaData(String deviceID,
                                                                                     String metaDataFileName,
                                                                                     final ItemsMetaData<Contact> previewMetaData,
                                                                                     CancelToken cancelToken)
  {
    return this.remoteIOService.downloadFile(PathUtils.combine(deviceID, metaDataFileName), cancelToken)
            .then(new Map<Result<String, Exception>, Result<ItemsMetaData<Contact>, Exception>>()
            {
              @Override
              public Result<ItemsMetaData<Contact>, Exception> map(Result<String, Exception> result)
              {
                ItemsMetaData<Contact> metaData = null;
                if (result.isSuccess())
                {
                  try
                  {
                    // The anonymous TypeToken subclass keeps the generic parameter Contact, which
                    // a plain Class object would lose, so the items are parsed as contacts.
                    Type listType = new TypeToken<ItemsMetaData<Contact>>() {}.getType();
                    metaData = deserializeItemsMetaData(listType, result.getSuccess());
                  }
                  catch (Exception e)
                  {
                    // Reading the downloaded metadata failed, fall back to the preview metadata
                    metaData = previewMetaData;
                  }
                  finally
                  {
                    deleteTempFile(result.getSuccess());
                  }
                }
                else
                {
                  // Download failed, fall back to the preview metadata
                  metaData = previewMetaData;
                }

                return Result.success(metaData);
              }
            });
  }

  /**
   * Calendar counterpart of downloadContactMetaData. It uses the same preview fallback and the
   * same temporary-file cleanup.
   */
  private Promise<Result<ItemsMetaData<CalendarEntry>, Exception>> downloadCalendarMetaData(String deviceID,
                                                                                            String metaDataFileName,
                                                                                            final ItemsMetaData<CalendarEntry> previewMetaData,
                                                                                            CancelToken cancelToken)
  {
    return this.remoteIOService.downloadFile(PathUtils.combine(deviceID, metaDataFileName), cancelToken)
            .then(new Map<Result<String, Exception>, Result<ItemsMetaData<CalendarEntry>, Exception>>()
            {
              @Override
              public Result<ItemsMetaData<CalendarEntry>, Exception> map(Result<String, Exception> result)
              {
                ItemsMetaData<CalendarEntry> metaData = null;
                if (result.isSuccess())
                {
                  try
                  {
                    // Captures ItemsMetaData<CalendarEntry> as a full generic type so the items
                    // are parsed as calendar entries.
                    Type listType = new TypeToken<ItemsMetaData<CalendarEntry>>() {}.getType();
                    metaData = deserializeItemsMetaData(listType, result.getSuccess());
                  }
                  catch (Exception e)
                  {
                    // Reading the downloaded metadata failed, fall back to the preview metadata
                    metaData = previewMetaData;
                  }
                  finally
                  {
                    deleteTempFile(result.getSuccess());
                  }
                }
                else
                {
                  // Download failed, fall back to the preview metadata
                  metaData = previewMetaData;
                }

                return Result.success(metaData);
              }
            });
  }


  /**
   * A failed delete only prints the stack trace. A leftover temporary file never fails a restore
   * step.
   */
  private void deleteTempFile(String filePath) {
      try
      {
        fileIOService.delete(filePath);
      }
      catch (FileIOServiceException e)
      {
        e.printStackTrace();
      }
  }

  /**
   * Always resolves to success. The section is null when the category is skipped; otherwise it
   * shows the whole count and bytes either as restored in the first pair of positions or as failed
   * in the second pair. The duplicate fields fill the last two positions.
   */
  private Promise<Result<ReportSection, Exception>> restoreContacts(Backup backup, RestoreSettings settings)
  {
    // A skipped category advances no progress. updateFileStatus does not count it either, so the
    // totals stay consistent.
    if (!settings.contacts || backup.contactsMetaData == null)
      return PromiseUtils.done(null);

    // No items means only preview metadata is available, for example when the download fell back
    // to it. Nothing is restored, all contacts are reported as failed, and progress still advances
    // by one file.
    if (backup.contactsMetaData.items == null)
    {
      notificationService.reportRestoreProgress(this.getCurrentFileStatus(backup.contactsMetaData.bytes));
      return PromiseUtils.done((new ReportSection(0, backup.contactsMetaData.count, 0, backup.contactsMetaData.bytes, _initialDuplicates, _initialDuplicatesBytes)));
    }

    try
    {
      // Restores all contacts in one call, so a failure counts every contact as failed; no partial
      // counts are kept.
      contactService.restoreContacts(backup.contactsMetaData);
      return PromiseUtils.done(new ReportSection(backup.contactsMetaData.count, 0, backup.contactsMetaData.bytes, 0, _initialDuplicates, _initialDuplicatesBytes));
    }
    catch (Exception e)
    {
      logger.log(LogLevel.Warning, "Restore of Contacts failed: " + e.getMessage());
    }
    finally
    {
      // Runs on both the success return and the exception path. Contacts therefore advance
      // progress exactly once, matching the single file updateFileStatus counts for them.
      notificationService.reportRestoreProgress(this.getCurrentFileStatus(backup.contactsMetaData.bytes));
    }

    // Only reached after an exception was caught and logged, and it reports every contact as
    // failed.
    return PromiseUtils.done(new ReportSection(0, backup.contactsMetaData.count, 0, backup.contactsMetaData.bytes, _initialDuplicates, _initialDuplicatesBytes));
  }

  /**
   * Mirrors restoreContacts for calendars, including the single progress step and the
   * all-or-nothing count.
   */
  private Promise<Result<ReportSection, Exception>> restoreCalendars(Backup backup, RestoreSettings settings)
  {
    if (!settings.calendars || backup.calendarsMetaData == null)
      return PromiseUtils.done(null);

    if (backup.calendarsMetaData.items == null)
    {
      notificationService.reportRestoreProgress(this.getCurrentFileStatus(backup.calendarsMetaData.bytes));
      return PromiseUtils.done((new ReportSection(0, backup.calendarsMetaData.count, 0, backup.calendarsMetaData.bytes, _initialDuplicates, _initialDuplicatesBytes)));
    }

    try
    {
      calendarService.restoreCalendars(backup.calendarsMetaData);
      return PromiseUtils.done(new ReportSection(backup.calendarsMetaData.count, 0, backup.calendarsMetaData.bytes, 0, _initialDuplicates, _initialDuplicatesBytes));
    }
    catch (Exception e)
    {
      logger.log(LogLevel.Warning, "Restore of Calendars failed: " + e.getMessage());
    }
    finally
    {
      notificationService.reportRestoreProgress(this.getCurrentFileStatus(backup.calendarsMetaData.bytes));
    }

    return PromiseUtils.done(new ReportSection(0, backup.calendarsMetaData.count, 0, backup.calendarsMetaData.bytes, _initialDuplicates, _initialDuplicatesBytes));
  }

  /**
   * Resolves to null when the category is skipped. Otherwise it returns the summed section over
   * all images, built by one chained link per item so the restores run one after another.
   */
  private Promise<Result<RestoreMediaReportSection, Exception>> restoreImages(final Backup backup, RestoreSettings settings, final CancelToken cancelToken)
  {
    if (!settings.images || backup.imagesMetaData == null)
      return PromiseUtils.done(null);

    // The placeholder type marks a failed metadata download, so every image is reported as failed
    // without any download attempt.
    if (backup.imagesMetaData instanceof FailedToDownloadMediaMetaData)
    {
      // One progress step per placeholder item keeps the processed count in line with the total.
      // Only the first item carries bytes, so the processed bytes grow once by the whole size: 3
      // items of 900 total bytes add 3 files and 900, 0 and 0 bytes.
      for (MediaItem failedItem : backup.imagesMetaData.items)
        notificationService.reportRestoreProgress(this.getCurrentFileStatus(failedItem.bytes));
      return PromiseUtils.done((new RestoreMediaReportSection(0, backup.imagesMetaData.count, 0, backup.imagesMetaData.bytes,0,backup.imagesMetaData.itemPathsCount())));
    }

    // The empty section is the starting total that each item's section is added to.
    Promise<Result<RestoreMediaReportSection, Exception>> result = PromiseUtils.done(RestoreMediaReportSection.empty(),cancelToken);
    // Loops up to count and indexes items, so count must not be larger than the items list.
    for (int i = 0; i < backup.imagesMetaData.count; i++)
    {
      final MediaItem image = backup.imagesMetaData.items.get(i);
      result = result.then(new Chain<Result<RestoreMediaReportSection, Exception>, Promise<Result<RestoreMediaReportSection, Exception>>>()
      {
        @Override
        public Promise<Result<RestoreMediaReportSection, Exception>> chain(Result<RestoreMediaReportSection, Exception> result)
        {
          // restoreMediaItem maps its own failures to success, so an error here is only logged and
          // the next item is still attempted.
          if (result.isError()) {
            logger.log(LogLevel.Error, "Restore of Image failed: " + result.getError());
          }
          // The running total from the previous link goes in as reportBefore, and the returned
          // section includes it.
          return restoreMediaItem(backup, image, imageService,"images",result.getSuccess(),cancelToken);
        }
      });
    }
    return result;
  }

  /**
   * Same flow as restoreImages for audio files, with the remote folder named audios.
   */
  private Promise<Result<RestoreMediaReportSection, Exception>> restoreAudios(final Backup backup, RestoreSettings settings, final CancelToken cancelToken)
  {
    if (!settings.audios || backup.audiosMetaData == null)
      return PromiseUtils.done(null);

    if (backup.audiosMetaData instanceof FailedToDownloadMediaMetaData)
    {
      for (MediaItem failedItem : backup.audiosMetaData.items)
        notificationService.reportRestoreProgress(this.getCurrentFileStatus(failedItem.bytes));
      return PromiseUtils.done((new RestoreMediaReportSection(0, backup.audiosMetaData.count, 0, backup.audiosMetaData.bytes,0,backup.audiosMetaData.itemPathsCount())));
    }

    Promise<Result<RestoreMediaReportSection, Exception>> result = PromiseUtils.done(RestoreMediaReportSection.empty(),cancelToken);
    for (int i = 0; i < backup.audiosMetaData.count; i++)
    {
      final MediaItem audio = backup.audiosMetaData.items.get(i);
      result = result.then(new Chain<Result<RestoreMediaReportSection, Exception>, Promise<Result<RestoreMediaReportSection, Exception>>>()
      {
        @Override
        public Promise<Result<RestoreMediaReportSection, Exception>> chain(Result<RestoreMediaReportSection, Exception> result)
        {
          if (result.isError())
            logger.log(LogLevel.Error, "Restore of Audio failed: " + result.getError());
          return restoreMediaItem(backup, audio, audioService,"audios",result.getSuccess(),cancelToken);
        }
      });
    }
    return result;
  }

  /**
   * Same flow as restoreImages for video files, with the remote folder named videos.
   */
  private Promise<Result<RestoreMediaReportSection, Exception>> restoreVideos(final Backup backup, RestoreSettings settings, final CancelToken cancelToken)
  {
    if (!settings.videos || backup.videosMetaData == null)
      return PromiseUtils.done(null);

    if (backup.videosMetaData instanceof FailedToDownloadMediaMetaData)
    {
      for (MediaItem failedItem : backup.videosMetaData.items)
        notificationService.reportRestoreProgress(this.getCurrentFileStatus(failedItem.bytes));
      return PromiseUtils.done((new RestoreMediaReportSection(0, backup.videosMetaData.count, 0, backup.videosMetaData.bytes,0,backup.videosMetaData.itemPathsCount())));
    }

    Promise<Result<RestoreMediaReportSection, Exception>> result = PromiseUtils.done(RestoreMediaReportSection.empty(),cancelToken);
    for (int i = 0; i < backup.videosMetaData.count; i++)
    {
      final MediaItem video = backup.videosMetaData.items.get(i);
      result = result.then(new Chain<Result<RestoreMediaReportSection, Exception>, Promise<Result<RestoreMediaReportSection, Exception>>>()
      {
        @Override
        public Promise<Result<RestoreMediaReportSection, Exception>> chain(Result<RestoreMediaReportSection, Exception> result)
        {
          if (result.isError()) {
            logger.log(LogLevel.Error,"Restore of Video failed: " + result.getError());
          }
          return restoreMediaItem(backup, video, videoService,"videos",result.getSuccess(),cancelToken);
        }
      });
    }
    return result;
  }

  /**
   * Restores one media item and returns its section added to reportBefore, or the item's section
   * alone when reportBefore is null. Every path, including already existing items and failures,
   * reports exactly one progress step with the item's bytes.
   */
  private Promise<Result<RestoreMediaReportSection, Exception>> restoreMediaItem(final Backup backup,
                                                                                 final MediaItem mediaItem,
                                                                                 final IMediaService mediaService,
                                                                                 final String mediaFolder,
                                                                                 final RestoreMediaReportSection reportBefore,
                                                                                 final CancelToken cancelToken)
  {
    // An item already present at all of its Android paths is not downloaded. It is counted in the
    // same positions as a successful restore, with every path counted as restored.
    if (mediaService.existsAtAllPathes(mediaItem))
    {
      // replace drops every letter s from the folder name, so "images" becomes "image" and
      // "videos" becomes "video" in log text.
      logger.log(LogLevel.Verbose, mediaFolder.replace("s", "") + ": " + mediaItem.getRemoteFileName() + " already exist");
      try
      {
        // The finally block below still runs after this return, so the progress update happens
        // after the section is built.
        RestoreMediaReportSection restoreMediaReportSection = (reportBefore != null) ?
                new RestoreMediaReportSection(1, 0, mediaItem.bytes, 0,mediaItem.androidPaths.size(),0).add(reportBefore) : new RestoreMediaReportSection(1, 0, mediaItem.bytes, 0,mediaItem.androidPaths.size(),0);
        return PromiseUtils.done(restoreMediaReportSection);
      }
      finally
      {
        notificationService.reportRestoreProgress(this.getCurrentFileStatus(mediaItem.bytes));
      }
    }

    logger.log(LogLevel.Verbose, "restoring " + mediaFolder.replace("s", "") + " " + mediaItem.getRemoteFileName());
    // The remote layout is deviceID/mediaFolder/remote file name, the same folder names used when
    // each restore method calls this one.
    String path = PathUtils.combine(backup.deviceID, mediaFolder, mediaItem.getRemoteFileName());
    return this.remoteIOService.downloadFile(path, cancelToken)
            .then(new Map<Result<String, Exception>, Result<RestoreMediaReportSection, Exception>>()
            {
              @Override
              public Result<RestoreMediaReportSection, Exception> map(Result<String, Exception> result)
              {
                try
                {
                  if (result.isError())
                  {
                    logger.log(LogLevel.Warning,"download of " + mediaFolder.replace("s", "") + ": " + mediaItem.getRemoteFileName() + " failed " + result.getError().getMessage());
                  }
                  // Returns the paths the item could not be written to. An empty list means every
                  // path worked.
                  ArrayList<String> faildRestoredPathes = mediaService.restoreMediaItem(mediaItem, result.getSuccess());
                  logger.log(LogLevel.Verbose, "successfully restored " + mediaFolder.replace("s", "") + ": " + mediaItem.getRemoteFileName());

                  if (faildRestoredPathes.size()>0)
                  {
                    // When every path failed, the log reports that the item was restored to the
                    // default path, and the item is still counted as restored.
                    if (faildRestoredPathes.size() == mediaItem.androidPaths.size())
                    {
                      logger.log(LogLevel.Error, "failed to restore to every path, but restored to the default path");
                    }
                    else
                      {
                        String faildPathesStr = TextUtils.join(",", faildRestoredPathes);
                        logger.log(LogLevel.Error, "but failed to restore to the following paths:\n" + faildPathesStr);
                      }
                  }

                  // Restored and failed paths split the item's path count. With 3 Android paths
                  // and 1 failure the section gets 2 restored paths and 1 failed path, while the
                  // item itself counts as restored.
                  return Result.success((reportBefore != null) ?
                          new RestoreMediaReportSection(1, 0, mediaItem.bytes, 0,mediaItem.androidPaths.size()-faildRestoredPathes.size(),faildRestoredPathes.size()).add(reportBefore) : new RestoreMediaReportSection(1, 0, mediaItem.bytes, 0,mediaItem.androidPaths.size()-faildRestoredPathes.size(),faildRestoredPathes.size()));
                }
                catch (Exception e)
                {
                  if (result.isError())
                  {
                    logger.log(LogLevel.Warning,"restore of " + mediaFolder.replace("s", "") + ": " + mediaItem.getRemoteFileName() + " failed " + result.getError().getMessage());
                  }
                  // Any exception counts the whole item as failed: one item, its bytes and all of
                  // its paths go into the failure positions. The result is still a success, so
                  // later items go on.
                  return Result.success((reportBefore != null) ?
                          new RestoreMediaReportSection(0, 1, 0, mediaItem.bytes,0,mediaItem.androidPaths.size()).add(reportBefore) : new RestoreMediaReportSection(0, 1, 0, mediaItem.bytes,0,mediaItem.androidPaths.size()));
                }
                finally
                {
                  // Runs after either return, so each item advances progress exactly once.
                  notificationService.reportRestoreProgress(getCurrentFileStatus(mediaItem.bytes));
                }
              }
            });
  }

  /**
   * Builds the totals from the enabled categories whose metadata is present. Contacts and
   * calendars count as one file each, and media count one file per item. With clear set to false
   * the processed counters are carried over, which needs an earlier call with clear set to true.
   */
  private void updateFileStatus(Backup backup, RestoreSettings settings, boolean clear)
  {
    int fileCount = 0;
    long filesSize = 0;

    if (backup.contactsMetaData != null && settings.contacts)
    {
      // Contacts count as a single file because restoreContacts reports one progress step for
      // them.
      fileCount++;
      filesSize += backup.contactsMetaData.bytes;
    }
    if (backup.calendarsMetaData != null && settings.calendars)
    {
      fileCount++;
      filesSize += backup.calendarsMetaData.bytes;
    }
    if (backup.imagesMetaData != null && settings.images)
    {
      // Media add their item count because each item reports its own progress step.
      fileCount += backup.imagesMetaData.count;
      filesSize += backup.imagesMetaData.bytes;
    }
    if (backup.audiosMetaData != null && settings.audios)
    {
      fileCount += backup.audiosMetaData.count;
      filesSize += backup.audiosMetaData.bytes;
    }
    if (backup.videosMetaData != null && settings.videos)
    {
      fileCount += backup.videosMetaData.count;
      filesSize += backup.videosMetaData.bytes;
    }

    // Example: contacts of 2000 bytes plus 10 images of 5000 bytes give an overall count of 11 and
    // 7000 overall bytes.
    this.currentFileStatus = new FileStatus(
            fileCount,
            clear ? 0 : this.currentFileStatus.processed,
            filesSize,
            clear ? 0 : this.currentFileStatus.processedBytes
    );
  }

  /**
   * Passed into every contact and calendar report section. No code in this class changes them
   * after they are initialized.
   */
  int _initialDuplicates = 0;
  long _initialDuplicatesBytes = 0;


  /**
   * Not a plain getter: each call counts one more processed file, adds bytes, and stores and
   * returns the new status. Calling it twice for one file counts that file twice.
   */
  private FileStatus getCurrentFileStatus(long bytes)
  {
    // Example: with 4 files and 1000 bytes processed, a call with 250 gives 5 processed files and
    // 1250 processed bytes, and the totals stay unchanged.
    int processed = this.currentFileStatus.processed + 1;
    long processedBytes = this.currentFileStatus.processedBytes + bytes;
    this.currentFileStatus = new FileStatus(this.currentFileStatus.overall, processed, this.currentFileStatus.overallBytes, processedBytes);
    return this.currentFileStatus;
  }

  /**
   * path is a local file. Its whole content is read and parsed into the given class. Read failures
   * are thrown as FileIOServiceException, and parse errors come from JsonUtils.
   */
  private <T> T deserializeMediaMetaData(Class<T> clazz, String path) throws FileIOServiceException
  {
    return JsonUtils.deserialize(clazz, this.fileIOService.read(path));
  }

  /**
   * Takes a reflective Type instead of a Class so generic types built with TypeToken can be
   * parsed.
   */
  private <T> T deserializeItemsMetaData(Type type, String path) throws FileIOServiceException
  {
    return JsonUtils.deserialize(type, this.fileIOService.read(path));
  }

  /**
   * Media metadata that stands in for a failed download. The restore methods detect it with
   * instanceof and report all of its items as failed instead of downloading them.
   */
  private static class FailedToDownloadMediaMetaData extends MediaMetaData {
    private FailedToDownloadMediaMetaData(MediaMetaData item) {
      super(createFailedItems(item));
    }

    // Placeholder items; the first one carries the total size
    private static List<MediaItem> createFailedItems(MediaMetaData item) {
      // A null preview gives an empty item list.
      int count = item != null ? item.count : 0;
      List<MediaItem> items = new ArrayList<MediaItem>(count);
      long size = item != null ? item.bytes : 0;
      for (long i=0;i<count;i++) {
        // Each placeholder gets a distinct name built from its index, with the same value used for
        // each of its string fields.
        items.add(new MediaItem("failed"+i,new Date(),size,"failed"+i,new String[] {"failed"+i}));
        // Setting size to 0 after the first item means the item byte sizes still add up to exactly
        // the preview's total bytes.
        size = 0;
      }
      return items;
    }

  }
}
