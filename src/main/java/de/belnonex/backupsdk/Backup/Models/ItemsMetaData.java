/*
 * Summary of a list of contacts or calendar entries: item count, serialized size in bytes, and the
 * items themselves. Equality and hashing use only count and bytes, so lists with equal totals
 * compare equal. serialize names the item array contacts or calendars, according to the class
 * given at construction.
 */
package de.belnonex.backupsdk.Backup.Models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import de.belnonex.backupsdk.Backup.Models.Calendar.CalendarEntry;
import de.belnonex.backupsdk.Backup.Models.Contact.Contact;
import de.belnonex.backupsdk.Utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemsMetaData<T> implements JsonUtils.Serializable {

  public final int count;
  public final long bytes;

  /**
   * When reading, Gson also accepts contacts or calendars as the key for this list.
   */
  @SerializedName(value="items", alternate = {"contacts", "calendars"})
  public List<T> items;

  private final transient Class<T> metaDataClass;

  /**
   * items must not be null. bytes is the length of JsonUtils.serialize(items) in the platform
   * default charset, which is UTF-8 on Android.
   */
  public ItemsMetaData(List<T> items, Class<T> metaDataClass) {
    this.count = items.size();
    this.bytes = JsonUtils.serialize(items).getBytes().length;
    this.items = items;
    this.metaDataClass = metaDataClass;
  }

  /**
   * The caller supplies the totals while the list starts empty, so count can differ from
   * items.size().
   */
  public ItemsMetaData(Class<T> metaDataClass, int count, long bytes) {
    this.count = count;
    this.bytes = bytes;
    this.items = new ArrayList<>();
    this.metaDataClass = metaDataClass;
  }

  /**
   * Copies the totals but shares other's items list object rather than copying it.
   */
  public ItemsMetaData(ItemsMetaData<T> other) {
    this.count = other.count;
    this.bytes = other.bytes;
    this.items = other.items;
    this.metaDataClass = other.metaDataClass;
  }

  /**
   * Keeps this list's order and appends each item of other not already present by equals; count
   * and bytes are recomputed from the merged list. A null other yields a copy of this.
   */
  ItemsMetaData<T> merge(ItemsMetaData<T> other) {
    if (other == null) return new ItemsMetaData<T>(this);

    List<T> merged = new ArrayList<>(items);
    for (T t : other.items) {
      if (!merged.contains(t))
        merged.add(t);
    }

    return new ItemsMetaData<>(merged, other.metaDataClass);
  }

  /**
   * Uses only count and bytes, to match equals. For count 3 and bytes 10 the result is 31*3 + (10
   * ^ 0) = 103.
   */
  @Override
  public int hashCode() {
    int result = count;
    long tmp = bytes;
    result = 31 * result + (int) (tmp ^ (tmp >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ItemsMetaData<?>)) return false;

    ItemsMetaData<?> other = (ItemsMetaData<?>)obj;

    return this.count == other.count && this.bytes == other.bytes;
  }

  /**
   * For any class other than Contact or CalendarEntry, the items array is left out of the output
   * entirely.
   */
  @Override
  public String serialize() {
    //Rename the items according to the class type
    JsonObject element = (JsonObject)JsonUtils.toJsonTree(this);
    JsonArray itemsArray = element.getAsJsonArray("items");
    element.remove("items");

    if (metaDataClass.equals(Contact.class)) {
      element.add("contacts", itemsArray);
    }
    else if (metaDataClass.equals(CalendarEntry.class)) {
      element.add("calendars", itemsArray);
    }

    return element.toString();

  }




}
