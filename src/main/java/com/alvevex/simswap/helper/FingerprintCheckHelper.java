/*
 * Measures and stores fingerprint images. getMetaInfo scans every pixel once, counting black or
 * gray pixels and taking the bounding box of the pure black ones. FingerprintMetaInfo turns that
 * width and height into a required dark-pixel count scaled from a 140x240 base, and isValid
 * compares the two. Both saveExternal methods write to the app's external
 * Pictures/saved_fingerprint folder and ask the media scanner to index the file; the
 * three-argument one also names the file after the meta values and writes them into its EXIF user
 * comment.
 */
package com.alvevex.simswap.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FingerprintCheckHelper {
  private static final int BASE_WIDTH = 140;

  private static final int BASE_HEIGHT = 240;

  private static final int TOTAL_BLACK_CRITERIA = 11000;

  /**
   * Color.rgb sets alpha to 255, so these constants and the checks below ignore the alpha of the
   * tested pixel.
   */
  private static final int RGB_BLACK = Color.rgb(Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
  private static final int RGB_WHITE = Color.rgb(Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE));

  /**
   * Closes the stream when there is one and ignores any IOException from close.
   */
  public static void safeClose(InputStream anIs) {
    if (anIs != null) {
      try {
        anIs.close();
      } catch (IOException io_ex) {
      }
    }
  }

  /**
   * The file is named by the current time in the pattern yyyy-MM-ddHH-mm-ss plus .jpg, and the
   * bitmap is compressed as PNG at quality 100. Every exception is swallowed, so a failed save
   * returns just like a successful one.
   */
  public static void saveExternal(Bitmap bmp, Context context) {
    Date date = new Date();
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-ddHH-mm-ss");
    String formattedDate = simpleDateFormat.format(date);
    File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    // getExternalFilesDir returns null when shared storage is unavailable, and then nothing is
    // saved.
    if (picturesDir == null) {
      return;
    }

    File root = new File(picturesDir, "saved_fingerprint");

    if (!root.exists()) {
      root.mkdirs();
    }

    File file = new File(root, formattedDate + ".jpg");
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
      MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
          new MediaScannerConnection.OnScanCompletedListener() {

            public void onScanCompleted(String path, Uri uri) {
            }
          });
    } catch (Exception e) {
    } finally {
      if (fos != null) {
        FingerprintCheckHelper.safeClose(fos);
      }
    }
  }

  public static void safeClose(OutputStream anOs) {
    if (anOs != null) {
      try {
        anOs.close();
      } catch (IOException io_ex) {
      }
    }
  }

  /**
   * The name carries the meta values, as
   * yyyy-MM-dd-HH-mm-ss_w_<width>_h_<height>_b_<black>_c_<criteria>.jpg.
   */
  public static void saveExternal(Bitmap bmp, Context context, FingerprintMetaInfo meta) {
    Date date = new Date();
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    String formattedDate = simpleDateFormat.format(date) + "_w_" + meta.getWidth() + "_h_" + meta.getHeight() + "_b_"
        + meta.getTotalBlack() + "_c_" + meta.getColorCriteria();
    File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    if (picturesDir == null) {
      return;
    }

    File root = new File(picturesDir, "saved_fingerprint");

    if (!root.exists()) {
      root.mkdirs();
    }

    File file = new File(root, formattedDate + ".jpg");
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      // After the JPEG is written, its EXIF user comment is set to meta's toString text and saved
      // back into the file.
      ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
      exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, meta.toString());
      exifInterface.saveAttributes();
      MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
          new MediaScannerConnection.OnScanCompletedListener() {

            public void onScanCompleted(String path, Uri uri) {
            }
          });
    } catch (Exception e) {
    } finally {
      if (fos != null) {
        FingerprintCheckHelper.safeClose(fos);
      }
    }
  }

  /**
   * Walks column by column and calls getPixel for each pixel.
   */
  public static FingerprintMetaInfo getMetaInfo(Bitmap bitmap) {
    int minY = bitmap.getHeight();
    int minX = bitmap.getWidth();
    int maxY = 0;
    int maxX = 0;
    int totalBlack = 0;

    for (int x = 0; x < bitmap.getWidth(); x++)
      for (int y = 0; y < bitmap.getHeight(); y++) {
        int color = bitmap.getPixel(x, y);
        // A pure black pixel counts toward both totalBlack and the box, while a gray pixel counts
        // only toward totalBlack.
        if (isBlackOrGray(color))
          totalBlack++;
        if (isBlack(color)) {
          minY = Math.min(minY, y);
          minX = Math.min(minX, x);
          maxX = Math.max(maxX, x);
          maxY = Math.max(maxY, y);
        }
      }

    // With no black pixel the extent is empty
    return new FingerprintMetaInfo(Math.max(0, maxX - minX), Math.max(0, maxY - minY), totalBlack);
  }

  public static boolean isBlack(int color) {
    return RGB_BLACK == Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
  }

  /**
   * True for pure black or for any gray whose red, green and blue are equal, except pure white;
   * e.g. 128,128,128 counts but 128,128,129 does not.
   */
  public static boolean isBlackOrGray(int color) {
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    int rgbColor = Color.rgb(red, green, blue);

    return RGB_BLACK == rgbColor ||
        (RGB_WHITE != rgbColor && (red == green && red == blue));
  }

  public static boolean isNotWhite(int color) {
    return RGB_WHITE != Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
  }

  /**
   * Holds the measured width, height and dark-pixel count, with the criterion computed once in the
   * constructor. setWidth and setTotalBlack do not recompute it, so call calculateCriteria after
   * them for isValid to reflect the change.
   */
  public static class FingerprintMetaInfo {
    private int width;
    private int height;
    private int totalBlack;
    private int colorCriteria;

    public FingerprintMetaInfo(int width, int height, int totalBlack) {
      this.width = width;
      this.height = height;
      this.totalBlack = totalBlack;

      calculateCriteria();
    }

    // Scales the required dark pixel count by the size relative to the base size, with a floor of 5000
    public int calculateCriteria() {
      colorCriteria = TOTAL_BLACK_CRITERIA;

      if (width != 0 && height != 0) {
        // For example, 140x240 gives 11000 and 280x480 gives 11000 + 5500 + 5500 = 22000, while
        // 70x120 gives 11000 - 11000 - 11000 and is raised to 5000. A zero width or height leaves
        // the value at 11000.
        colorCriteria = (int) (TOTAL_BLACK_CRITERIA + (TOTAL_BLACK_CRITERIA * ((float) (width - BASE_WIDTH) / width)) + (TOTAL_BLACK_CRITERIA * ((float) (height - BASE_HEIGHT) / height)));
        if (colorCriteria < 5000) {
          colorCriteria = 5000;
        }
      }

      return colorCriteria;
    }

    public int getColorCriteria() {
      return colorCriteria;
    }

    public int getHeight() {
      return height;
    }

    public int getTotalBlack() {
      return totalBlack;
    }

    public int getWidth() {
      return width;
    }

    /**
     * Valid only when the box is taller than it is wide and the dark count reaches the criterion.
     */
    public boolean isValid() {
      return height > width && totalBlack >= colorCriteria;
    }

    public void setTotalBlack(int totalBlack) {
      this.totalBlack = totalBlack;
    }

    public void setWidth(int width) {
      this.width = width;
    }

    @Override
    public String toString() {
      return " {" + "height:" + height + ",width:" + width + ",getMetaInfo:" + totalBlack + ", criteria : "
          + colorCriteria + ", isValid : " + isValid() + " }";
    }
  }
}
