/*
 * Compresses a Bitmap into a file under the app's private files folder. builder(context, bitmap)
 * stores the source, and the setMaxSize, setMaxWidth and setMaxHeight setters write limits into
 * the inner Builder. compress() then runs customCompress, which either saves a quality-100
 * encoding as is or hands off to the private compress overload. That overload rescales the bitmap
 * and lowers the JPEG quality until a size target in KB is met. Every path ends in saveBitmap,
 * which writes the bytes and returns the file path, and cleanResource deletes every file in that
 * folder.
 */
package com.alvevex.simswap.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Luban {
    private static final String TAG = "Luban";
    private static final String LUBAN_PATH = "/luban";
    private Context mContext;
    private Bitmap mSource;
    /**
     * Holds the size and dimension limits; each is treated as "no limit" unless it is above zero.
     */
    private Luban.Builder mBuilder = new Luban.Builder();
    /**
     * Shared by every compress call on this instance: it is created the first time, sized to the
     * pixel count of that resized bitmap, and is only reset after that.
     */
    private ByteArrayOutputStream mByteArrayOutputStream;

    public String compress() {
        return this.customCompress(this.mSource);
    }

    private String compress(Bitmap bitmap, int outWidth, int outHeight, long maxSize) {
        Bitmap resized = this.resize(bitmap, outWidth, outHeight);
        ByteArrayOutputStream baos;
        if (this.mByteArrayOutputStream == null) {
            int maxLength = resized.getWidth() * resized.getHeight();
            baos = new ByteArrayOutputStream(maxLength);
            this.mByteArrayOutputStream = baos;
        } else {
            baos = this.mByteArrayOutputStream;
            baos.reset();
        }

        // Lower the quality step by step until the output fits or the quality floor is reached
        int quality = 100;
        while (true) {
            resized.compress(this.mBuilder.compressFormat, quality, this.mByteArrayOutputStream);
            // The size is counted in whole KB, so 150000 bytes counts as 146. The qualities tried
            // are 100, 94, 88 and so on down to 10 and then 4, and the loop stops at 4 even if the
            // output is still over maxSize.
            if (this.mByteArrayOutputStream.size() / 1024 <= maxSize || quality <= 6) {
                break;
            }
            this.mByteArrayOutputStream.reset();
            quality -= 6;
        }

        // resize hands back the caller's bitmap itself when it needs no scaling
        if (resized != bitmap) {
            resized.recycle();
        }
        return this.saveBitmap(this.mByteArrayOutputStream.toByteArray());
    }

    private Luban() {
    }

    public static Luban builder(Context context, Bitmap bitmap) {
        Luban luban = new Luban();
        luban.mContext = context;
        luban.mSource = bitmap;
        return luban;
    }

    public static void cleanResource(Context context) {
        try {
            File resFolder = new File(context.getFilesDir() + LUBAN_PATH);
            File[] dirFiles = resFolder.listFiles();

            // When the folder does not exist, listFiles gives null, and the exception from the
            // loop is caught below.
            for(File f : dirFiles) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String customCompress(Bitmap bitmap) {
        byte[] encoded = toByteArray(bitmap, mBuilder.compressFormat, 100);
        int size = encoded.length;
        int maxSize;
        // An explicit limit is used only when it is smaller than the current size; otherwise the
        // target is the size of the quality-100 encoding itself. Example: a 500 KB encoding with
        // limit 200 gives 200, while limit 0 or 800 gives 500.
        if (mBuilder.maxSize > 0 && mBuilder.maxSize < size / 1024) {
            maxSize = mBuilder.maxSize;
        } else {
            maxSize = size / 1024;
        }

        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        // The limits only shrink the bitmap: maxWidth 1920 turns a 4000-wide source into 1920, but
        // a 1000-wide source stays 1000.
        int outWidth = mBuilder.maxWidth > 0 ? Math.min(srcWidth, mBuilder.maxWidth) : srcWidth;
        int outHeight = mBuilder.maxHeight > 0 ? Math.min(srcHeight, mBuilder.maxHeight) : srcHeight;
        float scale = Math.min((float) outWidth / srcWidth, (float) outHeight / srcHeight);
        // The encoded bytes are saved directly only when an explicit limit is above the current
        // size and scale is 1, meaning both dimensions are within their limits. With maxSize 0, or
        // with any downscaling, the compress loop runs.
        return mBuilder.maxSize > size / 1024.0F && scale == 1.0F ? saveBitmap(encoded) : compress(bitmap, outWidth, outHeight, maxSize);
    }

    private Bitmap resize(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        RectF srcRect = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
        RectF destRect = new RectF(0.0F, 0.0F, width, height);
        // CENTER keeps the aspect ratio and fits inside width by height: 4000x3000 into 1920x1080
        // uses factor min(0.48, 0.36) = 0.36, which gives 1440x1080.
        matrix.setRectToRect(srcRect, destRect, Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private String saveBitmap(byte[] bytes) {
        // The name comes from the millisecond clock and always ends in .jpg.
        String fileName = "Luban_" + System.currentTimeMillis() + ".jpg";
        File resFolder = new File(mContext.getFilesDir() + LUBAN_PATH);
        // Creates the folder on first use and leaves an existing one alone.
        resFolder.mkdirs();
        File file = new File(resFolder, fileName);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes);
        } catch (Exception ex) {
            // No partial file is left for the caller to read
            file.delete();
        }

        return file.getPath();
    }

    private static byte[] toByteArray(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The array stays empty if compress throws, so customCompress then sees a size of 0.
        byte[] result = new byte[0];

        try {
            bitmap.compress(format, quality, bos);
            result = bos.toByteArray();
            bos.close();
        } catch (Exception e) {
        }

        return result;
    }

    public Luban setMaxSize(int maxSize) {
        this.mBuilder.maxSize = maxSize;
        return this;
    }

    public Luban setMaxWidth(int maxWidth) {
        this.mBuilder.maxWidth = maxWidth;
        return this;
    }

    public Luban setMaxHeight(int maxHeight) {
        this.mBuilder.maxHeight = maxHeight;
        return this;
    }

    /**
     * An inner class that only Luban's setters write to; the output format is always JPEG.
     */
    public class Builder {
        int maxSize;
        int maxWidth;
        int maxHeight;
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    }
}
