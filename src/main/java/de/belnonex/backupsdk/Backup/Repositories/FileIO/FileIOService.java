/*
 * Wraps java.io file operations behind IFileIOService so that failures surface as
 * FileIOServiceException, keeping the underlying IOException or SecurityException as the cause.
 * copy first creates the target's parent directory through createDirectory, picks a free target
 * name if one is needed, then streams the bytes and returns the path it actually wrote. The device
 * adapter is used only to find the app's private files directory in getFilePath. Free storage is
 * read from the data partition with StatFs.
 */
package de.belnonex.backupsdk.Backup.Repositories.FileIO;

import android.os.Environment;
import android.os.StatFs;

import de.belnonex.backupsdk.App.IDeviceAdapter;
import de.belnonex.backupsdk.Utils.PathUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileIOService implements IFileIOService {
    IDeviceAdapter deviceAdapter;

    public FileIOService(IDeviceAdapter deviceAdapter) {
        this.deviceAdapter = deviceAdapter;
    }

    @Override
    public boolean checkAccess(String path) {
        File controlFile = new File(path);
        // A path that does not exist counts as neither readable nor writable, so it returns false,
        // as does a file lacking either permission.
        return controlFile.canRead() && controlFile.canWrite();
    }

    @Override
    public String read(String path) throws FileIOServiceException {
        File logFile = new File (path);
        // The stream is closed by try-with-resources even when conversion throws.
        // FileNotFoundException must be caught before IOException, its superclass, or it would
        // never reach its own handler.
        try (FileInputStream inputStream = new FileInputStream(logFile)) {
            return convertStreamToString(inputStream);
        } catch (FileNotFoundException e) {
            throw new FileIOServiceException("File at Path: " + path + " not found", e);
        } catch (IOException e) {
            throw new FileIOServiceException("Failed to read File at Path: " + path, e);
        } catch (SecurityException e) {
            throw new FileIOServiceException("No Read Permission for Path: " + path, e);
        }
    }

    @Override
    public String copy(String sourcePath, String targetPath) throws FileIOServiceException{
        // Keeps everything up to and including the last slash, e.g. "/sdcard/x/y.txt" gives
        // "/sdcard/x/".
        String parentDirectory = targetPath.substring(0, targetPath.lastIndexOf('/') + 1);

        try {
            createDirectory(parentDirectory);
            File targetFile = new File(targetPath);
            if (targetFile.exists()) {
                // Find the first free name of the form <name>_<n>.<extension>, starting at 1
                for (int i = 1; true; i++) {
                    // targetPath stays unchanged until the loop breaks, so every attempt builds
                    // its candidate from the original name rather than from the previous
                    // candidate.
                    String extension = PathUtils.getFileExtension(targetPath);
                    String suffix = "";
                    if (!extension.equals("")) {
                        suffix = "." + extension;
                    }

                    targetFile = new File(PathUtils.stripFileExtension(targetPath) + "_" + i + suffix);
                    if (!targetFile.exists()){
                        targetPath = targetFile.toString();
                        // Creating the empty file reserves the chosen name before any bytes are
                        // copied.
                        targetFile.createNewFile();
                        break;
                    }
                }
            } else {
                targetFile.createNewFile();
            }

            try (InputStream inputStream = new FileInputStream(sourcePath);
                 OutputStream outputStream = new FileOutputStream(targetPath)) {
                byte[] buf = new byte[1024];
                int len;

                // read returns -1 only at end of stream. Each chunk of up to 1024 bytes is written
                // with its actual length, so a short last read adds no stale bytes.
                while ((len = inputStream.read(buf)) > -1) {
                    outputStream.write(buf, 0, len);
                }

                outputStream.flush();
            }
            // Returns the possibly renamed path, so callers must use this value rather than the
            // path they passed in.
            return targetPath;

        } catch (FileNotFoundException e) {
            throw new FileIOServiceException("File at SourcePath: " + sourcePath + " not found", e);
        } catch (IOException e) {
            throw new FileIOServiceException("Failed to move File from SourcePath: " + sourcePath + " to targetPath: " + targetPath, e);
        } catch (SecurityException e) {
            throw new FileIOServiceException("Failed to move File because of missing read or write " +
                    "Permission for pahts", e);
        }
    }

    @Override
    public void delete(String path) throws FileIOServiceException {
        try
        {
            File file = new File(path);
            file.delete();
        }
        catch(SecurityException e)
        {
            throw new FileIOServiceException("No Permission to delete File at Path: " + path, e);
        }
    }

    @Override
    public void createDirectory(String path) throws FileIOServiceException {
        File file = new File(path);
        try
        {
            // mkdirs also creates any missing parent directories, and an existing path is left as
            // is.
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        catch(SecurityException e)
        {
            throw new FileIOServiceException("No Permission to delete File at Path: " + path, e);
        }
    }

    @Override
    public String getFilePath(String fileName) {
        return PathUtils.combine(deviceAdapter.getContext().getFilesDir().getPath(), fileName);
    }

    @Override
    public boolean exists(String path) {
        File file = new File(path);
        return file.exists();
    }

    @Override
    public long getTotalFreeInternalStorageInBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Free bytes are the blocks available to apps times the block size, e.g. 1000 blocks of
        // 4096 bytes give 4096000.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    //Helper

    private String convertStreamToString(FileInputStream pInputStream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        // Uses the platform default charset. The text is copied as is, line terminators included,
        // so "a\nb" is returned as "a\nb".
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(pInputStream))) {
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) > -1) {
                stringBuilder.append(buffer, 0, len);
            }
        }
        return stringBuilder.toString();
    }
}
