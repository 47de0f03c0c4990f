// Stand-in for the device's camera, shared by the camera stand-ins (CameraX, the barcode screen
// com.acker.simplezxing.activity.CaptureActivity, the document scanner com.scanlibrary.ScanActivity)
// and facedetection.CameraActivity: every lens "sees" the picture in the image file that the
// setting SIMSWAP_CAMERA_IMAGE names (a system property of that name wins over the environment
// variable, so tests can set it). With the setting unset or the file unreadable there is no camera.
package standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CameraPicture {
    public static final String SETTING = "SIMSWAP_CAMERA_IMAGE";

    private CameraPicture() {
    }

    /**
     * The picture file the setting names, read afresh on each call so it can change between
     * shots; null when there is no camera.
     */
    public static File file() {
        String path = System.getProperty(SETTING);
        if (path == null || path.isEmpty()) {
            path = System.getenv(SETTING);
        }
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() ? file : null;
    }

    public static boolean isPresent() {
        return file() != null;
    }

    /** The current frame decoded, or null when there is no camera or the file is no picture. */
    public static Bitmap frame() {
        File file = file();
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * The current frame as a JPEG file's bytes, as a camera's still capture gives them: a JPEG file
     * is passed on unchanged, any other picture is encoded at quality 95. Null when there is no
     * camera or the file is no picture.
     */
    public static byte[] jpeg() throws IOException {
        File file = file();
        if (file == null) {
            return null;
        }
        byte[] bytes = read(file);
        if (bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8) {
            return bytes;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** The whole file's bytes. */
    public static byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
