/*
 * Locates a removable storage volume that is separate from the primary external storage, and
 * offers file-name helpers for extensions, MIME types, type icons and view intents.
 * getExternalStoragePath tries environment variables first, then /mnt entries, then a fixed list
 * of paths. A candidate is rejected if isSameAsExternalStorage judges it to be the primary volume.
 * The result is kept in a static field, so later calls normally skip the search, and icons from
 * FileIcons are cached per file type.
 */
package com.obvivik.deskdock.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class FileHelper {
  /**
   * Keyed by type, so every file of one type gets the same Drawable instance.
   */
  private static final HashMap<FileIcons.FileType, Drawable> iconCache = new HashMap<>();
  /**
   * Empty means not yet searched. After the first search it holds the found path or null.
   */
  private static String externalStoragePath = "";
  /**
   * Stays -1 until first asked, then becomes 1 if a path was found and 0 if not.
   */
  private static int storageState = -1;

  public static Drawable getFolderIcon(Context context) {
    return FileIcons.getIcon(context, FileIcons.FileType.FOLDER);
  }

  public static Drawable getFileIcon(Context context, File file) {
    // Takes the last dot-separated token, so photo.tar.JPG gives JPG, which is matched
    // case-insensitively later. A name with no dot uses the whole name, and directories pass the
    // folder sentinel instead.
    String[] tokens = file.getName().split("\\.");
    String extension = tokens[tokens.length - 1];
    FileIcons.FileType type = FileIcons.getFileType(file.isDirectory() ? "folder" : extension);
    if (!iconCache.containsKey(type)) {
      iconCache.put(type, FileIcons.getIcon(context, type));
    }
    return iconCache.get(type);
  }

  public static String getExternalStoragePath() {
    if (externalStoragePath == "") {
      externalStoragePath = findSecondaryStoragePath();
      if (externalStoragePath == null) {
        externalStoragePath = findMntStoragePath();
      } else FileLogger.log("External Storage", "Found from Env");

      if (externalStoragePath == null) {
        externalStoragePath = findTrialSdCardPath();
      } else FileLogger.log("External Storage", "Found from Mounts");

      if (externalStoragePath == null) {
        FileLogger.logVerbose("External Storage", "Not found");
      } else FileLogger.log("External Storage", "Found from Trial");
    }
    return externalStoragePath;
  }

  public static boolean isExternalStorageAvailable() {
    if (storageState == -1)
      storageState = getExternalStoragePath() != null ? 1 : 0;

    return storageState == 1;
  }

  /**
   * Scores five signals: equal canonical path (ignoring case), modification time, free space,
   * total space and child count. At least four of the five must match, so a path whose canonical
   * form differs but which matches the other four still counts as the same volume. An IOException
   * while resolving paths returns false.
   */
  public static boolean isSameAsExternalStorage(File file) {
    int accounting = 0;
    File external = Environment.getExternalStorageDirectory();

    try {
      String mainPath = external.getCanonicalPath();
      String currentPath = file.getCanonicalPath();
      FileLogger.logVerbose("External Storage", "Comparing " + currentPath + " to main: " + mainPath);

      if (mainPath.equalsIgnoreCase(currentPath))
        accounting++;

    } catch (IOException e) {
      return false;
    }

    // Check if they have the same modification timestamp
    if (external.lastModified() == file.lastModified()) {
      FileLogger.logVerbose("External Storage", "Same modified");
      accounting++;
    }

    // Check if they have the same free space
    if (external.getFreeSpace() == file.getFreeSpace()) {
      FileLogger.logVerbose("External Storage", "Same free space");
      accounting++;
    }

    // Check if they have the same total space
    if (external.getTotalSpace() == file.getTotalSpace()) {
      FileLogger.logVerbose("External Storage", "Same total space");
      accounting++;
    }

    // Check if they list the same file counts
    if (!(external.listFiles() == null ^ file.listFiles() == null)
        &&
        (external.listFiles() == null && file.listFiles() == null
            || external.listFiles().length == file.listFiles().length)) {
      FileLogger.logVerbose("External Storage", "Same file count");
      accounting++;
    }

    return accounting > 3;
  }

  /**
   * Checks SECONDARY_STORAGE, EXTERNAL_STORAGE and EXTERNAL_SDCARD_STORAGE in that order and
   * splits each on colons. It returns the first entry that is an existing directory not judged to
   * be the primary volume.
   */
  private static String findSecondaryStoragePath() {
    String value;
    String[] values;

    value = System.getenv("SECONDARY_STORAGE");
    if (!TextUtils.isEmpty(value)) {
      FileLogger.logVerbose("External Storage", "Secondary Env: " + value);
      values = value.split(":");
      for (String path : values) {
        File file = new File(path);
        if (file.exists() && file.isDirectory() && !isSameAsExternalStorage(file)) {
          return file.getPath();
        }
      }
    }

    value = System.getenv("EXTERNAL_STORAGE");
    if (!TextUtils.isEmpty(value)) {
      FileLogger.logVerbose("External Storage", "Ext_St Env: " + value);
      values = value.split(":");
      for (String path : values) {
        File file = new File(path);
        if (file.exists() && file.isDirectory() && !isSameAsExternalStorage(file)) {
          return file.getPath();
        }
      }
    }

    value = System.getenv("EXTERNAL_SDCARD_STORAGE");
    if (!TextUtils.isEmpty(value)) {
      FileLogger.logVerbose("External Storage", "Ext_Sd Env: " + value);
      values = value.split(":");
      for (String path : values) {
        File file = new File(path);
        if (file.exists() && file.isDirectory() && !isSameAsExternalStorage(file)) {
          return file.getPath();
        }
      }
    }

    return null;
  }

  public static String removeExtension(String fileName) {
    if (fileName == null)
      return null;
    // A dot at index 0 marks a hidden name such as .nomedia, which is treated as having no
    // extension. A name like a.tar.gz becomes a.tar.
    int lastIndex = fileName.lastIndexOf(".");
    if (lastIndex == -1 || lastIndex == 0)
      return fileName;
    return fileName.substring(0, lastIndex);
  }

  public static String getExtensionWithDot(String fileName) {
    if (fileName == null)
      return null;
    // Returns the last extension with its dot, e.g. .gz for a.tar.gz, or an empty string when
    // there is none.
    int lastIndex = fileName.lastIndexOf(".");
    if (lastIndex == -1 || lastIndex == 0)
      return "";
    return fileName.substring(lastIndex, fileName.length());
  }

  public static String getExtension(String fileName) {
    if (fileName == null)
      return null;
    int lastIndex = fileName.lastIndexOf(".");
    if (lastIndex == -1 || lastIndex == 0)
      return "";
    // Works like getExtensionWithDot but skips the dot, so a.tar.gz gives gz.
    return fileName.substring(lastIndex + 1, fileName.length());
  }

  private static String findTrialSdCardPath() {
    // A matching path is returned exactly as listed here, including the trailing slash.
    String[] paths = {"/storage/sdcard0/ext_sd/", "/sdcard2/", "/sdcard1/", "/mnt/sdcard/ext_sd/"};
    for (String path : paths)
      if (new File(path).exists() && new File(path).isDirectory() && !isSameAsExternalStorage(new File(path)))
        return path;

    return null;
  }

  private static String findMntStoragePath() {
    File mnt = new File("/mnt/");
    // list() returns null if /mnt cannot be read; then nothing is found.
    String[] storageDevices = mnt.list();
    if (mnt.isDirectory() && storageDevices != null) {
      for (String storageDevice : storageDevices) {
        // Picks the first /mnt child whose name contains sd or ext in any case and that is not
        // judged to be the primary volume.
        if (!isSameAsExternalStorage(new File(mnt, storageDevice)) && (
            storageDevice.toLowerCase().contains("sd") ||
                storageDevice.toLowerCase().contains("ext")
        )
            )
          return new File(mnt, storageDevice).getPath();
      }
    }

    return null;
  }

  public static String getMimeType(File file) {
    String mimeType = null;
    String ext = FileHelper.getExtension(file.getName());
    if (ext != null)
      mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
    // A missing or unrecognised extension, including a name with no dot, falls back to the generic
    // binary type.
    return mimeType == null ? "application/octet-stream" : mimeType;
  }

  public static Intent createOpenFileIntent(Context context, File file) {
    Intent i = new Intent();
    i.setAction(Intent.ACTION_VIEW);
    String mimeType = getMimeType(file);
    if (mimeType == null) {
      i = null;
    } else {
      // Shares the file through a content URI whose authority is the package name plus
      // .fileprovider, and grants the receiving app read access to that URI.
      Uri content = BetterFileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
      i.setDataAndType(content, mimeType);
      i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    return i;
  }
}
