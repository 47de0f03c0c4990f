/*
 * Converts, measures and stores bitmaps. It compresses them to byte arrays, scales them with
 * aspect-preserving matrices or to 512-pixel thumbnails, checks whether a bitmap is close to a
 * single colour, and inserts images into the MediaStore. saveBitmap ties these together: it
 * compresses at JPEG quality 50 and resizes through resizeBitmap in a halving search until the
 * size fits a byte limit given in a SizeUnit. Every method is static and keeps no state between
 * calls.
 */
package com.alvevex.simswap.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapHelper {
  public static final String TAG = "BitmapHelper";

  /**
   * Multipliers that turn a count in some unit into bytes, e.g. KILO_BYTE.toByte(100) gives
   * 102400.
   */
  public enum SizeUnit {
    BYTE(1),
    KILO_BYTE(1024),
    MEGA_BYTE(1024 * 1024);

    private long value;

    SizeUnit(long value) {
      this.value = value;
    }

    public long toByte(long value) {
      return this.value * value;
    }
  }

  /**
   * Compresses the whole bitmap into an in-memory stream and returns its bytes; a failure while
   * closing the stream is ignored.
   */
  public static byte[] convertToByteArray(Bitmap bitmap, Bitmap.CompressFormat compressFormat,
                                          int quality) {
    byte[] byteArray;
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    bitmap.compress(compressFormat, quality, stream);
    byteArray = stream.toByteArray();
    try {
      stream.close();
      stream = null;
    } catch (Exception e) {
    }

    return byteArray;
  }

  /**
   * The result starts filled with color and the source is drawn over it, so the color shows
   * through wherever the source is transparent or partly transparent.
   */
  public static Bitmap fillTransparentWithColor(Bitmap source, int color) {
    Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
    result.eraseColor(color);
    Canvas canvas = new Canvas(result);
    canvas.drawBitmap(source, 0, 0, null);
    return result;
  }

  /**
   * Returns null when the content resolver cannot read the image.
   */
  public static Bitmap getBitmap(Context context, Uri uri) {
    try {
      return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Reads the MediaStore DATA column from the first row; the finally block closes the cursor even
   * when the lookup throws.
   */
  public static String getRealPathFromURI(Context context, Uri contentUri) {
    Cursor cursor = null;
    try {
      String[] proj = {MediaStore.Images.Media.DATA};
      cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      cursor.moveToFirst();
      return cursor.getString(column_index);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * The longer side becomes 512 and the other keeps the ratio through integer division, e.g.
   * 2000x1000 gives 512x256. A square image takes the else branch and becomes 512x512. Returns
   * null when the file cannot be decoded.
   */
  public static Bitmap getThumbnail(String filePath) {
    int THUMBNAIL_SIZE = 512;

    Bitmap thumbnail = BitmapFactory.decodeFile(filePath);
    if (thumbnail == null) {
      return null;
    }

    int width = thumbnail.getWidth();
    int height = thumbnail.getHeight();

    int newWidth;
    int newHeight;
    if (width > height) {
      newWidth = THUMBNAIL_SIZE;
      newHeight = (THUMBNAIL_SIZE * height) / width;
    } else {
      newHeight = THUMBNAIL_SIZE;
      newWidth = (THUMBNAIL_SIZE * width) / height;
    }

    return ThumbnailUtils.extractThumbnail(thumbnail, newWidth, newHeight);
  }

  public static Uri getUri(Context context, Bitmap bitmap) {
    return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null));
  }

  /**
   * Sums the absolute red, green and blue differences of neighbouring pixels in row order and
   * fails above 80, e.g. 100,100,100 next to 130,130,130 gives 90. Alpha is ignored, and a slow
   * drift can pass because no pixel is compared with the first. A null bitmap counts as one
   * colour.
   */
  public static boolean isOneColor(Bitmap bitmap) {
    if (bitmap == null) {
      return true;
    }

    int bitmapHeight = bitmap.getHeight();
    int bitmapWidth = bitmap.getWidth();

    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmapWidth, bitmapHeight);
    // In the first loop round this pixel is compared with itself, which gives distance 0.
    int previousColor = pixels[0];

    // Each pixel is compared with the one before it
    for (int pixelColor: pixels) {
      int distance = Math.abs(Color.red(previousColor) - Color.red(pixelColor));
      distance += Math.abs(Color.green(previousColor) - Color.green(pixelColor));
      distance += Math.abs(Color.blue(previousColor) - Color.blue(pixelColor));
      if (distance > 80) {
        return false;
      }
      previousColor = pixelColor;
    }

    return true;
  }

  /**
   * CENTER scaling keeps the aspect ratio and fits the image inside width x height, so 1000x500
   * asked for 200x200 comes out as 200x100.
   */
  public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
    Matrix transformationMatrix = new Matrix();
    RectF startRectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    RectF endRectF = new RectF(0, 0, width, height);
    transformationMatrix.setRectToRect(startRectF, endRectF, Matrix.ScaleToFit.CENTER);
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transformationMatrix, true);
  }

  /**
   * Returns the string from insertImage, either for the original bitmap when its quality 50 JPEG
   * already fits, or for the last resized one.
   */
  public static String saveBitmap(Context context, Bitmap bitmap, long maxSize, SizeUnit sizeUnit) {
    // From here on maxSize is in bytes.
    maxSize = sizeUnit.toByte(maxSize);

    Bitmap newBitmap = bitmap;

    byte jpegBytes[] = convertToByteArray(bitmap, Bitmap.CompressFormat.JPEG, 50);
    long size = jpegBytes.length;

    if (size <= maxSize) {
      return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
    }

    int lastDiffWidth = 0;
    int lastDiffHeight = 0;

    int newWidth = bitmap.getWidth();
    int newHeight = bitmap.getHeight();

    // Halve the size step each round until the JPEG size lies within 1% below the limit, or the
    // step is zero
    do {
      int delta;
      // With a 100 KB limit of 102400 bytes, any size from 101376 to 102400 is accepted and ends
      // the search.
      if (size > maxSize) {
        delta = -1;
      } else if (size < maxSize - maxSize * 0.01) {
        delta = 1;
      } else {
        break;
      }

      // The first round halves the full size because the previous size starts at 0, so 1000x800
      // steps down to 500x400. If that lands below the window, the next step is +250x200, giving
      // 750x600.
      int widthDiff = Math.abs(newWidth - lastDiffWidth) / 2 * delta;
      int heightDiff = Math.abs(newHeight - lastDiffHeight) / 2 * delta;
      // The steps have shrunk to nothing, so the size can no longer change
      if (widthDiff == 0 && heightDiff == 0) {
        break;
      }

      // The current size is saved before moving, so the next step is half of this move.
      lastDiffWidth = newWidth;
      lastDiffHeight = newHeight;

      newWidth += widthDiff;
      newHeight += heightDiff;

      // Each round scales from the original bitmap, not from the previous result.
      newBitmap = resizeBitmap(bitmap, newWidth, newHeight);
      jpegBytes = convertToByteArray(newBitmap, Bitmap.CompressFormat.JPEG, 50);
      size = jpegBytes.length;
    } while (true);
    return MediaStore.Images.Media.insertImage(context.getContentResolver(), newBitmap, "Title", null);
  }
}
