/*
 * Directory entry with a full name, a file-or-directory kind, and a size in bytes as a boxed Long.
 */
package de.belnonex.backupsdk.App;

public interface IMember {
  String getFullName();
  MemberType getType();
  Long getFileSizeInByte();

  enum MemberType {
    File,
    Directory
  }
}
