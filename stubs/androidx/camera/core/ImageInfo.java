/*
 * Stand-in for CameraX's ImageInfo (camera-core is not served): a frame's rotation.
 */
package androidx.camera.core;

/**
 * Only rotation here; CameraX's ImageInfo also gives a timestamp.
 */
public interface ImageInfo {
    int getRotationDegrees();
}
