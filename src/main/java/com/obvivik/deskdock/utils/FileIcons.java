/*
 * Maps a file extension to a FileType category, and each category to a drawable and a tint color,
 * to produce tinted icons. getFileType does the classification. getIcon combines getIconResource
 * and getColorResource for one type. UNKNOWN and any unlisted extension fall back to the generic
 * file drawable and color.
 */
package com.obvivik.deskdock.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.obvivik.deskdock.pro.R;

public class FileIcons {
  /**
   * Each category selects both an icon and a tint. FOLDER is used for directories and UNKNOWN for
   * anything unmatched.
   */
  public enum FileType {
    FOLDER,
    DOCUMENT,
    MUSIC,
    PICTURE,
    MOVIE,
    WORD,
    EXCEL,
    POWERPOINT,
    PDF,
    UNKNOWN
  }

  /**
   * Each type has its own drawable; UNKNOWN shares the default branch.
   */
  public static int getIconResource(FileType type) {
    switch (type) {
      case FOLDER:
        return R.drawable.folder;
      case DOCUMENT:
        return R.drawable.file_document;
      case WORD:
        return R.drawable.file_word;
      case EXCEL:
        return R.drawable.file_excel;
      case POWERPOINT:
        return R.drawable.file_powerpoint;
      case MOVIE:
        return R.drawable.file_movie;
      case MUSIC:
        return R.drawable.file_music;
      case PICTURE:
        return R.drawable.file_picture;
      case PDF:
        return R.drawable.file_pdf;
      case UNKNOWN:
      default:
        return R.drawable.file;
    }
  }

  public static Drawable getIcon(Context context, FileType type) {
    int resource = getIconResource(type);
    Drawable icon = context.getResources().getDrawable(resource);
    int colorResource = getColorResource(type);
    // SRC_IN replaces the color of every opaque pixel with the type color but keeps the drawable's
    // alpha, so the shape stays and only the tint changes.
    icon.setColorFilter(context.getResources().getColor(colorResource), PorterDuff.Mode.SRC_IN);
    return icon;
  }

  /**
   * Accepts the extension with or without a leading dot and in any case, so .JPG and jpg both give
   * PICTURE. Null or empty input gives UNKNOWN, and the literal folder is the sentinel that
   * directories are passed as.
   */
  public static FileType getFileType(String ext) {
    if (ext == null || ext.length() == 0)
      return FileType.UNKNOWN;
    String e = ext.startsWith(".") ? ext.substring(1) : ext;
    e = e.toLowerCase();

    // Groups are checked in order and the first matching group wins. srt is listed under MOVIE,
    // and ai, eps, ps and svg are listed under PICTURE.
    if (e.equals("folder"))
      return FileType.FOLDER;
    else if (e.equals("odt")
        || e.equals("pages")
        || e.equals("rtf")
        || e.equals("txt")
        )
      return FileType.DOCUMENT;
    else if (e.equals("doc")
        || e.equals("docx")
        )
      return FileType.WORD;
    else if (e.equals("xls")
        || e.equals("xlsx")
        )
      return FileType.EXCEL;
    else if (e.equals("ppt")
        || e.equals("pps")
        || e.equals("pptx")
        )
      return FileType.POWERPOINT;
    else if (e.equals("3g2")
        || e.equals("3gp")
        || e.equals("asf")
        || e.equals("asx")
        || e.equals("avi")
        || e.equals("flv")
        || e.equals("m4v")
        || e.equals("mov")
        || e.equals("mp4")
        || e.equals("mpg")
        || e.equals("rm")
        || e.equals("srt")
        || e.equals("swf")
        || e.equals("vob")
        || e.equals("wmv")
        )
      return FileType.MOVIE;
    else if (e.equals("aif")
        || e.equals("iff")
        || e.equals("m3u")
        || e.equals("m4a")
        || e.equals("mid")
        || e.equals("mp3")
        || e.equals("mpa")
        || e.equals("ra")
        || e.equals("wav")
        || e.equals("wma")
        )
      return FileType.MUSIC;
    else if (e.equals("bmp")
        || e.equals("dds")
        || e.equals("gif")
        || e.equals("jpg")
        || e.equals("png")
        || e.equals("psd")
        || e.equals("pspimage")
        || e.equals("tga")
        || e.equals("thm")
        || e.equals("tif")
        || e.equals("tiff")
        || e.equals("yuv")
        || e.equals("ai")
        || e.equals("eps")
        || e.equals("ps")
        || e.equals("svg")
        )
      return FileType.PICTURE;
    else if (e.equals("pdf"))
      return FileType.PDF;
    else return FileType.UNKNOWN;
  }

  /**
   * Mirrors getIconResource case for case. A new type needs an entry in both switches, or it falls
   * to the generic file color.
   */
  private static int getColorResource(FileType type) {
    switch (type) {
      case FOLDER:
        return R.color.file_color_folder;
      case DOCUMENT:
        return R.color.file_color_document;
      case WORD:
        return R.color.file_color_word;
      case EXCEL:
        return R.color.file_color_excel;
      case POWERPOINT:
        return R.color.file_color_powerpoint;
      case MOVIE:
        return R.color.file_color_movie;
      case MUSIC:
        return R.color.file_color_music;
      case PICTURE:
        return R.color.file_color_picture;
      case PDF:
        return R.color.file_color_pdf;
      case UNKNOWN:
      default:
        return R.color.file_color_file;
    }
  }

}
