/*
 * Stand-in for CameraX's ImageProxy (camera-core is not served): one analysis frame, which the
 * analyzer must close before the next one comes.
 */
package androidx.camera.core;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Unlike CameraX's ImageProxy, there is no getFormat or crop rectangle.
 */
public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    Image getImage();

    @Override
    void close();

    interface PlaneProxy {
        ByteBuffer getBuffer();

        int getRowStride();

        int getPixelStride();
    }
}
