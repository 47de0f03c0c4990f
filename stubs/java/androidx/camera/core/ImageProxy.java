// Stand-in for androidx.camera.core.ImageProxy (CameraX, not served): a captured picture, whose
// getImage() is the android.media.Image holding it; close() hands it back.
package androidx.camera.core;

import android.media.Image;

/**
 * CameraX's ImageProxy also has getWidth, getHeight, getFormat and getPlanes; here only getImage
 * and close.
 */
public interface ImageProxy extends AutoCloseable {
    Image getImage();

    @Override
    void close();
}
