/*
 * Metadata for one media file. equals, hashCode and compareTo all use only size and modification
 * date, so two files with equal values for both count as the same item. The fingerprint and the
 * extension of the first path form the remote file name.
 */
package de.belnonex.backupsdk.Backup.Models;

import de.belnonex.backupsdk.Utils.PathUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

public class MediaItem implements Comparable<MediaItem> {
  public final String id;
  public final String localId;
  public final String fileExtension;
  public Date modificationDate;
  public long bytes;
  public String fingerprint;

  public Set<String> androidPaths;
  
  /**
   * paths needs at least one entry, and its first entry supplies the extension. The TreeSet sorts
   * and deduplicates the paths, and localId starts equal to id.
   */
  public MediaItem(String id, Date modificationDate, long bytes, String fingerprint, String[] paths){
    this.id = id;
    this.localId = id;
    this.fileExtension = PathUtils.getFileExtension(paths[0]);
    this.modificationDate = modificationDate;
    this.bytes = bytes;
    this.fingerprint = fingerprint;
    this.androidPaths = new TreeSet<>(Arrays.asList(paths));
  }

  /**
   * Fingerprint abc with extension jpg gives abc.jpg; a null or blank extension gives abc alone.
   */
  public String getRemoteFileName() {
    return fingerprint + ((fileExtension == null || fileExtension.trim().equals("")) ? "" : "." + fileExtension);
  }

  @Override
  public int hashCode() {
    return (bytes + modificationDate.toString()).hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if(obj instanceof MediaItem) {
      // Because the static type is MediaItem, this call selects the private overload below.
      return equals ((MediaItem)obj);
    }
    return false;
  }

  /**
   * Orders by bytes, then by modification time. It compares signs instead of returning the long
   * difference, which could overflow an int.
   */
  @Override
  public int compareTo(MediaItem other) {
    if(other == this) {
      return 0;
    }
    long sizeDif = bytes - other.bytes;
    long dateDif = modificationDate.getTime() - other.modificationDate.getTime();

    if(sizeDif == 0) {
      if (dateDif == 0) {
        return 0;
      } else if(dateDif < 0) {
        return -1;
      } else {
        return 1;
      }
    } else if(sizeDif < 0) {
      return -1;
    } else {
      return 1;
    }
  }

  private boolean equals(MediaItem other) {
    return other.bytes == bytes && other.modificationDate.equals(modificationDate);
  }
}
