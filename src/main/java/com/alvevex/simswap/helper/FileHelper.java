/*
 * Writes, copies and reads files, creating any missing parent folders before each write or copy.
 * Streams are copied in fixed-size buffer chunks until read returns -1, and strings go through the
 * platform default charset.
 */
package com.alvevex.simswap.helper;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileHelper {
  /**
   * The source stream is only read, never closed here, so the caller keeps ownership of it;
   * try-with-resources closes the output.
   */
  public static void write(File destFile, InputStream srcFileInputStream) throws IOException {
    checkAndCreateFolderParent(destFile);

    try (OutputStream fileOs = new FileOutputStream(destFile)) {
      byte[] bufferArr = new byte[1024];
      int n;

      while ((n = srcFileInputStream.read(bufferArr)) != -1) {
        fileOs.write(bufferArr, 0, n);
      }

      fileOs.flush();
    }
  }

  public static void write(File destFile, String content) throws IOException {
    checkAndCreateFolderParent(destFile);

    FileOutputStream fileOs = new FileOutputStream(destFile);
    // getBytes uses the platform default charset, the same one read decodes with.
    fileOs.write(content.getBytes());
    fileOs.flush();
    fileOs.close();
  }

  public static void checkAndCreateFolder(File folder) {
    if (!folder.exists()) {
      folder.mkdirs();
    }
  }

  /**
   * Does nothing when the parent folder already exists.
   */
  public static void checkAndCreateFolderParent(File file) {
    File parentFolder = file.getParentFile();

    if (!parentFolder.exists()) {
      if (!parentFolder.mkdirs()) {
        // Fall back to creating the path one folder at a time
        Uri uri = Uri.parse(parentFolder.getAbsolutePath());

        // The absolute path is split into segments and rebuilt from the root, e.g. /a/b/c gives
        // /a, then /a/b, then /a/b/c, with mkdir on each one that is missing.
        List<String> pathSegments = uri.getPathSegments();
        String newPath = "";
        for (String folder : pathSegments) {
          newPath += "/" + folder;
          File newFolder = new File(newPath);
          if (!newFolder.exists()) {
            newFolder.mkdir();
          }
        }
      }
    }
  }

  /**
   * try-with-resources closes both streams even if a read or write throws.
   */
  public static void copy(File src, File dst) throws IOException {
    byte[] buf = new byte[2048];

    checkAndCreateFolderParent(dst);

    try (InputStream in = new FileInputStream(src);
         OutputStream out = new FileOutputStream(dst)) {
      // Transfer bytes from in to out
      int len;
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
    }
  }

  public static String read(File srcFile) throws IOException {
    byte[] contents;
    try (FileInputStream fSrcInputStream = new FileInputStream(srcFile)) {
      // The buffer is sized by available() and filled by a single read.
      contents = new byte[fSrcInputStream.available()];
      fSrcInputStream.read(contents);
    }
    return new String(contents);
  }
}
