/*
 * Backup manifest model holding device identity, timestamps, and per-category metadata for
 * contacts, calendar entries, images, videos and audio. Serialization goes through a lazily built
 * static Gson. Its Backup adapter serializes again through a second Gson that strips item lists
 * and both task-list fields. intersect, createTaskList and mergeMetaData each build a fresh Backup
 * from this one and another, combining each category by copying, merging, or delegating to
 * MediaMetaData. versionsOfMediaItems caches the distinct versions found in media fingerprints.
 */
package de.belnonex.backupsdk.Backup.Models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.belnonex.backupsdk.Backup.Models.Calendar.CalendarEntry;
import de.belnonex.backupsdk.Backup.Models.Contact.Contact;
import de.belnonex.backupsdk.Utils.Constants;
import de.belnonex.backupsdk.Utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Backup implements JsonUtils.Serializable, JsonUtils.Deserializable {

  public enum DeviceFamily {
    android,
    macos,
    ios,
    windows
  }

  public enum DeviceType {
    na,
    phone,
    tablet,
    pc
  }

  public String name;
  /**
   * Set from Constants.version by both constructors, so a Backup derived by intersect,
   * createTaskList or mergeMetaData carries the current version, not the source's.
   */
  public final Version version;
  /**
   * The single-argument constructor fixes this to android, so it is also android for every Backup
   * built by intersect, createTaskList and mergeMetaData.
   */
  public final DeviceFamily osFamily;
  public int backupModelVersion = 1;
  public String deviceName;
  public DeviceType deviceType;
  public String deviceID;

  public Date startDate;
  public Date modificationDate;
  public Date finishDate;

  public ItemsMetaData<Contact> contactsMetaData;
  public ItemsMetaData<CalendarEntry> calendarsMetaData;
  public MediaMetaData imagesMetaData;
  public MediaMetaData videosMetaData;
  public MediaMetaData audiosMetaData;

  /**
   * BackupSerializer drops both taskList and taskListToProcess from the JSON it writes, even when
   * they are set.
   */
  public Backup taskList;
  private Backup taskListToProcess;

  public Backup getTaskListToProcess() {
    return taskListToProcess;
  }
  public void setTaskListToProcess(Backup taskListToProcess) {
    this.taskListToProcess = taskListToProcess;
  }

  public Backup(Date startDate) {
    this.osFamily = DeviceFamily.android;
    this.startDate = startDate;
    this.version = Constants.version;
  }

  public Backup(Date startDate, DeviceFamily osFamily) {
    this.osFamily = osFamily;
    this.startDate = startDate;
    this.version = Constants.version;

  }

  /**
   * Writes MediaMetaData through JsonUtils and then deletes the items key, so per-file entries
   * never reach the backup JSON.
   */
  private static class MediaMetaDataSerializer implements JsonSerializer<MediaMetaData>{

    @Override
    public JsonElement serialize(MediaMetaData src, Type typeOfSrc, JsonSerializationContext context) {
      JsonObject $ = (JsonObject)JsonUtils.toJsonTree(src);
      $.remove("items");
      return $;
    }
  }

  /**
   * Does the same for ItemsMetaData, and also removes contacts and calendars, the other key names
   * ItemsMetaData accepts for its item list.
   */
  private static class ItemMetaDataSerializer<T> implements JsonSerializer<ItemsMetaData<T>> {

    @Override
    public JsonElement serialize(ItemsMetaData<T> src, Type typeOfSrc, JsonSerializationContext context) {
      JsonObject $ = (JsonObject)JsonUtils.toJsonTree(src);
      $.remove("items");

      $.remove("contacts");
      $.remove("calendars");

      return $;
    }
  }

  private static class BackupSerializer implements JsonSerializer<Backup> {
    @Override
    public JsonElement serialize(Backup src, Type typeOfSrc, JsonSerializationContext context) {
      // This Gson has no Backup adapter, so toJsonTree below serializes fields by reflection
      // instead of calling back into this serializer. The date pattern gives millisecond precision
      // and a numeric zone offset. A new instance is built on every call.
      Gson backupCustomGson = new GsonBuilder()
          .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
          .registerTypeAdapter(MediaMetaData.class, new MediaMetaDataSerializer())
          .registerTypeAdapter(ItemsMetaData.class, new ItemMetaDataSerializer<>())
          .registerTypeAdapter(Version.class, new Version.VersionSerializer())
          .create();
      JsonObject $ = (JsonObject) backupCustomGson.toJsonTree(src);
      $.remove("taskList");
      $.remove("taskListToProcess");
      return $;
    }
  }

  /**
   * Goes through getBackupGson, where BackupSerializer handles the Backup type.
   */
  @Override
  public String serialize() {
    return getBackupGson().toJson(this, Backup.class);
  }

  /**
   * Shared by all instances; built on the first getBackupGson call and reused after that.
   */
  private static Gson backupCustomGson;

  private static Gson getBackupGson() {
    if (backupCustomGson == null) {
      // Writing goes through BackupSerializer. Reading uses reflection plus VersionDeserializer
      // and the same date pattern, so both directions must stay in step.
      backupCustomGson = new GsonBuilder()
          .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
          .registerTypeAdapter(Backup.class, new BackupSerializer())
          .registerTypeAdapter(Version.class, new Version.VersionDeserializer())
          .create();
    }

    return backupCustomGson;
  }

  public static Backup deserialize(String jsonString) {
    Backup b = getBackupGson().fromJson(jsonString, Backup.class);

    // For windows backups, deviceType is forced to na whatever the JSON holds.
    if(b.osFamily == DeviceFamily.windows) b.deviceType = DeviceType.na;
    return b;
  }


  /**
   * Keeps deviceID and startDate from this backup. Contacts and calendars are copied from this
   * backup whenever substract has them, so this backup must have them too. Each media category
   * present here goes to MediaMetaData.intersect with the matching category of substract.
   */
  public Backup intersect(Backup substract) {
    Backup $ = new Backup(startDate);
    $.deviceID = deviceID;
    if(substract.contactsMetaData != null)  $.contactsMetaData = new ItemsMetaData<>(contactsMetaData);
    if(substract.calendarsMetaData != null) $.calendarsMetaData = new ItemsMetaData<>(calendarsMetaData);
    if(imagesMetaData != null) {
      $.imagesMetaData =  imagesMetaData.intersect(substract.imagesMetaData);
    }
    if(audiosMetaData != null) {
      $.audiosMetaData = audiosMetaData.intersect(substract.audiosMetaData);
    }

    if(videosMetaData != null) {
      $.videosMetaData = videosMetaData.intersect(substract.videosMetaData);
    }
    return $;
  }

  /**
   * Builds the work list. Contacts are merged or copied, calendars always come from this device,
   * and each media category present here becomes the result of MediaMetaData.subtract against
   * differentialBackup's matching category.
   */
  public Backup createTaskList(Backup differentialBackup, boolean doContactMerge) {
    Backup $ = new Backup(startDate);
    $.deviceID = deviceID;

    //Merge the contacts taken from the device with the contacts of the differential backup
    if(doContactMerge) {
      // The result is null when this device has no contacts, even if differentialBackup has some.
      $.contactsMetaData = handleMetaDataMerge(contactsMetaData, differentialBackup.contactsMetaData);
    }
    //If no merge, then just take the local device contacts as is - overwrite the remote ones
    else {
      //If local device has any contacts, take everything
      if(contactsMetaData != null) $.contactsMetaData = new ItemsMetaData<>(contactsMetaData);
    }
    //We overwrite all the calendar entries with the phone ones if any
    if(calendarsMetaData != null) $.calendarsMetaData = new ItemsMetaData<>(calendarsMetaData);

    //If local phone has some media files
    if (imagesMetaData != null) {
      //Perform partial upload of differences
      $.imagesMetaData = imagesMetaData.subtract(differentialBackup.imagesMetaData);
    }
    if (audiosMetaData != null) {
      $.audiosMetaData = audiosMetaData.subtract(differentialBackup.audiosMetaData);
    }
    if (videosMetaData != null) {
      $.videosMetaData = videosMetaData.subtract(differentialBackup.videosMetaData);
    }

    return $;
  }


  /**
   * Returns a new Backup instance containing this instance's metadata merged with the parameter instance's metadata.
   * Does *not* check if any metadata is actually present in both instances.
   */
  public Backup mergeMetaData(Backup newMetaData) {
    // Contacts and calendars come only from newMetaData and replace this backup's; the copies
    // share newMetaData's item lists. Media categories are merged, and newMetaData's own object is
    // reused unchanged when this backup has none.
    Backup $ = new Backup(startDate);
    $.deviceID = deviceID;

    $.contactsMetaData = newMetaData.contactsMetaData != null ? new ItemsMetaData<>(newMetaData.contactsMetaData) : null;
    $.calendarsMetaData = newMetaData.calendarsMetaData != null ? new ItemsMetaData<>(newMetaData.calendarsMetaData) : null;

    $.imagesMetaData = handleMetaDataMerge(imagesMetaData, newMetaData.imagesMetaData);
    $.audiosMetaData = handleMetaDataMerge(audiosMetaData, newMetaData.audiosMetaData);
    $.videosMetaData = handleMetaDataMerge(videosMetaData, newMetaData.videosMetaData);

    return $;
  }

  /**
   * Media variant: when the local side is missing, remote itself is returned, possibly null.
   */
  private static MediaMetaData handleMetaDataMerge(MediaMetaData local, MediaMetaData remote) {
    return local != null ? local.merge(remote) : remote;
  }

  /**
   * Items variant: when the local side is missing the result is null and remote items are dropped.
   * Otherwise it uses merge, which copies this side when remote is null.
   */
  private static <T> ItemsMetaData<T> handleMetaDataMerge(ItemsMetaData<T> local, ItemsMetaData<T> remote) {
    return local != null ? local.merge(remote) : null;
  }

  /**
   * Equality is deviceID plus the five metadata fields; name, dates, version and device details
   * are ignored. ItemsMetaData equality in turn compares only count and bytes.
   */
  @Override
  public boolean equals(Object obj) {
    if(! (obj instanceof Backup)) return false;
    Backup other = (Backup)obj;

    return ((deviceID != null && deviceID.equals(other.deviceID)) || (deviceID == null && other.deviceID == null)) &&
        metaDataEqual(contactsMetaData, other.contactsMetaData) &&
        metaDataEqual(calendarsMetaData, other.calendarsMetaData) &&
        metaDataEqual(imagesMetaData, other.imagesMetaData) &&
        metaDataEqual(audiosMetaData, other.audiosMetaData) &&
        metaDataEqual(videosMetaData, other.videosMetaData);
  }

  /**
   * Null-safe equality: two nulls match, but one null never does.
   */
  private <T> boolean metaDataEqual(T a, T b) {
    if (a != null && b != null) return a.equals(b);
    return a == null && b == null;
  }

  @Override
  public String toString() {
    return "name= " + name +
        " version= " + version + " osFamily= " + osFamily + " backupModelVersion= " + backupModelVersion +
        " deviceName= " + deviceName + " deviceType= " + deviceType + " deviceID= " + deviceID +
        " startDate= " + startDate + " modificationDate= " + modificationDate + " finishDate= " + finishDate;
  }


  /**
   * Transient, so Gson leaves it out of the JSON; it is filled on the first versionsOfMediaItems
   * call.
   */
  private transient Version[] mediaVersions;

  /**
   * Returns this backup's own version first, then each new version from image, video and audio
   * fingerprints, in that order of discovery. For example, own version A plus images giving A, B,
   * B yields [A, B]. It is computed only once, so later edits to the media lists are not
   * reflected.
   */
  public Version[] versionsOfMediaItems() {

    //Make sure we compute the media files versions only once
    if (mediaVersions == null) {

      List<Version> vers = new ArrayList<>();

      //Create the first version
      Version baseVersion = this.version;
      vers.add(baseVersion);

      //If we have some images
      if (imagesMetaData != null && imagesMetaData.items != null) {
        //For each image file
        for(MediaItem image : imagesMetaData.items) {
          Version v = Version.getVersionFromFingerprint(image.fingerprint);
          // contains relies on Version.equals to skip duplicates, and the linear scan costs items
          // times distinct versions.
          if (!vers.contains(v)) {
            vers.add(v);
          }
        }
      }

      //If we have some videos
      if (videosMetaData != null && videosMetaData.items != null) {
        //For each video file
        for(MediaItem video : videosMetaData.items) {
          Version v = Version.getVersionFromFingerprint(video.fingerprint);
          if (!vers.contains(v)) {
            vers.add(v);
          }
        }
      }

      //If we have some audios
      if (audiosMetaData != null && audiosMetaData.items != null) {
        //For each audio file
        for(MediaItem audio : audiosMetaData.items) {
          Version v = Version.getVersionFromFingerprint(audio.fingerprint);
          if (!vers.contains(v)) {
            vers.add(v);
          }
        }
      }

      mediaVersions = vers.toArray(new Version[vers.size()]);
    }
    return mediaVersions;
  }

}
