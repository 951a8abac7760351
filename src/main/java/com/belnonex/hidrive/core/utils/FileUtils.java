package com.belnonex.hidrive.core.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for file names, paths (local and remote, both separated by '/') and local files.
 */
public final class FileUtils {

    private static final String SEPARATOR = "/";
    private static final char EXTENSION_SEPARATOR = '.';
    private static final String MODIFY_SUFFIX = "_modified";
    private static final String INVALID_NAME_CHARACTERS = "/\\\0";
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final long BYTES_IN_MB = 1024L * 1024L;

    private FileUtils() {
    }

    // ---- names and paths ----

    /**
     * @return the part of the name after the last '.', or "" if the last path segment has none
     */
    public static String extractFileExtension(@Nullable String fileName) {
        if (fileName == null) {
            return "";
        }
        String name = extractFileName(fileName);
        int dot = name.lastIndexOf(EXTENSION_SEPARATOR);
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The extension of the name the user sees: the decoded name of an encrypted file, else its name.
     */
    public static String getExtension(FileInfo fileInfo) {
        String name = fileInfo.hasDecodedName() ? fileInfo.getDecodedName() : fileInfo.getName();
        return extractFileExtension(name);
    }

    /**
     * @return the last segment of the path
     */
    public static String extractFileName(String path) {
        String trimmed = removeTrailingSeparator(path);
        return trimmed.substring(trimmed.lastIndexOf(SEPARATOR) + 1);
    }

    public static String extractFileNameWithoutExtension(String path) {
        String name = extractFileName(path);
        int dot = name.lastIndexOf(EXTENSION_SEPARATOR);
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /**
     * @return the name of the directory the path points to, e.g. "b" for "/a/b/"
     */
    public static String extractDirectoryName(String path) {
        return extractFileName(path);
    }

    /**
     * @return the name of the last directory of the path, e.g. "b" for "/a/b"
     */
    public static String getCurrentDirName(String path) {
        return extractFileName(path);
    }

    /**
     * @return the path of the parent directory, without trailing separator; "/" for a top-level
     * entry and "" for a bare name
     */
    public static String getParentDirPath(String path) {
        String trimmed = removeTrailingSeparator(path);
        int last = trimmed.lastIndexOf(SEPARATOR);
        if (last < 0) {
            return "";
        }
        return last == 0 ? SEPARATOR : trimmed.substring(0, last);
    }

    /**
     * @return the path with exactly one trailing separator
     */
    public static String correctPath(String path) {
        return path.endsWith(SEPARATOR) ? path : path + SEPARATOR;
    }

    /**
     * @return true if {@code subPath} is {@code path} itself or lies below it
     */
    public static boolean pathContainsSubPath(String path, String subPath) {
        return correctPath(subPath).startsWith(correctPath(path));
    }

    public static boolean isFileNameHasExtension(String fileName) {
        return !extractFileExtension(fileName).isEmpty();
    }

    /**
     * A valid name is not blank, is no "." or "..", and contains no path separator.
     */
    public static boolean isValidName(String name) {
        if (name == null || name.trim().isEmpty() || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (INVALID_NAME_CHARACTERS.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * "photo.jpg" becomes "photo_modified.jpg": the name given to an edited copy of a file.
     */
    public static String makeFileNameWithModifySuffix(String fileName) {
        int dot = fileName.lastIndexOf(EXTENSION_SEPARATOR);
        if (dot <= 0) {
            return fileName + MODIFY_SUFFIX;
        }
        return fileName.substring(0, dot) + MODIFY_SUFFIX + fileName.substring(dot);
    }

    /**
     * The {@code number}-th variant of a taken name: "photo.jpg" and 2 give "photo (2).jpg".
     */
    public static String makeNonConflictingFileName(String fileName, int number) {
        int dot = fileName.lastIndexOf(EXTENSION_SEPARATOR);
        if (dot <= 0) {
            return fileName + " (" + number + ")";
        }
        return fileName.substring(0, dot) + " (" + number + ")" + fileName.substring(dot);
    }

    /**
     * @return the path of a file in {@code parentPath} named {@code fileName}.{@code extension}, or,
     * if a local file already exists there, the first free numbered variant of it
     */
    public static String generateFileName(String parentPath, String fileName, String extension) {
        String baseName = fileName + EXTENSION_SEPARATOR + extension;
        String path = correctPath(parentPath) + baseName;
        for (int i = 1; new File(path).exists(); i++) {
            path = correctPath(parentPath) + makeNonConflictingFileName(baseName, i);
        }
        return path;
    }

    /**
     * @return the common parent directory of the files of a zip download
     */
    public static String getZIPBasePath(List<FileInfo> files) {
        String basePath = null;
        for (FileInfo file : files) {
            String parent = getParentDirPath(file.getPath());
            if (basePath == null) {
                basePath = parent;
            } else {
                while (!pathContainsSubPath(basePath, parent) && !SEPARATOR.equals(basePath) && !basePath.isEmpty()) {
                    basePath = getParentDirPath(basePath);
                }
            }
        }
        return basePath == null ? SEPARATOR : basePath;
    }

    private static String removeTrailingSeparator(String path) {
        String result = path;
        while (result.length() > 1 && result.endsWith(SEPARATOR)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    // ---- local files ----

    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /**
     * Deletes a directory with all it contains.
     */
    public static boolean deleteDir(File dir) {
        return deleteFileOrDir(dir);
    }

    /**
     * Deletes a file, or a directory with all it contains.
     */
    public static boolean deleteFileOrDir(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDir(child);
            }
        }
        return file.delete();
    }

    /**
     * @return the directory at {@code path}, created with its parents if missing
     */
    public static File getOrCreateDirectory(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * @return all files (no directories) below {@code directory}
     */
    public static List<File> getFullTreeFilesList(File directory) {
        List<File> result = new ArrayList<>();
        addAllDirectoryFiles(directory, result);
        return result;
    }

    /**
     * @return {@code directory} and all directories below it
     */
    public static List<File> getFullTreeFoldersList(File directory) {
        List<File> result = new ArrayList<>();
        if (directory.isDirectory()) {
            result.add(directory);
            File[] children = directory.listFiles();
            if (children != null) {
                for (File child : children) {
                    result.addAll(getFullTreeFoldersList(child));
                }
            }
        }
        return result;
    }

    /**
     * Adds all files (no directories) below {@code directory} to {@code files}.
     */
    public static void addAllDirectoryFiles(File directory, List<File> files) {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addAllDirectoryFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /**
     * @return the total length of the files in bytes
     */
    public static long getFileListSize(List<File> files) {
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }

    /**
     * Copies {@code input} to {@code output} until the end of the input.
     *
     * @return the number of bytes copied
     */
    public static long copyBetweenStreams(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
            total += read;
        }
        output.flush();
        return total;
    }

    /**
     * @return the file's content as UTF-8 text, or "" if it can't be read
     */
    public static String readFileAsString(File file) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Serializes {@code object} into the app's private file {@code fileName}.
     */
    public static void saveObject(Serializable object, Context context, String fileName) {
        try (ObjectOutputStream output = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            output.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the object saved by {@link #saveObject}, or null if there is none or it can't be read
     */
    @Nullable
    public static Object loadObject(Context context, String fileName) {
        File file = context.getFileStreamPath(fileName);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
            return input.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the file system path of a media store image, or null if the uri has none
     */
    @Nullable
    public static String findGalleryImagePath(Uri uri, Context context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return column < 0 ? null : cursor.getString(column);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    // ---- storage ----

    public static long getAvailableExternalStorageSizeInBytes() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    public static long getExternalStorageSizeInMb() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getTotalBytes() / BYTES_IN_MB;
    }
}
