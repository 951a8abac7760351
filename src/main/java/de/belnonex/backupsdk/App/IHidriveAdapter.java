/*
 * Asynchronous remote file operations. Each one reports through a Completion callback that
 * receives a result and an exception. Uploads and downloads also return a CancelToken that can
 * stop the transfer. getZipSize is the only member without a callback.
 */
package de.belnonex.backupsdk.App;

public interface IHidriveAdapter {
  void inflateZip(String zipSource, String folderDestination, Completion<Boolean> gotItDone);
  void deleteFile(String path, Completion<Boolean> gotItDone);
  void getDirectoryInfo(String path, Completion<IDirectory> gotItDone);
  void createDirectory(String path, Completion<Boolean> gotItDone);
  long getZipSize();

  CancelToken uploadFile(String fileSource, String fileDestination, Completion<Boolean> gotItDone);
  CancelToken downloadFile(String fileSource, Completion<String> gotItDone);


  interface Completion<T> {
    void complete(T result, Exception ex);
  }
}
