/*
 * Turns a list of URIs into an EntryList of FileEntry records, each with a full path, MIME type,
 * name and size. collectFiles resolves each URI to a file path when it can and expands directories
 * recursively through listFilesRecursively and addDirectory. Otherwise it falls back to
 * addUriEntry, which reads the name and size from the content resolver. Cursors are closed on
 * every return path.
 */
package com.obvivik.deskdock.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.obvivik.deskdock.a.EntryList;
import com.obvivik.deskdock.a.FileEntry;
import com.obvivik.deskdock.control.DataSupplyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FileUtils {
  /**
   * Returns -1 when the query gives no cursor, no size column or no row, or when reading the size
   * fails.
   */
  public static long getFileSize(Context context, Uri uri){
    Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
    if (returnCursor == null)return -1;
    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
    if(sizeIndex==-1)
    {
      returnCursor.close();
      return -1;
    }
    if(!returnCursor.moveToFirst()){
      returnCursor.close();
      return -1;
    }
    try {
      long size = returnCursor.getLong(sizeIndex);
      returnCursor.close();
      return size;
    } catch (Exception e) {
      returnCursor.close();
    }
    return -1;
  }

  public static EntryList collectFiles(Context context, List<Uri> uriList) {
    EntryList entryList = new EntryList();

    for (Uri uri : uriList) {
      if (uri == null) continue;
      File file = getFileFromUri(context, uri);
      // getFileFromUri returns only directories, so a content URI naming a single file goes to
      // addUriEntry. File URIs use their path directly.
      if (uri.getScheme().equals("file") || file != null) {
        // a regular file or directory

        if(file == null) file = new File(uri.getPath());

        if(file.isDirectory())
          addDirectory(entryList, file);
        else
          addFileEntry(entryList, null, file);
      } else
        addUriEntry(context, entryList, uri);
    }
    return entryList;
  }

  /**
   * Walks depth-first and collects only non-directories, so empty folders add nothing. A root that
   * is not a directory or cannot be listed gives an empty list.
   */
  public static List<File> listFilesRecursively(File root) {
    List<File> files = new ArrayList<>();

    if(!root.isDirectory() || root.listFiles()==null)
      return files;

    for (File f : root.listFiles()) {
      if (f.isDirectory()) files.addAll(listFilesRecursively(f));
      else files.add(f);
    }
    return files;
  }

  public static void addUriEntry(Context context, EntryList entryList, Uri uri) {
    // add the uri as a file by requesting it via a content resolver
    ContentResolver c = context.getContentResolver();

    final long fileSize;

    // The resolver's type is used when present; otherwise the generic binary type is used.
    final String type = c.getType(uri);
    final String mimeType = type != null ? type : "application/octet-stream";

    Cursor returnCursor = c.query(uri, null, null, null, null);
    // If there is no cursor, no display name column, no size column or no first row, the URI is
    // skipped silently and nothing is added.
    if (returnCursor == null)
      return; //no metadata
    int fileNameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
    if (fileNameIndex == -1) {
      returnCursor.close();
      return;
    }
    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
    if (sizeIndex == -1) {
      returnCursor.close();
      return;
    }
    if (!returnCursor.moveToFirst()) {
      returnCursor.close();
      return;
    }
    try {
      String fileName = returnCursor.getString(fileNameIndex);
      fileSize = returnCursor.getLong(sizeIndex);

      // add the entry
      entryList.add(new FileEntry(DataSupplyManager.toFullPath(uri.toString()), mimeType, fileName, fileSize));

    } catch (Exception e) {
    }
    returnCursor.close();
  }

  public static void addDirectory(EntryList entryList, File dir) {
    for (File f : listFilesRecursively(dir)) {
      addFileEntry(entryList, dir, f);
    }
  }

  public static void addFileEntry(EntryList entryList, File dir, File file) {
    String mimeType = FileHelper.getMimeType(file);
    String serverFilename = file.getName();
    // Names under a collected directory keep that directory's own name: with dir /sdcard/Photos,
    // the file /sdcard/Photos/trip/a.jpg becomes Photos/trip/a.jpg.
    if (dir != null) serverFilename = file.getAbsolutePath().replaceFirst(Pattern.quote(dir.getParentFile().getAbsolutePath()+ File.separator), "");

    entryList.add(new FileEntry(DataSupplyManager.toFullPath(file.getAbsolutePath()), mimeType, serverFilename, file.length()));
  }

  /**
   * Tries to get the corresponding file system path of an uri
   * @return the file if it exists as a directory
   */
  public static File getFileFromUri(Context context, Uri uri){
    Cursor c = context.getContentResolver().query(uri, null, null, null, null);
    if (c == null)return null;
    // The MediaStore DATA column holds a file system path. Providers that lack this column give
    // null.
    int uriIndex = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
    if(uriIndex<0){
      c.close();
      return null;
    }
    if(!c.moveToFirst()){
      c.close();
      return null;
    }
    File result = null;
    try {
      String full = c.getString(uriIndex);
      if (null == full)
        throw new NullPointerException();
      File file = new File(full);
      // Only an existing directory is returned. A regular file or a missing path yields null, and
      // so does a null column value, through the caught exception.
      if (file.exists() && file.isDirectory())
        result = file;
    } catch (Exception e) {}
    c.close();
    return result;
  }
}
